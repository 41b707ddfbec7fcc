/*
 * The screen tests call these helpers in a fixed order. launch gives a visible HomeActivity. open
 * presses a Menu button, pauses home and installs a fresh MediaStoreOfAndroid9, then builds the
 * screen the press asked for. assertSavedAndListed waits for that screen's ffmpeg job and checks
 * each place the result must reach. make, seconds and run start the host's ffmpeg and ffprobe, so
 * both must be on the PATH. register is the only way the app's duration reading learns a file's
 * length.
 */
package grant.wav.cutter.joiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.nononsenseapps.filepicker.FilePickerActivity;

import grant.wav.cutter.joiner.db.MediaDB;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Test helper: the app launched as the launcher does it and its screens opened from the menu;
 * real .wav files made by Debian's ffmpeg, whose lengths the test tells the host's MediaExtractor;
 * the picker's answer; the wait for an ffmpeg command; and the checks that several jobs share.
 */
class TestApp {

    /**
     * Starts the app as the launcher does: the manifest's launcher activity, made visible.
     */
    static ActivityController<HomeActivity> launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // This fails at once if the manifest's launcher is anything other than HomeActivity, since
        // every helper here drives HomeActivity.
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launcher).setup();
    }

    /**
     * Opens a screen from the Menu tab as the user does; home is paused behind it.
     */
    static <T extends Activity> ActivityController<T> open(ActivityController<HomeActivity> home, int button, Class<T> screen) {
        Intent intent = clickMenu(home.get(), button);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Home is paused before the new screen is built, as Android does when an activity covers
        // it; assertSavedAndListed resumes it later.
        home.pause();
        // The store is installed after the press and before the screen's onCreate, so any insert
        // the screen makes lands in this store.
        mediaStore = MediaStoreOfAndroid9.install();
        return Robolectric.buildActivity(screen, intent).setup();
    }

    /**
     * This is null until the first open and is replaced by every open. assertSavedAndListed reads
     * it without a null check, so open must run first.
     */
    static MediaStoreOfAndroid9 mediaStore = null;

    /**
     * Clicks a button of the Menu tab and returns the intent it started.
     */
    static Intent clickMenu(HomeActivity home, int button) {
        home.findViewById(button).performClick();
        idle(100);
        // getNextStartedActivity removes the intent it returns and gives null if the press started
        // nothing; the callers' getComponent call would then throw.
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Once the screen's ffmpeg command has ended: the file is saved with that length, recorded in
     * MediaDB and the media store, the screen is closed, and home shows it first under My creations.
     */
    static void assertSavedAndListed(Activity screen, ActivityController<HomeActivity> home, File saved, double seconds) throws Exception {
        awaitFFmpeg();
        // ffprobe reads the file ffmpeg actually wrote, not the registered length, so this checks
        // the real output, within 0.05 s.
        assertEquals(seconds, seconds(saved), 0.05);
        assertTrue(new MediaDB(screen).getMedia(saved.getPath()).MEDIA_ID > 0);
        // Only the row of the most recent insert is kept, so this checks the latest save alone.
        assertEquals(saved.getPath(), mediaStore.row.getAsString(MediaStore.Audio.Media.DATA));
        assertTrue(screen.isFinishing());

        // After resume, home must show pager page 1 with the new file at the top of the list.
        home.resume();
        idle(100);
        assertEquals(1, ((ViewPager) home.get().findViewById(R.id.pager)).getCurrentItem());
        RecyclerView rv = home.get().findViewById(R.id.rv);
        assertEquals(saved.getName(), ((TextView) rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.file_name)).getText().toString());
    }

    /**
     * The dialog last shown says that message; it is closed.
     */
    static void assertDialog(Activity activity, int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(message), shadowOf(dialog).getMessage().toString());
        dialog.dismiss();
    }

    /**
     * Runs the main thread as that much time passes.
     */
    static void idle(long millis) {
        // idleFor moves Robolectric's clock forward, so tasks posted with delays of up to millis
        // also run, not only those already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static File make(File dir, String name, double seconds) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        // -y lets ffmpeg overwrite an existing file. The lavfi sine source makes a tone of exactly
        // that length, so make(dir, "older.wav", 3) gives a 3 s wav.
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=duration=" + seconds, file.getPath());
        return register(file, seconds);
    }

    /**
     * Tells the host's MediaExtractor that the file holds audio of that length.
     */
    static File register(File file, double seconds) {
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", 44100, 1);
        // KEY_DURATION is in microseconds, so 2 s becomes 2000000 and 3725 s becomes 3725000000.
        format.setLong(MediaFormat.KEY_DURATION, (long) (seconds * 1_000_000));
        // The sample array is empty: the track has a format and a length but no audio data.
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, new byte[0]);
        return file;
    }

    /**
     * The length of a media file in seconds, as ffprobe reads it.
     */
    static double seconds(File file) throws Exception {
        // With csv=p=0, ffprobe prints the bare number followed by a newline; trim removes the
        // newline before parsing.
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).trim());
    }

    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // With the \A delimiter, next() returns all output as one token. It throws
        // NoSuchElementException if the process printed nothing.
        String output = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        // The output is read to its end before waitFor, so the child cannot stall on a full pipe.
        // A non-zero exit throws with ffmpeg's combined output as the message.
        if (process.waitFor() != 0) throw new IllegalStateException(output);
        return output;
    }

    /**
     * What FilePickerActivity hands back: one file or folder as the data, several as a list.
     */
    static Intent picked(boolean multiple, File... files) {
        ArrayList<String> uris = new ArrayList<>();
        for (File file : files) {
            // getUriForFile throws IllegalArgumentException unless the provider's declared paths
            // cover the file.
            uris.add(FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "grant.wav.cutter.joiner.provider", file).toString());
        }
        if (!multiple) {
            // For a single pick only the first file is used; with no files, get(0) throws.
            return new Intent().setData(Uri.parse(uris.get(0)));
        }
        return new Intent().putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, true)
                .putStringArrayListExtra(FilePickerActivity.EXTRA_PATHS, uris);
    }

    /**
     * The host's part: a device's media store takes the rows of an app that targets Android 9, as
     * this one does, with the file's own path (_data); Robolectric's fake one refuses _data, as a
     * device does for apps that target Android 10 or later. This one keeps the last row it took.
     */
    static class MediaStoreOfAndroid9 extends ContentProvider {
        /**
         * This holds the ContentValues of the last insert; each insert replaces it.
         */
        ContentValues row = null;

        static MediaStoreOfAndroid9 install() {
            MediaStoreOfAndroid9 store = new MediaStoreOfAndroid9();
            ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, store);
            return store;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            row = values;
            // Every insert gets id 1, so every row seems to land at the same URI.
            return ContentUris.withAppendedId(uri, 1);
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Queries give no cursor, so code that reads the store back here gets null.
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Runs the main thread until the ffmpeg command under way has ended and its handler has run.
     */
    static void awaitFFmpeg() throws InterruptedException {
        FFmpeg ffmpeg = FFmpeg.getInstance(RuntimeEnvironment.getApplication());
        // Polls every 20 ms for up to 1500 rounds, about 30 s, idling the main looper each time.
        // The FFmpeg class here clears its running command only in a task it posts to the main
        // looper, so without this idle the loop could never see the command end.
        for (int i = 0; i < 1500 && ffmpeg.isFFmpegCommandRunning(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more pass runs whatever onSuccess, onFailure or onFinish posted. Running out of time
        // fails nothing here; the caller's assertions do.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
