/*
 * Lets the user pick one .wav file and a destination folder through the file picker, then reads
 * start and end seconds and an output name from the form. cutFile runs a chain of checks, and only
 * when all pass does it record the output path in MediaDB and hand the cut arguments to
 * JoinerActivity.execute. The picker is started with request codes borrowed from JoinerActivity,
 * and onActivityResult tells a folder from a file by that code alone. SELECTED_FILE and
 * SELECTED_STORAGE_FOLDER are the only state carried from the picker results into cutFile.
 */
package grant.wav.cutter.joiner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.Utils;

import grant.wav.cutter.joiner.db.MediaDB;
import grant.wav.cutter.joiner.model.Media;
import grant.wav.cutter.joiner.utility.DialogUtility;
import grant.wav.cutter.joiner.utility.FileManager;
import grant.wav.cutter.joiner.utility.Utility;

import java.util.Locale;

/**
 * Saves the part of one .wav file between a start and an end, in seconds, as a new .wav file.
 */
public class CutterActivity extends AppCompatActivity {

    /**
     * Ends with "/", as in the joiner.
     */
    String SELECTED_STORAGE_FOLDER = FileManager.HOME;

    /**
     * The .wav file to cut; null until one is picked.
     */
    String SELECTED_FILE = null;

    /**
     * Compared against the lower-cased picked path, so "SONG.WAV" is accepted; also passed as the
     * output file's extension.
     */
    String EXTENSION = ".wav";

    /**
     * Opened in onCreate; cutFile writes the output path here before the command is launched.
     */
    MediaDB db = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cutter);

        db = new MediaDB(CutterActivity.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Non-null because setSupportActionBar ran just before; the up arrow arrives in
        // onOptionsItemSelected as android.R.id.home, which finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.wav_cutter));
        ((TextView) findViewById(R.id.save_directory)).setText(FileManager.getHOME());

        findViewById(R.id.cut_song).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cutFile();
            }
        });
        // MODE_DIR with ACTION_SELECT_STORAGE_FOLDER makes onActivityResult treat the returned
        // path as the save folder.
        findViewById(R.id.pick_directory).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                pick(FilePickerActivity.MODE_DIR, JoinerActivity.ACTION_SELECT_STORAGE_FOLDER);
            }
        });
    }

    /**
     * Opens the picker for a single item with folder creation off, starting at the external
     * storage root. requestCode comes back in onActivityResult and is the only thing that says
     * whether the pick was a folder or a file.
     */
    private void pick(int mode, int requestCode) {
        Intent i = new Intent(CutterActivity.this, FilePickerActivity.class);
        i.putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, false);
        i.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false);
        i.putExtra(FilePickerActivity.EXTRA_MODE, mode);
        i.putExtra(FilePickerActivity.EXTRA_START_PATH, Environment.getExternalStorageDirectory().getPath());
        startActivityForResult(i, requestCode);
    }

    /**
     * The value of a seconds field; NaN when it holds no number.
     */
    private double seconds(int id) {
        // An empty field also throws NumberFormatException, so "" gives NaN, which then fails the
        // range check in cutFile.
        try {
            return Double.parseDouble(((TextView) findViewById(id)).getText().toString());
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    private void cutFile() {
        // Read as typed with no trimming, so a name of one space counts as non-empty.
        String FILE_NAME = ((TextView) findViewById(R.id.save_name)).getText().toString();
        double start = seconds(R.id.start);
        double end = seconds(R.id.end);

        // The checks run in this order, and the first failure shows its dialog and stops. With no
        // file picked, the user hears only about the file, whatever the other fields hold.
        if (SELECTED_FILE == null) {
            DialogUtility.showDialog(CutterActivity.this, getString(R.string.prompt_select_file));
        } else if (!(end > start)) {
            DialogUtility.showDialog(CutterActivity.this, getString(R.string.prompt_invalid_range));
        } else if (FILE_NAME.length() == 0) {
            DialogUtility.showDialog(CutterActivity.this, getString(R.string.prompt_enter_a_name));
        } else if (FILE_NAME.contains("/") || FILE_NAME.contains("\"")) {
            DialogUtility.showDialog(CutterActivity.this, getString(R.string.prompt_invalid_file_name));
        } else {
            String STORAGE_NAME = JoinerActivity.getFileName(SELECTED_STORAGE_FOLDER, FILE_NAME, EXTENSION);

            Media m = new Media();
            m.MEDIA_FILE_PATH = STORAGE_NAME;
            // The record is written before the command is launched, so it exists as soon as the
            // cut starts.
            db.insertMedia(m);

            // -ss and -to after the input cut exactly, from start to end of the input's time.
            String[] command = {"-y", "-i", SELECTED_FILE, "-ss", String.valueOf(start), "-to", String.valueOf(end), STORAGE_NAME};
            // The expected length in milliseconds. For start 0.5 and end 2, (2 - 0.5) * 1000 =
            // 1500. The cast drops any fraction of a millisecond.
            JoinerActivity.execute(CutterActivity.this, command, STORAGE_NAME, (long) ((end - start) * 1000), getString(R.string.prompt_cut_audio));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The cutter reuses the joiner's menu; its action_new item opens the picker in file mode.
        getMenuInflater().inflate(R.menu.join_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        } else if (item.getItemId() == R.id.action_new) {
            pick(FilePickerActivity.MODE_FILE, JoinerActivity.ACTION_SELECT_FILE_BROWSER);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker leaves the chosen file and folder as they were.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // The picker is asked for one item, but the loop takes whatever list comes back; for
        // folders, the last entry wins.
        for (Uri uri : Utils.getSelectedFilesFromResult(data)) {
            String path = Utils.getFileForUri(uri).getAbsolutePath();
            if (requestCode == JoinerActivity.ACTION_SELECT_STORAGE_FOLDER) {
                // Appending "/" keeps the field's ending rule, so "/sdcard/out" becomes
                // "/sdcard/out/".
                SELECTED_STORAGE_FOLDER = path + "/";
                ((TextView) findViewById(R.id.save_directory)).setText(SELECTED_STORAGE_FOLDER);
            } else if (path.toLowerCase(Locale.getDefault()).endsWith(EXTENSION)) {
                // Other files are dropped without a message, as in the joiner.
                SELECTED_FILE = path;
                ((TextView) findViewById(R.id.file_name)).setText(path.substring(path.lastIndexOf("/") + 1));
                ((TextView) findViewById(R.id.file_duration)).setText(Utility.getAudioDuration(path));
            }
        }
    }
}
