/*
 * Stand-in (stubs/) for ExoMedia's listener: the media is ready to play.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
