package com.vallevel.standard;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.IBinder;
import android.os.StatFs;
import android.os.SystemClock;

import com.vallevel.core.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

/**
 * Audio answers: a recorder service on Android's MediaRecorder, and a Recorder that keeps a
 * screen's recordings (files of the record folder, by name), plays them or a submitted one from
 * the server, and tracks the state the service reports.
 */
public class SoundRecorder {

    /**
     * The recordings of one screen, and their player. State 0 is idle, 1 recording, 2 playing.
     */
    public static class Recorder {
        public static final int IDLE = 0;
        public static final int RECORDING = 1;
        public static final int PLAYING = 2;

        public interface Listener {
            void onStateChanged(int state);

            void onError(int error);
        }

        /**
         * The listener a screen registers with setRecorderListener.
         */
        public interface RecorderListener extends Listener {
        }

        final Context context;
        final boolean rotationAllowed;
        RecorderListener listener;
        HashMap<String, String> headers = new HashMap<>();
        MediaPlayer player;
        int state = IDLE;
        long startTime;
        long started;
        float progress;

        /**
         * The screen starts a recording through the recorder service once it runs, so the service
         * starts here (it reports that it is not recording).
         */
        public Recorder(Context context, boolean rotationAllowed) {
            this.context = context;
            this.rotationAllowed = rotationAllowed;
            context.startService(new Intent(context, RecorderService.class));
        }

        public void setRecorderListener(RecorderListener listener) {
            this.listener = listener;
        }

        /**
         * The headers (the login's cookie) that a submitted recording is fetched with.
         */
        public void setHeaders(HashMap<String, String> headers) {
            this.headers = headers;
        }

        public File getFile(String name) {
            return new File(FileUtils.getRecordDir(context), name);
        }

        public boolean exists(String name) {
            return getFile(name).isFile();
        }

        public boolean isFileValid(String name) {
            // A missing file has length 0, so it is not valid either.
            return getFile(name).length() > 0;
        }

        public void delete(String name) {
            getFile(name).delete();
        }

        public int getState() {
            return state;
        }

        public long getStartTime() {
            return startTime;
        }

        /**
         * Whole seconds since recording or playing began (by the clock that no setting of the
         * time changes), 0 when idle.
         */
        public long getElapsed() {
            // For example, 2500 ms after the state changed gives 2.
            return state == IDLE ? 0 : (SystemClock.elapsedRealtime() - started) / 1000;
        }

        public void setProgress(float progress) {
            this.progress = progress;
        }

        /**
         * The state the recorder service reports: 1 while it records, 0 when it stopped.
         */
        public void setRecordingState(int recording) {
            // Any value other than 1 counts as stopped.
            setState(recording == 1 ? RECORDING : IDLE);
        }

        public void setRecording(boolean recording) {
            setRecordingState(recording ? 1 : 0);
        }

        public void onRecordError(int error) {
            setState(IDLE);
            if (listener != null) {
                listener.onError(error);
            }
        }

        public void onError(int error) {
            onRecordError(error);
        }

        /**
         * Plays the named recording from position (ms).
         */
        public void play(String name, int position) {
            play(null, name, position);
        }

