/*
 * Robolectric tests of CutterActivity, driven as a user would drive it. The menu opens the cutter
 * from HomeActivity, picks are faked by catching the picker intent and answering it, and the form
 * is filled through its TextViews. One test cuts 0.5 to 2 s of a three-second file into a chosen
 * folder and checks the saved file and its listing. The other walks each failed check in the order
 * cutFile tests them.
 */
package grant.wav.cutter.joiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;

import grant.wav.cutter.joiner.db.MediaDB;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CutterTest {

    File dir;
    ActivityController<HomeActivity> home;
    CutterActivity cutter;

    @Before
    public void openTheCutterFromTheMenu() {
        dir = RuntimeEnvironment.getApplication().getExternalFilesDir("music");
        home = TestApp.launch();
        cutter = TestApp.open(home, R.id.cutter, CutterActivity.class).get();
    }

    /**
     * Presses the control a user would press for that request, takes the picker intent it started,
     * and answers with RESULT_OK and the file; the request value only decides which control is
     * pressed.
     */
    void pick(int request, File file) {
        if (request == JoinerActivity.ACTION_SELECT_STORAGE_FOLDER) {
            cutter.findViewById(R.id.pick_directory).performClick();
        } else {
            shadowOf(cutter).clickMenuItem(R.id.action_new);
        }
        Intent picker = shadowOf(cutter).getNextStartedActivity();
        shadowOf(cutter).receiveResult(picker, Activity.RESULT_OK, TestApp.picked(false, file));
    }

    void cut(String start, String end, String name) {
        ((TextView) cutter.findViewById(R.id.start)).setText(start);
        ((TextView) cutter.findViewById(R.id.end)).setText(end);
        ((TextView) cutter.findViewById(R.id.save_name)).setText(name);
        // All three fields are written on every call, so values from an earlier call never carry
        // over.
        cutter.findViewById(R.id.cut_song).performClick();
    }

    @Test
    public void savesThePartBetweenStartAndEndAndShowsItUnderMyCreations() throws Exception {
        pick(JoinerActivity.ACTION_SELECT_FILE_BROWSER, TestApp.make(dir, "song.wav", 3));
        assertEquals("song.wav", ((TextView) cutter.findViewById(R.id.file_name)).getText().toString());
        // The duration shows as minutes and seconds, so 3 s reads "00:03".
        assertEquals("00:03", ((TextView) cutter.findViewById(R.id.file_duration)).getText().toString());
        File out = new File(dir, "out");
        assertTrue(out.mkdirs());
        pick(JoinerActivity.ACTION_SELECT_STORAGE_FOLDER, out);

        cut("0.5", "2", "part");
        // The expected length, 1.5 s, is 2 minus 0.5.
        TestApp.assertSavedAndListed(cutter, home, new File(out, "part.wav"), 1.5);
    }

    @Test
    public void eachMistakeGetsItsDialogAndCutsNothing() throws Exception {
        // No file has been picked yet, so only the select-file dialog appears even though the
        // other fields are valid.
        cut("0", "1", "part");
        TestApp.assertDialog(cutter, R.string.prompt_select_file);

        pick(JoinerActivity.ACTION_SELECT_FILE_BROWSER, TestApp.make(dir, "song.wav", 3));
        cut("2", "1", "part");
        TestApp.assertDialog(cutter, R.string.prompt_invalid_range);
        // An empty end parses to NaN and gets the range dialog, not a dialog of its own.
        cut("1", "", "part");
        TestApp.assertDialog(cutter, R.string.prompt_invalid_range);
        cut("0", "1", "");
        TestApp.assertDialog(cutter, R.string.prompt_enter_a_name);
        cut("0", "1", "a/b");
        TestApp.assertDialog(cutter, R.string.prompt_invalid_file_name);
        cut("0", "1", "a\"b");
        TestApp.assertDialog(cutter, R.string.prompt_invalid_file_name);

        // Every check stops before the database insert and the command, so nothing is running and
        // no record exists.
        assertFalse(FFmpeg.getInstance(cutter).isFFmpegCommandRunning());
        assertEquals(0, new MediaDB(cutter).getMedias().size());
    }

}
