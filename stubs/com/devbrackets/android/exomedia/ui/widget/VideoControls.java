/*
 * Stand-in (stubs/) for ExoMedia's playback controls: it keeps the settings it is given and shows
 * the subtitle as text.
 */
package com.devbrackets.android.exomedia.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class VideoControls extends TextView {

    boolean canHide = true;
    boolean fastForwardButtonEnabled = false;
    boolean previousButtonEnabled = false;

    public VideoControls(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }

    public void setCanHide(boolean canHide) {
        this.canHide = canHide;
    }

    public void setSubTitle(CharSequence subTitle) {
        setText(subTitle);
    }

    /**
     * These settings are only stored here; ExoMedia's controls apply them to their hide timer and
     * buttons.
     */
    public void setFastForwardButtonEnabled(boolean enabled) {
        fastForwardButtonEnabled = enabled;
    }

    public void setPreviousButtonEnabled(boolean enabled) {
        previousButtonEnabled = enabled;
    }
}
