package com.vallevel.activity.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.IOException;

/**
 * Shows a marked answer's feedback over the screen: the session's right or wrong image with its
 * sound, for two seconds or as long as the sound plays; then the listener hears that it ended.
 */
public class AnswerFeedbackView {
    static final long SHOW_MS = 2000;

    public interface FeedbackListener {
        void onFeedbackEnd();
    }

    /**
     * False (and nothing shown) when neither the image nor the sound is there.
     */
    public static boolean show(Activity activity, String imagePath, String audioPath, boolean portrait,
                               final FeedbackListener listener) {
        // A finishing activity cannot show a dialog, so nothing is shown and false is returned.
        if (TextUtils.isEmpty(imagePath) && TextUtils.isEmpty(audioPath) || activity.isFinishing()) {
            return false;
        }
        final Dialog dialog = new Dialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        ImageView image = new ImageView(activity);
        if (!TextUtils.isEmpty(imagePath)) {
            // If the file cannot be decoded, the image stays blank.
            image.setImageBitmap(BitmapFactory.decodeFile(imagePath));
        }
        dialog.setContentView(image);
        final MediaPlayer player = new MediaPlayer();
        long duration = SHOW_MS;
        if (!TextUtils.isEmpty(audioPath)) {
            try {
                player.setDataSource(audioPath);
                player.prepare();
                player.start();
                // The feedback lasts at least 2000 ms or the sound's full length: a 3500 ms sound
                // keeps it 3500 ms, while a 1200 ms sound keeps 2000 ms.
                duration = Math.max(duration, player.getDuration());
            } catch (IOException | RuntimeException e) {
                // no sound: the image alone shows
            }
        }
        // Any dismissal, whether timed or by the user, frees the player and calls the listener, so
        // the listener must not be null.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                player.release();
                listener.onFeedbackEnd();
            }
        });
        dialog.show();
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                // The dialog may already have been closed by the user; then nothing more happens
                // here.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        }, duration);
        return true;
    }
}
