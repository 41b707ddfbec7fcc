/*
 * Stand-in (stubs/) for the FFmpeg Android library's callbacks of FFmpeg.execute; each does
 * nothing unless overridden.
 */
package com.github.hiteshsondhi88.libffmpeg;

public class ExecuteBinaryResponseHandler {
    public void onStart() {
    }

    /**
     * One line that ffmpeg printed.
     */
    public void onProgress(String message) {
    }

    /**
     * Everything ffmpeg printed, when it exited with status 0.
     */
    public void onSuccess(String message) {
    }

    /**
     * Everything ffmpeg printed, when it failed.
     */
    public void onFailure(String message) {
    }

    public void onFinish() {
    }
}
