/*
 * Static helpers for the media list, file sizes, audio durations, encoder progress, text rendering
 * and media store registration. reverseMedia feeds filterMedias, and getAudioDuration formats the
 * value from getAudioDurationInMilli. getProgress expects a total length in milliseconds, such as
 * one from getAudioDurationInMilli.
 */
package grant.wav.cutter.joiner.utility;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.net.Uri;
import android.provider.MediaStore;

import grant.wav.cutter.joiner.model.Media;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Utility {
    /**
     * Keeps, in original order, only records whose MEDIA_FILE_PATH currently exists on disk.
     */
    public static ArrayList<Media> filterMedias(ArrayList<Media> medias) {
        ArrayList<Media> new_medias = new ArrayList<>();
        for (int i = 0; i < medias.size(); i++) {
            if (new File(medias.get(i).MEDIA_FILE_PATH).exists())
                new_medias.add(medias.get(i));
        }
        return new_medias;
    }

    public static ArrayList<Media> reverseMedia(ArrayList<Media> medias) {
        ArrayList<Media> reversed_medias = new ArrayList<>();
        // count walks from the last index down, so size 3 gives indices 2, 1, 0. An empty list
        // skips the loop and returns empty.
        int count = medias.size() - 1;
        for (int i = 0; i < medias.size(); i++) {
            reversed_medias.add(medias.get(count));
            count--;
        }
        return filterMedias(reversed_medias);
    }

    /**
     * The returned string carries no unit. For example, 512,000 bytes gives 500 (KB), while
     * 2,621,440 bytes is 2560 KB and so gives 2.5 (MB). The default-locale DecimalFormat may add
     * grouping separators, as in "1,023.5".
     */
    public static String getFileSize(String file_path) {
        DecimalFormat formatter = new DecimalFormat();
        formatter.setMaximumFractionDigits(2);
        String size;

        double Filesize = new File(file_path).length() / 1024.0;
        if (Filesize >= 1024) {
            size = formatter.format(Filesize / 1024);
        } else {
            size = formatter.format(Filesize);
        }

        return size;
    }

    public static String getAudioDuration(String file_path){
        long millis = getAudioDurationInMilli(file_path);
        String time_format = "";
        SimpleDateFormat df;
        TimeZone tz = TimeZone.getTimeZone("UTC");
        // One hour or more uses HH:mm:ss, so 3,725,000 ms becomes 01:02:05, while 125,000 ms
        // becomes 02:05. UTC keeps the epoch-based Date from shifting by the device time zone.
        if(millis >= 3600000) {
            time_format = "HH:mm:ss";
            df = new SimpleDateFormat(time_format);
        }
        else {
            time_format = "mm:ss";
            df = new SimpleDateFormat(time_format);
        }

        df.setTimeZone(tz);
        String time = df.format(new Date(millis));
        return time;
    }

    /**
     * Returns the duration in milliseconds of the first track whose MIME type starts with
     * "audio/". It returns 0 if the file is missing, has no such track, or the extractor throws.
     */
    public static long getAudioDurationInMilli(String file_path){
        File file = new File(file_path);
        long result = 0;
        if(file.exists()) {
            MediaExtractor extractor = new MediaExtractor();
            try {
                extractor.setDataSource(file.getPath());
                int number_of_tracks = extractor.getTrackCount();
                int track = 0;
                MediaFormat format = null;
                for (track = 0; track < number_of_tracks; track++) {
                    format = extractor.getTrackFormat(track);
                    if (format.getString(MediaFormat.KEY_MIME).startsWith("audio/")) {
                        extractor.selectTrack(track);
                        break;
                    }
                }

                // track equals number_of_tracks only when the loop finished without breaking,
                // meaning no audio track was found.
                if (track != number_of_tracks) {
                    long time = format.getLong(MediaFormat.KEY_DURATION); // total length of video or audio in micro seconds
                    return time/1000;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The finally block frees the extractor on both the early return and the exception
                // path.
                extractor.release();
            }
        }
        return result;
    }

    /**
     * Parses the "time=H:M:S.f" field only from messages containing "speed" and returns a
     * percentage of MediaLengthInMillis. For "time=00:01:30.50" the fields give 90,000 + 50 =
     * 90,050 ms, and with a length of 180,000 the result is 50. A zero length throws
     * ArithmeticException. A message with "speed" but no time field makes m.group throw
     * IllegalStateException.
     */
    public static long getProgress(String message, long MediaLengthInMillis) {
        Pattern re = Pattern.compile("time=(\\d+:\\d+:\\d+\\.\\d+)");
        long progress = 0;
        if (message.contains("speed")) {
            Matcher m = re.matcher(message);
            m.find();
            String duration = m.group(1);
            String[] arrayTime = duration.split("[:.]");
            long currentTime = TimeUnit.HOURS.toMillis(Long.parseLong(arrayTime[0])) + TimeUnit.MINUTES.toMillis(Long.parseLong(arrayTime[1])) +
                    TimeUnit.SECONDS.toMillis(Long.parseLong(arrayTime[2])) + Long.parseLong(arrayTime[3]);
            progress = currentTime * 100 / MediaLengthInMillis;
        }
        return progress;
    }

    /**
     * Renders one line of text into a bitmap sized exactly to it. The width comes from measureText
     * and the height spans ascent to descent. Empty text gives width 0, which Bitmap.createBitmap
     * rejects with IllegalArgumentException.
     */
    public static Bitmap textToBitmap(String text, float textSize, int textColor) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTextAlign(Paint.Align.LEFT);
        float baseline = -paint.ascent(); // ascent() is negative
        int width = (int) paint.measureText(text);
        int height = (int) (baseline + paint.descent());
        Bitmap image = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(image);
        canvas.drawText(text, 0, baseline, paint);
        return image;
    }

    /**
     * Inserts a MediaStore audio row titled with the text after the last "/", with DATE_ADDED in
     * seconds. It then broadcasts a scan request for the returned URI, but only when the insert
     * produced one.
     */
    public static void updateMediaDB(Context context, String file_path) {
        String file_name = file_path.substring(file_path.lastIndexOf("/")+1);
        final ContentValues cv = new ContentValues();
        cv.put(MediaStore.Audio.Media.TITLE, file_name);
        cv.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        cv.put(MediaStore.Audio.Media.DATA, new File(file_path).getAbsolutePath());
        cv.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
        Uri uri = context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, cv);
        if (uri != null)
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }
}
