/*
 * Robolectric test of AudioPlayer: it opens the player on a one-second .wav through the url and
 * title extras. It then checks the title shown in the video controls, that the media player is
 * started and still started 1.5 s later with its position under the 1000 ms length, which shows it
 * looped, and that up finishes the screen.
 */
package grant.wav.cutter.joiner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;

import com.devbrackets.android.exomedia.ui.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AudioPlayerTest {

    @Test
    public void playsTheFileShowsItsTitleLoopsAndUpClosesIt() throws Exception {
        // The last argument is the length in seconds, as the cutter test's "00:03" for 3 shows.
        File song = TestApp.make(RuntimeEnvironment.getApplication().getExternalFilesDir("music"), "song.wav", 1);
        // The host's part: the media player knows the file's length once the test tells it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(song.getPath())),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // One-element array, so the create listener can hand the shadow out to the test.
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Captures the shadow of the MediaPlayer that the player builds, so its state can be read.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                player[0] = shadow;
            }
        });

        Intent open = new Intent(RuntimeEnvironment.getApplication(), AudioPlayer.class)
                .putExtra("url", song.getPath()).putExtra("title", "song.wav");
        AudioPlayer audioPlayer = Robolectric.buildActivity(AudioPlayer.class, open).setup().get();
        TestApp.idle(10);

        assertEquals("song.wav", ((VideoView) audioPlayer.findViewById(R.id.video_view)).getVideoControls().getText().toString());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // Idling past the 1000 ms end: if playback had stopped, the state would no longer be
        // STARTED.
        TestApp.idle(1500);
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // A position below the length after 1.5 s means playback wrapped around.
        assertTrue(player[0].getCurrentPositionRaw() < 1000);

        shadowOf(audioPlayer).clickMenuItem(android.R.id.home);
        assertTrue(audioPlayer.isFinishing());
    }
}
