/*
 * Robolectric tests of JoinerActivity. add picks several files at once, rows reads the names in
 * display order, touch sends raw touch events to drag a row's card, and join fills the name and
 * presses the join button. The tests cover adding files while skipping non-.wav ones, reordering
 * by drag, deleting rows, joining into a chosen folder, the form checks, cancelling a running
 * join, and Utility.getProgress reading ffmpeg's output lines. ShadowFontMetrics is installed for
 * every test through @Config.
 */
package grant.wav.cutter.joiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.jmedeisis.draglinearlayout.DragLinearLayout;

import grant.wav.cutter.joiner.db.MediaDB;
import grant.wav.cutter.joiner.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPaint;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = JoinerTest.ShadowFontMetrics.class)
public class JoinerTest {

    /**
     * The host's part: Robolectric's legacy Paint has no font metrics (ascent and descent are 0),
     * so the rows' numbers, drawn into bitmaps, would have no height; a device's font has some.
     */
    @Implements(Paint.class)
    public static class ShadowFontMetrics extends ShadowPaint {
        @Implementation
        protected float ascent() {
            return -getTextSize() * 0.9f;
        }

        @Implementation
        protected float descent() {
            return getTextSize() * 0.25f;
        }
    }

    File dir;
    ActivityController<HomeActivity> home;
    JoinerActivity joiner;

    @Before
    public void openTheJoinerFromTheMenu() {
        dir = RuntimeEnvironment.getApplication().getExternalFilesDir("music");
        home = TestApp.launch();
        joiner = TestApp.open(home, R.id.joiner, JoinerActivity.class).get();
    }

    void add(File... files) {
        shadowOf(joiner).clickMenuItem(R.id.action_new);
        Intent picker = shadowOf(joiner).getNextStartedActivity();
        shadowOf(joiner).receiveResult(picker, Activity.RESULT_OK, TestApp.picked(true, files));
        TestApp.idle(100);
    }

    void pickFolder(File folder) {
        joiner.findViewById(R.id.pick_directory).performClick();
        TestApp.idle(200);
        Intent picker = shadowOf(joiner).getNextStartedActivity();
        shadowOf(joiner).receiveResult(picker, Activity.RESULT_OK, TestApp.picked(false, folder));
    }

    void join(String name) {
        ((TextView) joiner.findViewById(R.id.save_name)).setText(name);
        joiner.findViewById(R.id.cut_song).performClick();
        TestApp.idle(100);
    }

    String[] rows() {
        DragLinearLayout container = joiner.findViewById(R.id.container);
        // The container's child order is the order shown on screen.
        String[] names = new String[container.getChildCount()];
        for (int i = 0; i < names.length; i++) {
            names[i] = ((TextView) container.getChildAt(i).findViewById(R.id.file_name)).getText().toString();
        }
        return names;
    }

