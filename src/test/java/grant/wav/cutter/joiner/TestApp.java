package grant.wav.cutter.joiner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.nononsenseapps.filepicker.FilePickerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Scanner;

/**
 * Test helper: the app launched as the launcher does it; real .wav files made by Debian's ffmpeg, whose lengths the test tells the host's
 * MediaExtractor; the picker's answer; and the wait for an ffmpeg command.
 */
class TestApp {

    /**
     * Starts the app as the launcher does: the manifest's launcher activity, made visible.
     */
    static HomeActivity launch() {
        Context app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
    }

    /**
     * Clicks a button of the Menu tab and returns the intent it started.
     */
    static Intent clickMenu(HomeActivity home, int button) {
        home.findViewById(button).performClick();
        idle(100);
        return shadowOf(home).getNextStartedActivity();
    }

    /**
     * Runs the main thread as that much time passes.
     */
    static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static File make(File dir, String name, double seconds) throws Exception {
        dir.mkdirs();
        File file = new File(dir, name);
        run("ffmpeg", "-y", "-f", "lavfi", "-i", "sine=duration=" + seconds, file.getPath());
        return register(file, seconds);
    }

    /**
     * Tells the host's MediaExtractor that the file holds audio of that length.
     */
    static File register(File file, double seconds) {
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", 44100, 1);
        format.setLong(MediaFormat.KEY_DURATION, (long) (seconds * 1_000_000));
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(file.getPath()), format, new byte[0]);
        return file;
    }

    /**
     * The length of a media file in seconds, as ffprobe reads it.
     */
    static double seconds(File file) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0", file.getPath()).trim());
    }

    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new Scanner(process.getInputStream()).useDelimiter("\\A").next();
        if (process.waitFor() != 0) throw new IllegalStateException(output);
        return output;
    }

    /**
     * What FilePickerActivity hands back for these files or this folder.
     */
    static Intent picked(boolean multiple, File... files) {
        Intent result = new Intent();
        ArrayList<String> paths = new ArrayList<>();
        for (File file : files) {
            Uri uri = FileProvider.getUriForFile(RuntimeEnvironment.getApplication(), "grant.wav.cutter.joiner.provider", file);
            paths.add(uri.toString());
            result.setData(uri);
        }
        if (multiple) {
            result.setData(null);
            result.putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, true);
            result.putStringArrayListExtra(FilePickerActivity.EXTRA_PATHS, paths);
        }
        return result;
    }

    /**
     * Runs the main thread until the ffmpeg command under way has ended and its handler has run.
     */
    static void awaitFFmpeg() throws InterruptedException {
        FFmpeg ffmpeg = FFmpeg.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 1500 && ffmpeg.isFFmpegCommandRunning(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