        /**
         * Plays a submitted recording from the server (url), or else the named local one; false
         * when neither could be played.
         */
        public boolean play(String url, String name, int position) {
            // Any playing or recording ends first, and the old player is released.
            stop();
            player = new MediaPlayer();
            try {
                if (url != null) {
                    // The headers go with the request, so the server sees the login.
                    player.setDataSource(context, android.net.Uri.parse(url), headers);
                } else {
                    player.setDataSource(getFile(name).getPath());
                }
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        // At the end of playback the player is released and the state goes idle.
                        stop();
                    }
                });
                // prepare blocks until the source is ready, and for a URL that means on the
                // calling thread.
                player.prepare();
                player.seekTo(position);
                player.start();
            } catch (IOException | RuntimeException e) {
                stop();
                return false;
            }
            // PLAYING is set only after start returns.
            setState(PLAYING);
            return true;
        }

        /**
         * Stops playing, or asks the service to stop recording.
         */
        public void stop() {
            // The stop is sent only when the state is RECORDING. The state goes IDLE here, before
            // the service's stop broadcast arrives.
            if (state == RECORDING) {
                context.startService(new Intent(context, RecorderService.class).putExtra("action_type", RecorderService.STOP));
            }
            if (player != null) {
                player.release();
                player = null;
            }
            setState(IDLE);
        }

        public void reset() {
            stop();
            progress = 0;
        }

        public void release() {
            stop();
        }

        void setState(int state) {
            // Only a change restarts the clocks and tells the listener. Setting the same state
            // again does nothing.
            if (state != this.state) {
                this.state = state;
                // startTime is wall-clock time, for getStartTime. started drives getElapsed.
                startTime = System.currentTimeMillis();
                started = SystemClock.elapsedRealtime();
                if (listener != null) {
                    listener.onStateChanged(state);
                }
            }
        }
    }

    /**
     * A player of recordings; the screen plays through its Recorder.
     */
    public static class Player {
    }

    /**
     * One recording of an item.
     */
    public static class Recording {
    }

    /**
     * The audio format the recordings are made in.
     */
    public static class MimeResolver {
        public static String resolve(Context context) {
            return "audio/amr";
        }
    }

    /**
     * Whether there is room for a recording: at least a megabyte free where recordings are kept.
     */
    public static class RecordStorageChecker {
        /**
         * 1 MiB, which is 1048576 bytes.
         */
        static final long MIN_FREE = 1024 * 1024;
        long remaining;
        int errorType;

        public void reset() {
            // Must be called before isAvailable, getRemaining or getErrorType, since they read
            // only what is taken here.
            remaining = new StatFs(parent()).getAvailableBytes();
            // Only 2 (storage full) or 0 is set here.
            errorType = remaining < MIN_FREE ? 2 : 0;
        }

        static String parent() {
            File dir = new File(FileUtils.getStoragePath());
            dir.mkdirs();
            return dir.getPath();
        }

        public boolean isAvailable() {
            return remaining >= MIN_FREE;
        }

        public long getRemaining() {
            // The bytes beyond the reserve: 3 MiB free gives 2 MiB. It is negative below the
            // reserve.
            return remaining - MIN_FREE;
        }

        /**
         * 1: the recording reached its longest length; 2: the storage is full.
         */
        public int getErrorType() {
            return errorType;
        }
    }

    /**
     * Records audio in the background. Started with action_type START (into the file "path", or
     * the record folder's "recording.amr"), STOP or QUERY; it broadcasts its state on getAction()
     * with is_recording, is_recording_stop or error_code.
     */
    public static class RecorderService extends Service {
        public static final int STOP = 2;
        public static final int START = 3;
        public static final int QUERY = 4;
        /**
         * Static, so isRunning reads it without binding. It is true while an instance exists.
         */
        static boolean running;
        MediaRecorder recorder;

        public static boolean isRunning() {
            return running;
        }

        public static String getAction(Context context) {
            return context.getPackageName() + ".RECORDER_STATE";
        }

        @Override
        public void onCreate() {
            super.onCreate();
            running = true;
        }

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // A command with no intent or no action_type is a QUERY.
            int action = intent == null ? QUERY : intent.getIntExtra("action_type", QUERY);
            Intent state = new Intent(getAction(this));
            // START while already recording changes nothing, and the reply still says recording.
            if (action == START && recorder == null) {
                try {
                    recorder = new MediaRecorder();
                    recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                    // Format and encoder go after the source and before the output file, the order
                    // MediaRecorder requires.
                    recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
                    recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                    String path = intent.getStringExtra("path");
                    // Without a path, each recording overwrites the same file.
                    File file = path != null ? new File(path) : new File(FileUtils.getRecordDir(this), "recording.amr");
                    file.getParentFile().mkdirs();
                    recorder.setOutputFile(file.getPath());
                    recorder.prepare();
                    recorder.start();
                } catch (IOException | RuntimeException e) {
                    recorder = null;
                    // A failed start sends only error_code, and no is_recording follows.
                    sendBroadcast(state.putExtra("error_code", 1));
                    return START_NOT_STICKY;
                }
            } else if (action == STOP && recorder != null) {
                try {
                    // stop throws when nothing was recorded yet, and release still follows.
                    recorder.stop();
                } catch (RuntimeException e) {
                    // nothing was recorded
                }
                recorder.release();
                recorder = null;
                // The stop is sent as its own broadcast, then is_recording false follows.
                sendBroadcast(new Intent(getAction(this)).putExtra("is_recording_stop", true));
            }
            // Every command, QUERY included, ends by broadcasting the current state.
            sendBroadcast(state.putExtra("is_recording", recorder != null));
            // The service is not restarted if killed, and a recording in progress ends with it.
            return START_NOT_STICKY;
        }

        @Override
        public void onDestroy() {
            running = false;
            if (recorder != null) {
                recorder.release();
            }
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