    static void touch(View handle, int action, float y) {
        long now = SystemClock.uptimeMillis();
        // x is fixed at 10 and no modifier keys are held; only y matters for this vertical drag.
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        handle.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void joinsTheFilesInTheOrderShownAndShowsTheResultUnderMyCreations() throws Exception {
        File one = TestApp.make(dir, "one.wav", 1);
        File two = TestApp.make(dir, "two.wav", 2);
        File three = TestApp.make(dir, "three.wav", 3);
        File four = TestApp.make(dir, "four.wav", 1);
        File notes = new File(dir, "notes.txt");
        assertTrue(notes.createNewFile());
        // notes.txt is not a .wav, so it is dropped and four rows remain.
        add(one, two, notes, three, four);
        assertEquals(Arrays.asList("one.wav", "two.wav", "three.wav", "four.wav"), Arrays.asList(rows()));

        // Drag the third row by its card past the middles of the two above it.
        DragLinearLayout container = joiner.findViewById(R.id.container);
        View third = container.getChildAt(2).findViewById(R.id.cv);
        float height = third.getHeight();
        assertTrue(height > 0);
        touch(third, MotionEvent.ACTION_DOWN, 500);
        // The drag moves in two steps: 0.7 of a row height crosses the middle of the row above,
        // and 1.8 crosses the middle of the one above that, so the third row ends up first.
        touch(third, MotionEvent.ACTION_MOVE, 500 - height * 0.7f);
        touch(third, MotionEvent.ACTION_MOVE, 500 - height * 1.8f);
        touch(third, MotionEvent.ACTION_UP, 500 - height * 1.8f);
        // Longer than the one second the reorder takes to settle.
        TestApp.idle(1100);
        assertEquals(Arrays.asList("three.wav", "one.wav", "two.wav", "four.wav"), Arrays.asList(rows()));

        // Two deletes within the second before the rows are renumbered.
        container.getChildAt(1).findViewById(R.id.delete).performClick();
        TestApp.idle(100);
        // After the first delete the children are three, two, four, so index 2 is four. The
        // result, three then two, shows the first removed row left the container at once, before
        // renumbering.
        container.getChildAt(2).findViewById(R.id.delete).performClick();
        TestApp.idle(1100);
        assertEquals(Arrays.asList("three.wav", "two.wav"), Arrays.asList(rows()));

        File out = new File(dir, "out");
        assertTrue(out.mkdirs());
        pickFolder(out);
        join("joined");
        // 5.0 s is three (3 s) plus two (2 s).
        TestApp.assertSavedAndListed(joiner, home, new File(out, "joined.wav"), 5.0);
    }

    @Test
    public void tooFewFilesAnEmptyNameAndABadNameEachGetADialogAndJoinNothing() throws Exception {
        // With no files added, the count check fails first.
        join("joined");
        TestApp.assertDialog(joiner, R.string.prompt_select_two_file);

        add(TestApp.make(dir, "one.wav", 1), TestApp.make(dir, "two.wav", 1));
        join("");
        TestApp.assertDialog(joiner, R.string.prompt_enter_a_name);
        join("a/b");
        TestApp.assertDialog(joiner, R.string.prompt_invalid_file_name);
        join("a\"b");
        TestApp.assertDialog(joiner, R.string.prompt_invalid_file_name);

        // None of the checks started a command or wrote a record.
        assertFalse(FFmpeg.getInstance(joiner).isFFmpegCommandRunning());
        assertEquals(0, new MediaDB(joiner).getMedias().size());
    }


    @Test
    public void cancelStopsTheJoin() throws Exception {
        add(TestApp.make(dir, "one.wav", 1), TestApp.make(dir, "two.wav", 1));
        join("joined");
        FFmpeg ffmpeg = FFmpeg.getInstance(joiner);
        // join starts the command at once, and the FFmpeg singleton reports it as running.
        assertTrue(ffmpeg.isFFmpegCommandRunning());

        ProgressDialog progress = (ProgressDialog) ShadowAlertDialog.getLatestDialog();
        // The progress dialog's positive button cancels the join; the sleep gives the stopped
        // process time to end before the checks.
        progress.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Thread.sleep(500);
        TestApp.idle(100);

        assertFalse(ffmpeg.isFFmpegCommandRunning());
        assertFalse(progress.isShowing());
        // Cancelling closes the dialog but leaves the joiner open.
        assertFalse(joiner.isFinishing());
    }

    @Test
    public void progressReadsTheTimeOfEveryLineFfmpegPrints() throws Exception {
        // time=00:00:04.00 is 4000 ms of 8000, so 4000 / 8000 * 100 = 50.
        assertEquals(50, Utility.getProgress("size=     345kB time=00:00:04.00 bitrate= 705.8kbits/s speed=3.63e+03x", 8000));
        assertEquals(0, Utility.getProgress("size=       0kB time=00:00:00.00 bitrate=N/A speed=N/A", 8000));
        // A line with no time field gives 0.
        assertEquals(0, Utility.getProgress("Stream mapping:", 8000));

        File one = TestApp.make(dir, "one.wav", 1);
        // Runs a real ffmpeg on the host to get genuine output; joining two one-second files gives
        // 2000 ms in total.
        String printed = TestApp.run("ffmpeg", "-y", "-i", one.getPath(), "-i", one.getPath(),
                "-filter_complex", "concat=n=2:v=0:a=1", new File(dir, "both.wav").getPath());
        long last = -1;
        for (String line : printed.split("[\r\n]")) {
            // Only progress lines, which carry "speed", are parsed; other lines keep the last
            // value, and the final progress line must reach 100.
            last = line.contains("speed") ? Utility.getProgress(line, 2000) : last;
        }
        assertEquals(100, last);
    }
}
