/*
 * Stand-in (stubs/) for the FFmpeg Android library's exception: ffmpeg cannot run on this machine.
 */
package com.github.hiteshsondhi88.libffmpeg.exceptions;

public class FFmpegNotSupportedException extends Exception {
    public FFmpegNotSupportedException(String message) {
        super(message);
    }
}
