/*
 * Lets the user pick .wav files, order them by dragging, choose an output name and folder, and
 * join them into one file with an ffmpeg concat command. FILE_LIST is the shared state. Picker
 * results append to it, drag swaps and deletes edit it, showSelectedFile rebuilds the rows from
 * it, and joinFile reads it to build the command. The static execute and getFileName are also used
 * by the cutter screen. Ads come from AdMob or Amazon, chosen by GrantApplication.USE_ADMOB, and
 * appear only while InAppBillingActivity.showAd allows them.
 */
package grant.wav.cutter.joiner;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.github.hiteshsondhi88.libffmpeg.ExecuteBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.jmedeisis.draglinearlayout.DragLinearLayout;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.Utils;

import grant.wav.cutter.joiner.cache.ActivityContext;
import grant.wav.cutter.joiner.db.MediaDB;
import grant.wav.cutter.joiner.model.Media;
import grant.wav.cutter.joiner.utility.DialogUtility;
import grant.wav.cutter.joiner.utility.FileManager;
import grant.wav.cutter.joiner.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class JoinerActivity extends AppCompatActivity {

    // Request codes
    static final int ACTION_SELECT_FILE_GALLERY = 1;
    static final int ACTION_SELECT_FILE_BROWSER = 2;
    static final int ACTION_SELECT_STORAGE_FOLDER = 3;

    /**
     * Output folder prefix. getFileName appends the file name to it with no separator, so it must
     * end in a slash; the folder picker result adds one.
     */
    String SELECTED_STORAGE_FOLDER = FileManager.HOME;

    /**
     * Absolute paths of the files to join, in join order. Row i of container shows entry i, and
     * the swap and delete handlers edit this list so it keeps matching the rows.
     */
    ArrayList<String> FILE_LIST = new ArrayList<>();

    DragLinearLayout container = null;

    /**
     * Serves both as the filter for picked files and as the output extension, so only .wav inputs
     * are accepted and the joined file is .wav.
     */
    String EXTENSION = ".wav";

    /**
     * Records each output path before the join runs.
     */
    MediaDB db = null;

    // Admob
    private AdView adView = null;
    private InterstitialAd interstitial = null;

    // Amazon
    private AdLayout adView_amazon = null;
    private com.amazon.device.ads.InterstitialAd interstitialAd_amazon = null;
    /**
     * Owns the delayed Amazon banner reloads so that onDestroy can cancel every pending one in a
     * single call.
     */
    private final Handler bannerReloadHandler = new Handler();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_joiner);

        db = new MediaDB(JoinerActivity.this);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getString(R.string.m4a_joiner));
        ((TextView) findViewById(R.id.save_directory)).setText(FileManager.getHOME());

        container = findViewById(R.id.container);
        // The list is still empty here, so the no-media prompt shows and the scroll view is
        // hidden.
        updateFileListState();

        FloatingActionButton join = findViewById(R.id.cut_song);
        join.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // The button hides at once and reappears 50 ms later, just before the join is
                // started.
                v.setVisibility(View.INVISIBLE);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        v.setVisibility(View.VISIBLE);
                        joinFile();
                    }
                }, 50);
            }
        });

        ImageView pickDirectory = findViewById(R.id.pick_directory);
        pickDirectory.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                v.setVisibility(View.INVISIBLE);

                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        v.setVisibility(View.VISIBLE);

                        // Pick a single directory to save into
                        Intent i = new Intent(JoinerActivity.this, FilePickerActivity.class);
                        i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, false);

                        i.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false);
                        i.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_DIR);

                        // Start at the external storage root
                        i.putExtra(FilePickerActivity.EXTRA_START_PATH, Environment.getExternalStorageDirectory().getPath());

                        startActivityForResult(i, ACTION_SELECT_STORAGE_FOLDER);
                    }
                }, 100);


            }
        });

        // Loads the ffmpeg binary before any command can run. All the callbacks are empty and the
        // unsupported-device exception is swallowed, so nothing here reaches the user.
        FFmpeg ffmpeg = FFmpeg.getInstance(this);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

                @Override
                public void onStart() {
                }

                @Override
                public void onFailure() {
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFinish() {
                }
            });
        } catch (FFmpegNotSupportedException e) {
            // FFmpeg is not supported by the device; ignored
        }

        // Chooses the ad network. The Amazon path can switch to AdMob later, from its banner
        // failure callback.
        if (GrantApplication.USE_ADMOB) {
            createIntertisialAds();
            createAdMobAd();
        } else {
            initiateAmazonAd();
            createBannerAd();
            createIntertisialAd();
        }

    }

    /**
     * Resolves the name inside the folder currently chosen on this screen.
     */
    public String getFileName(String user_choice, String extension) {
        return getFileName(SELECTED_STORAGE_FOLDER, user_choice, extension);
    }

    /**
     * The same as above for any folder; the cutter names its output with it too.
     */
    public static String getFileName(String SELECTED_STORAGE_FOLDER, String user_choice, String extension) {
        // Tries the plain name first, then name(1), name(2) and so on. For example, if song.wav
        // and song(1).wav both exist in the folder, the loop checks both and returns folder +
        // "song(2).wav".
        String file_name = user_choice;
        int count = 1;

        // Existence is checked on the full path, so the folder string must already end in a
        // separator.
        while (new File(SELECTED_STORAGE_FOLDER + file_name + extension).exists()) {
            file_name = (user_choice + "(" + count + ")");
            count++;
        }

        return SELECTED_STORAGE_FOLDER + file_name + extension;
    }

    private void joinFile() {
        // Joining needs at least two inputs, so an empty list or a single file only shows a
        // prompt.
        if (FILE_LIST.size() <= 1) {
            DialogUtility.showDialog(JoinerActivity.this, getString(R.string.prompt_select_two_file));
        } else {
            String FILE_NAME = ((TextView) findViewById(R.id.save_name)).getText().toString();
            if (FILE_NAME.length() != 0) {

                // Rejects a name containing a slash, which would otherwise act as a path separator
                // inside STORAGE_NAME, or a double quote.
                if (FILE_NAME.contains("/") || FILE_NAME.contains("\"")) {
                    DialogUtility.showDialog(JoinerActivity.this, getString(R.string.prompt_invalid_file_name));
                } else {
                    // ** Save File ** //
                    String STORAGE_NAME = getFileName(FILE_NAME, EXTENSION);


                    // The output path goes into the media database before the join command starts.
                    Media m = new Media();
                    m.MEDIA_FILE_PATH = STORAGE_NAME;
                    db.insertMedia(m);

                    joinFile(STORAGE_NAME);

                }

            } else {
                DialogUtility.showDialog(JoinerActivity.this, getString(R.string.prompt_enter_a_name));
            }
        }
    }

    private void joinFile(final String audio_output) {
        //  concat=n=3:v=0:a=1   n is the number of files


        ArrayList<String> command_builder = new ArrayList<>();
        // -y lets ffmpeg overwrite the output without asking. getFileName has already picked a
        // name that is not taken.
        command_builder.add("-y");


        int i;
        // Adds one -i per file in FILE_LIST order, which fixes the order of the segments in the
        // joined audio.
        for (i = 0; i < FILE_LIST.size(); i++) {
            command_builder.add("-i");
            command_builder.add(FILE_LIST.get(i));
        }

        int n = FILE_LIST.size();
        command_builder.add("-filter_complex");
        // With three inputs the filter is concat=n=3:v=0:a=1, meaning three segments, no video
        // stream and one audio stream. n must equal the number of -i entries added above.
        command_builder.add("concat=n=" + n + ":v=0:a=1");

        command_builder.add(audio_output);


        // For two files the finished command is -y -i a.wav -i b.wav -filter_complex
        // concat=n=2:v=0:a=1 followed by the output path.
        String[] complexCommand = command_builder.toArray(new String[command_builder.size()]);

        long mediaLengthInMillis = 0;

        // The expected length of the output is the sum of the input durations. It becomes the
        // total that progress is measured against.
        for (i = 0; i < FILE_LIST.size(); i++) {
            mediaLengthInMillis += Utility.getAudioDurationInMilli(FILE_LIST.get(i));
        }

        // Goes through the shared static runner, which shows progress and closes this screen when
        // ffmpeg finishes.
        execute(JoinerActivity.this, complexCommand, audio_output, mediaLengthInMillis, getString(R.string.prompt_join_audio));
    }

    /**
     * Runs one ffmpeg command that writes audio_output, behind a progress dialog whose Cancel
     * kills it; when it ends, the output is recorded and the activity closes on My creations. The
     * cutter runs its cut through this too.
     */
    static void execute(final Activity activity, String[] complexCommand, final String audio_output, final long mediaLengthInMillis, String message) {
        final FFmpeg ffmpeg = FFmpeg.getInstance(activity);
        // Any command still running is killed first, since the library allows only one at a time
        // and would otherwise throw the already-running exception below.
        if (ffmpeg.isFFmpegCommandRunning()) {
            ffmpeg.killRunningProcesses();
        }

        final ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMessage(message);
        progressDialog.setMax(100);
        progressDialog.setProgress(0);
        // Back and outside touches cannot dismiss the dialog, so the Cancel button is the only way
        // to stop the command from here.
        progressDialog.setCancelable(false);
        // Cancel kills the ffmpeg process if it is still running, then dismisses the dialog.
        progressDialog.setButton(DialogInterface.BUTTON_POSITIVE, activity.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                if (ffmpeg.isFFmpegCommandRunning()) {
                    ffmpeg.killRunningProcesses();
                }

                dialog.dismiss();
            }
        });
        progressDialog.show();

        try {
            ffmpeg.execute(complexCommand, new ExecuteBinaryResponseHandler() {

                @Override
                public void onStart() {
                }

                @Override
                public void onProgress(String message) {
                    // Each output line from ffmpeg is turned into a percentage against the total
                    // duration and cast to int for a bar whose maximum is 100.
                    progressDialog.setProgress((int) Utility.getProgress(message, mediaLengthInMillis));
                }

                @Override
                public void onFailure(String message) {
                    DialogUtility.showDialog(activity, activity.getString(R.string.prompt_cut_failed));
                }

                @Override
                public void onSuccess(String message) {
                }

                @Override
                public void onFinish() {

                    // Dismisses the progress dialog, passes the output path to
                    // Utility.updateMediaDB, finishes the calling activity and then asks the
                    // activity held by ActivityContext to switch fragments.
                    progressDialog.dismiss();
                    Utility.updateMediaDB(activity, audio_output);

                    activity.finish();
                    ActivityContext.instance().activity.switchfragment(1);

                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            // FFmpeg is already running; ignored
        }
    }


    public void selectFileDialog() {
        // Pick one or more files to join
        Intent file_browser = new Intent(JoinerActivity.this, FilePickerActivity.class);
        // Allows several files at once. onActivityResult uses the same multiple flag on the
        // returned intent to tell this request apart from the folder picker.
        file_browser.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

        file_browser.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, false);
        file_browser.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_FILE);


        // Start at the external storage root
        file_browser.putExtra(FilePickerActivity.EXTRA_START_PATH, Environment.getExternalStorageDirectory().getPath());

        startActivityForResult(file_browser, ACTION_SELECT_FILE_BROWSER);
    }


    /**
     * Rebuilds every row from FILE_LIST. Each row shows its index as a 1-based number.
     */
    private void showSelectedFile() {
        // Drops every row and inflates a fresh one per list entry, so the number badges always
        // match the current order.
        container.removeAllViews();
        for (int i = 0; i < FILE_LIST.size(); i++) {
            final View view = View.inflate(this, R.layout.item_joiner, null);

            final String SELECTED_FILE_PATH = FILE_LIST.get(i);
            // Shows only the part of the path after the last slash. If there is no slash,
            // lastIndexOf gives -1 and the whole path is shown.
            final String SELECTED_FILE_NAME = SELECTED_FILE_PATH.substring(SELECTED_FILE_PATH.lastIndexOf("/") + 1, SELECTED_FILE_PATH.length());
            ((TextView) view.findViewById(R.id.file_name)).setText(SELECTED_FILE_NAME);
            ((FloatingActionButton) view.findViewById(R.id.count)).setImageBitmap(Utility.textToBitmap(((i+1)+""), 40f, Color.WHITE));

            FloatingActionButton play_file = view.findViewById(R.id.play);
            play_file.setOnClickListener(new View.OnClickListener() {

                public void onClick(final View v) {
                    v.setVisibility(View.INVISIBLE);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            v.setVisibility(View.VISIBLE);
                            Intent i = new Intent(JoinerActivity.this, AudioPlayer.class);
                            i.putExtra("url", SELECTED_FILE_PATH);
                            i.putExtra("title", SELECTED_FILE_NAME);
                            startActivity(i);
                        }
                    }, 50);

                }
            });

            FloatingActionButton delete_file = view.findViewById(R.id.delete);
            delete_file.setOnClickListener(new View.OnClickListener() {

                public void onClick(final View v) {
                    v.setVisibility(View.INVISIBLE);
                    // The row's place now is its file's index, even after a drag or a delete
                    // that the rebuild one second later has not renumbered yet.
                    final int position = container.indexOfChild(view);

                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            v.setVisibility(View.VISIBLE);
                            // The file is removed from the list and its row from the layout
                            // together, which keeps the indices of the remaining rows aligned with
                            // FILE_LIST.
                            FILE_LIST.remove(position);
                            // One second later the rows are rebuilt so that the numbers close the
                            // gap.
                            container.removeDragView(view);

                            Handler handler = new Handler();
                            handler.postDelayed(new Runnable() {
                                public void run() {
                                    showSelectedFile();
                                }
                            }, 1000);

                        }
                    }, 50);

                }
            });

            // The view with id cv acts as the drag handle for the row.
            container.addDragView(view, view.findViewById(R.id.cv));
        }


        // Registered again on every rebuild. It mirrors each on-screen swap in FILE_LIST, so the
        // join order follows the order the user drags into.
        container.setOnViewSwapListener(new DragLinearLayout.OnViewSwapListener() {
            @Override
            public void onSwap(View firstView, int firstPosition, View secondView, int secondPosition) {

                final String SELECTED_FILE_PATH_1 = FILE_LIST.get(firstPosition);
                final String SELECTED_FILE_PATH_2 = FILE_LIST.get(secondPosition);

                FILE_LIST.set(firstPosition, SELECTED_FILE_PATH_2);
                FILE_LIST.set(secondPosition, SELECTED_FILE_PATH_1);

                // The badges keep their old numbers until this rebuild runs one second later.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    public void run() {
                        showSelectedFile();
                    }
                }, 1000);
            }
        });

        // Shows the prompt or the list, depending on whether any files remain after the rebuild.
        updateFileListState();
    }

    public void updateFileListState() {
        // A single file is enough to show the list, even though joinFile needs two.
        if (FILE_LIST.size() >= 1) {
            findViewById(R.id.no_media_prompt).setVisibility(View.GONE);
            findViewById(R.id.scroll).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.no_media_prompt).setVisibility(View.VISIBLE);
            findViewById(R.id.scroll).setVisibility(View.INVISIBLE);
        }
    }

    public void validateAds() {
        if (GrantApplication.USE_ADMOB) {
            // Checks the purchase state again on every resume, so ads can disappear without
            // restarting the screen.
            InAppBillingActivity.VerifyAdPurchase(JoinerActivity.this);
            boolean showAds = InAppBillingActivity.showAd(JoinerActivity.this);
            if (!showAds) {
                // With ads turned off, clears the AdMob banner container and asks Android to
                // rebuild the options menu.
                LinearLayout lr = findViewById(R.id.ad_layout);
                lr.removeAllViews();
                lr.invalidate();
                invalidateOptionsMenu();
            }

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        // Cancels any queued 90-second banner reload so that it cannot run after the screen is
        // gone.
        bannerReloadHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        validateAds();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Applies the fade animations to the transition away from this screen.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.join_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        boolean result;
        int id = item.getItemId();

        // Up navigation tries to show an interstitial and then closes the screen.
        if (id == android.R.id.home) {
            displayInterstitial();
            finish();
            result = true;

        } else if (id == R.id.action_new) {
            selectFileDialog();
            result = true;

        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }


    @Override
    public void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
        super.onActivityResult(_requestCode, _resultCode, _data);
        // Handles the folder picker. Its request sent false for the multiple flag, and that flag
        // is checked on the returned intent as well.
        if (_requestCode == ACTION_SELECT_STORAGE_FOLDER && _resultCode == Activity.RESULT_OK &&
                !_data.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) // Checks that it is a folder picker request
        {
            List<Uri> files = Utils.getSelectedFilesFromResult(_data);
            for (Uri uri : files) {
                File file = Utils.getFileForUri(uri);
                String folder_path = file.getAbsolutePath();

                if (folder_path.contains("file://")) {
                    folder_path = folder_path.replace("file://", "");
                }

                // A trailing slash is added so that getFileName can append names directly. If
                // several URIs come back, the last one wins.
                SELECTED_STORAGE_FOLDER = folder_path + "/";
                ((TextView) findViewById(R.id.save_directory)).setText(SELECTED_STORAGE_FOLDER);
            }
        }


        if (_requestCode == ACTION_SELECT_FILE_BROWSER && _resultCode == Activity.RESULT_OK &&
                _data.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false)) // Checks that it is a file picker request
        {
            List<Uri> files = Utils.getSelectedFilesFromResult(_data);
            for (Uri uri : files) {
                File file = Utils.getFileForUri(uri);
                String file_path = file.getAbsolutePath();

                if (file_path.contains("file://")) {
                    file_path = file_path.replace("file://", "");
                }


                // The extension test ignores case, so a file ending in .WAV is accepted too. Files
                // of any other type are dropped without a message.
                if (file_path.toLowerCase(Locale.getDefault()).endsWith(EXTENSION)) {
                    FILE_LIST.add(file_path);
                }

            }

            // Rebuilds the rows once, after all the selected files have been added.
            showSelectedFile();
        }
    }

    public void initiateAmazonAd() {
        // Amazon ads are set up only while billing allows ads; otherwise both Amazon fields stay
        // null.
        boolean showAds = InAppBillingActivity.showAd(JoinerActivity.this);
        if (showAds) {

            adView_amazon = findViewById(R.id.ad_layout_amazon);
            adView_amazon.enableAutoShow();
            adView_amazon.setListener(new AdListener() {
                @Override
                public void onAdExpanded(Ad ad) {
                }

                @Override
                public void onAdCollapsed(Ad ad) {
                }

                @Override
                public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
                    // Each banner load schedules another load 90 seconds later. This repeats for
                    // as long as the Amazon ad keeps loading and the screen is not destroyed.
                    bannerReloadHandler.postDelayed(new Runnable() {
                        public void run() {
                            createBannerAd();
                        }
                    }, 90000);
                }

                @Override
                public void onAdFailedToLoad(final Ad ad, final AdError error) {
                    // Amazon failed to load So use Admob
                    GrantApplication.USE_ADMOB = true;
                    // Once the Amazon banner fails, the flag is set for the whole app and the
                    // AdMob banner and interstitial are created in its place.
                    if (GrantApplication.USE_ADMOB) {
                        createIntertisialAds();
                        createAdMobAd();
                    }
                }

                @Override
                public void onAdDismissed(Ad ad) {
                }
            });


            // Only the listener is attached here. Loading happens later, in createIntertisialAd.
            interstitialAd_amazon = new com.amazon.device.ads.InterstitialAd(this);
            interstitialAd_amazon.setListener(new AdListener() {

                @Override
                public void onAdLoaded(final Ad ad, final AdProperties adProperties) {
                }

                /**
                 * Amazon Interstitial failed to load
                 */
                @Override
                public void onAdFailedToLoad(final Ad ad, final AdError error) {
                }

                @Override
                public void onAdExpanded(Ad ad) {
                }

                @Override
                public void onAdCollapsed(Ad ad) {
                }

                @Override
                public void onAdDismissed(Ad ad) {
                }
            });
			/*
			 * Ad logging and testing follow the debug flag
			 */
            AdRegistration.enableLogging(GrantApplication.AMAZON_DEBUG_MODE);
            AdRegistration.enableTesting(GrantApplication.AMAZON_DEBUG_MODE);
			/*
			 * Register the application key with the Amazon ad servers
			 */
            try {
                // The key must be set before any ad loads. An invalid key only prints a stack
                // trace.
                AdRegistration.setAppKey(GrantApplication.get_AMAZON_KEY());
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    }

    public void createBannerAd() {
        // Does nothing until initiateAmazonAd has created the banner, which happens only when ads
        // are allowed.
        if (adView_amazon != null) {
            adView_amazon.loadAd();
        }
    }

    public void createIntertisialAd() {
        if (interstitialAd_amazon != null) {
            interstitialAd_amazon.loadAd();
        }
    }

    public void displayAmazonInterstitial() {
        // Shows the Amazon interstitial when ads are enabled
        boolean showAds = InAppBillingActivity.showAd(JoinerActivity.this);
        if (showAds) {
            // Relies on initiateAmazonAd having created the interstitial while ads were allowed.
            interstitialAd_amazon.showAd();
        }
    }


    public void createAdMobAd() {
        boolean showAds = InAppBillingActivity.showAd(JoinerActivity.this);
        if (showAds) {
            // Builds a smart banner in code and adds it to ad_layout, which is the same container
            // that validateAds clears once ads are turned off.
            adView = new AdView(this);
            adView.setAdSize(AdSize.SMART_BANNER);
            adView.setAdUnitId(GrantApplication.get_BANNER_ID());
            LinearLayout ll = findViewById(R.id.ad_layout);
            ll.addView(adView);
            AdRequest adRequest = new AdRequest.Builder().setGender(AdRequest.GENDER_FEMALE).setGender(AdRequest.GENDER_MALE).build();
            adView.loadAd(adRequest);
        }
    }

    public void createIntertisialAds() {
        boolean showAds = InAppBillingActivity.showAd(JoinerActivity.this);
        if (showAds) {
            // Starts loading right away so that displayInterstitial can show the ad later. It is
            // shown only once isLoaded reports true.
            interstitial = new InterstitialAd(JoinerActivity.this);
            interstitial.setAdUnitId(GrantApplication.get_INTERSTITIAL_ID());

            // Create ad request.
            AdRequest adRequest = new AdRequest.Builder().build();
            // Begin loading your interstitial.
            interstitial.loadAd(adRequest);
        }
    }

    public void displayInterstitial() {
        // If Ads are enabled then try to display an intertisial
        boolean showAds = InAppBillingActivity.showAd(JoinerActivity.this);
        // The billing check runs again at display time, so a purchase made since the ads were
        // created still stops the interstitial.
        if (showAds) {
            // AdMob when it is in use, otherwise Amazon
            if (GrantApplication.USE_ADMOB) {
                if (interstitial != null && interstitial.isLoaded()) {
                    interstitial.show();
                }
            } else {
                // use and show the Amazon Ads
                displayAmazonInterstitial();
            }
        }
    }
}
