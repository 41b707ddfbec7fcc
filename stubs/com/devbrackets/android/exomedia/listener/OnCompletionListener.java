/*
 * Stand-in (stubs/) for ExoMedia's listener: the media has played to its end.
 */
package com.devbrackets.android.exomedia.listener;

public interface OnCompletionListener {
    void onCompletion();
}
