/*
 * Stand-in (stubs/) for the FFmpeg Android library, whose served build holds only binaries for
 * Android devices. This one runs the machine's own ffmpeg (Debian's package) with the same
 * arguments, one command at a time, off the main thread, and calls the handlers back on the main
 * thread as the library does.
 */
package com.github.hiteshsondhi88.libffmpeg;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {

    static final String BINARY = "ffmpeg";

    private static FFmpeg instance = null;

    /**
     * The command under way, or null.
     */
    private Run running = null;

    private FFmpeg() {
    }

    /**
     * The context is ignored here; the library keeps it to find the ffmpeg binary it copied into
     * the app's files.
     */
    public static synchronized FFmpeg getInstance(Context context) {
        if (instance == null) instance = new FFmpeg();
        return instance;
    }

    /**
     * Reports through the handler whether ffmpeg can be started here.
     */
    public void loadBinary(LoadBinaryResponseHandler handler) throws FFmpegNotSupportedException {
        // This runs ffmpeg -version synchronously on the caller's thread and never throws. The
        // library throws FFmpegNotSupportedException on an unsupported CPU and copies its binary
        // in the background before calling back.
        handler.onStart();
        try {
            if (new ProcessBuilder(BINARY, "-version").redirectErrorStream(true).start().waitFor() == 0) {
                handler.onSuccess();
            } else {
                handler.onFailure();
            }
        } catch (IOException | InterruptedException e) {
            handler.onFailure();
        }
        handler.onFinish();
    }

    public synchronized void execute(String[] cmd, ExecuteBinaryResponseHandler handler) throws FFmpegCommandAlreadyRunningException {
        if (isFFmpegCommandRunning()) {
            throw new FFmpegCommandAlreadyRunningException("FFmpeg command is already running");
        }
        List<String> command = new ArrayList<>();
        command.add(BINARY);
        command.addAll(Arrays.asList(cmd));
        handler.onStart();
        running = new Run(command, handler);
        running.start();
    }

    public synchronized boolean isFFmpegCommandRunning() {
        return running != null;
    }

    /**
     * Ends the command under way; its handler hears nothing more.
     */
    public synchronized boolean killRunningProcesses() {
        Run run = running;
        running = null;
        if (run == null) return false;
        run.kill();
        return true;
    }

    private synchronized boolean finished(Run run) {
        if (running != run) return false;
        running = null;
        return true;
    }

    private class Run extends Thread {
        final List<String> command;
        final ExecuteBinaryResponseHandler handler;
        final Handler main = new Handler(Looper.getMainLooper());
        final StringBuilder output = new StringBuilder();
        Process process = null;
        volatile boolean killed = false;

        Run(List<String> command, ExecuteBinaryResponseHandler handler) {
            this.command = command;
            this.handler = handler;
        }

        synchronized void kill() {
            killed = true;
            if (process != null) process.destroy();
        }

        @Override
        public void run() {
            int status;
            try {
                synchronized (this) {
                    if (killed) return;
                    process = new ProcessBuilder(command).redirectErrorStream(true).start();
                }
                process.getOutputStream().close();
                Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8);
                StringBuilder line = new StringBuilder();
                int c;
                // ffmpeg ends its progress lines with '\r' and the others with '\n'.
                while ((c = in.read()) != -1) {
                    if (c == '\r' || c == '\n') {
                        progress(line.toString());
                        line.setLength(0);
                    } else {
                        line.append((char) c);
                    }
                }
                progress(line.toString());
                status = process.waitFor();
            } catch (IOException | InterruptedException e) {
                output.append(e);
                status = -1;
            }
            final boolean success = status == 0;
            main.post(new Runnable() {
                public void run() {
                    if (killed || !finished(Run.this)) return;
                    if (success) {
                        handler.onSuccess(output.toString());
                    } else {
                        handler.onFailure(output.toString());
                    }
                    handler.onFinish();
                }
            });
        }

        private void progress(final String message) {
            if (message.isEmpty()) return;
            output.append(message).append('\n');
            main.post(new Runnable() {
                public void run() {
                    if (!killed) handler.onProgress(message);
                }
            });
        }
    }
}
