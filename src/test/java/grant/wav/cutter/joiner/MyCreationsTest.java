/*
 * Checks the My creations list from the screen down to the database. Setup makes two real wav
 * files with ffmpeg, 3 s and 2 s long, and tells the host's MediaExtractor their lengths. It then
 * inserts three MediaDB rows in the order older, gone, newer, where gone.wav is a path with no
 * file. The screen tests open HomeActivity through TestApp and press the list's play, share and
 * delete buttons by adapter position, then read back the intents, dialog and snackbar that
 * Robolectric kept. The other tests call MediaDB and Utility directly on the same three rows.
 */
package grant.wav.cutter.joiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import grant.wav.cutter.joiner.db.MediaDB;
import grant.wav.cutter.joiner.model.Media;
import grant.wav.cutter.joiner.utility.Utility;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyCreationsTest {

    File dir;
    File older;
    File newer;
    /**
     * The tests expect this to see the same rows the app's screens use: a delete made from the
     * list must show up here as a missing row.
     */
    MediaDB db;

    @Before
    public void recordTwoFilesAndOneThatIsGone() throws Exception {
        dir = RuntimeEnvironment.getApplication().getExternalFilesDir("music");
        older = TestApp.make(dir, "older.wav", 3);
        newer = TestApp.make(dir, "newer.wav", 2);
        db = new MediaDB(RuntimeEnvironment.getApplication());
        // This order fixes the row ids and getMedias order as older, gone, newer. gone.wav is only
        // a path, so the list must skip it while the database still holds three rows.
        for (String path : new String[]{older.getPath(), new File(dir, "gone.wav").getPath(), newer.getPath()}) {
            Media m = new Media();
            m.MEDIA_FILE_PATH = path;
            db.insertMedia(m);
        }
    }

    /**
     * Launches the app and shows My creations.
     */
    RecyclerView showMyCreations() {
        HomeActivity home = TestApp.launch().get();
        // Page 1 of the pager is My creations; assertSavedAndListed in TestApp checks the same
        // index.
        home.switchfragment(1);
        TestApp.idle(100);
        return home.findViewById(R.id.rv);
    }

    static String text(RecyclerView rv, int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so asking
        // for such a position throws NullPointerException here.
        return ((TextView) rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    static void click(RecyclerView rv, int position, int id) {
        rv.findViewHolderForAdapterPosition(position).itemView.findViewById(id).performClick();
        TestApp.idle(100);
    }

    static void confirmDelete() {
        // getLatestDialog gives the last dialog of any kind, so this must come straight after the
        // click that opened the delete confirmation.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle(100);
    }

    @Test
    public void listsSavedFilesNewestFirstAndPlaysSharesAndDeletes() {
        RecyclerView rv = showMyCreations();

        assertEquals(3, rv.getAdapter().getItemCount()); // two files and the footer
        assertEquals("newer.wav", text(rv, 0, R.id.file_name));
        assertEquals(newer.getPath(), text(rv, 0, R.id.file_path));
        // The text comes from the length that register gave the MediaExtractor: 2 s reads as
        // 00:02.
        assertEquals("00:02", text(rv, 0, R.id.file_duration));
        assertEquals("older.wav", text(rv, 1, R.id.file_name));
        assertEquals("00:03", text(rv, 1, R.id.file_duration));

        click(rv, 0, R.id.play);
        // getNextStartedActivity removes the intent it returns, so the share check below sees only
        // the chooser.
        Intent play = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AudioPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals(newer.getPath(), play.getStringExtra("url"));
        assertEquals("newer.wav", play.getStringExtra("title"));

        click(rv, 0, R.id.share);
        Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(Uri.fromFile(newer), share.getParcelableExtra(Intent.EXTRA_STREAM));

        click(rv, 0, R.id.delete);
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("newer.wav"));
        confirmDelete();
        assertFalse(newer.exists());
        // getMedia gives a Media with MEDIA_ID 0 when no row has that path, which is how a deleted
        // record shows.
        assertEquals(0, db.getMedia(newer.getPath()).MEDIA_ID);
        assertEquals("''newer.wav'' deleted", snackbarText(rv));
        // Three items become two, older.wav and the footer, and older.wav moves up to position 0.
        assertEquals(2, rv.getAdapter().getItemCount());
        assertEquals("older.wav", text(rv, 0, R.id.file_name));
    }

    @Test
    public void deletingAFileThatIsAlreadyGoneSaysSoAndKeepsItsRecord() {
        RecyclerView rv = showMyCreations();
        // The file is deleted after the list was drawn, so its row is still there to press at
        // position 1.
        assertTrue(older.delete());

        click(rv, 1, R.id.delete);
        confirmDelete();

        assertEquals("Could not delete ''older.wav''", snackbarText(rv));
        assertTrue(db.getMedia(older.getPath()).MEDIA_ID > 0);
    }

    static String snackbarText(RecyclerView rv) {
        View root = rv.getRootView();
        return ((TextView) root.findViewById(R.id.snackbar_text)).getText().toString();
    }

    @Test
    public void mediaDbInsertsFindsAndDeletesByIdAndByPath() {
        ArrayList<Media> all = db.getMedias();
        // The three rows come back in insertion order, so older is at index 0 and newer, inserted
        // third, is at index 2.
        assertEquals(3, all.size());
        assertEquals(older.getPath(), all.get(0).MEDIA_FILE_PATH);

        Media found = db.getMedia(newer.getPath());
        assertEquals(all.get(2).MEDIA_ID, found.MEDIA_ID);
        assertEquals(0, db.getMedia("/no/such.wav").MEDIA_ID);

        // Deleting by id and then by path removes one row each. A second delete by the same path
        // matches nothing and returns 0, which leaves only the gone.wav row.
        assertEquals(1, db.deleteMedia(found));
        assertEquals(1, db.deleteMediaByName(older.getPath()));
        assertEquals(0, db.deleteMediaByName(older.getPath()));
        assertEquals(1, db.getMedias().size());
    }

    @Test
    public void reverseMediaPutsNewestFirstAndDropsMissingFiles() {
        // The rows older, gone, newer are reversed to newer, gone, older, and the gone.wav row is
        // left out because no file exists at its path.
        ArrayList<Media> shown = Utility.reverseMedia(db.getMedias());

        assertEquals(2, shown.size());
        assertEquals(newer.getPath(), shown.get(0).MEDIA_FILE_PATH);
        assertEquals(older.getPath(), shown.get(1).MEDIA_FILE_PATH);
    }

    @Test
    public void durationsReadAsMinutesAndSecondsOrWithHours() throws Exception {
        // 3725 s is 1 h 2 min 5 s, so an hours field appears. The empty file only has to exist,
        // because its length comes from the registered track and not from its bytes.
        File hourLong = TestApp.register(new File(dir, "long.wav"), 3725);
        assertTrue(hourLong.createNewFile());

        assertEquals("01:02:05", Utility.getAudioDuration(hourLong.getPath()));
        assertEquals("00:03", Utility.getAudioDuration(older.getPath()));
    }
}
