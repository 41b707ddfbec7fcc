/*
 * Stand-in (stubs/) for ExoMedia's VideoView, which no registry here serves at a version this app
 * can use: it plays the given URI with android.media.MediaPlayer and shows its controls.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.devbrackets.android.exomedia.listener.OnCompletionListener;
import com.devbrackets.android.exomedia.listener.OnPreparedListener;

import java.io.IOException;

public class VideoView extends FrameLayout {

    private final MediaPlayer player = new MediaPlayer();
    private final VideoControls videoControls;
    private OnPreparedListener onPreparedListener = null;
    private OnCompletionListener onCompletionListener = null;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        videoControls = new VideoControls(context);
        addView(videoControls, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (onPreparedListener != null) onPreparedListener.onPrepared();
            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (onCompletionListener != null) onCompletionListener.onCompletion();
            }
        });
    }

    /**
     * Starts preparing the media; the prepared listener hears when it is ready.
     */
    public void setVideoURI(Uri uri) {
        try {
            // This works once per view. A second URI reaches a MediaPlayer that is no longer idle,
            // which throws IllegalStateException; that is only logged and the first media stays.
            // ExoMedia's VideoView switches to the new media instead.
            player.setDataSource(getContext(), uri);
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            Log.e("VideoView", "cannot play " + uri, e);
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public VideoControls getVideoControls() {
        return videoControls;
    }

    public void start() {
        player.start();
    }

    /**
     * Plays again from the start.
     */
    public void restart() {
        player.seekTo(0);
        player.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        player.release();
    }
}
