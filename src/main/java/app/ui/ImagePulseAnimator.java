/*
 * Plays an endless pulse on an ImageView: a fade in and out, then a slide by a random offset,
 * restarting after a random delay of up to maxDelay ms until cancel is called. start builds the
 * AnimatorSet along with a listener whose onAnimationEnd rerolls the delay and offsets and starts
 * the set again.
 */
package app.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

public class ImagePulseAnimator {
    private AnimatorSet animatorSet;
    private ImageView imageView;
    private long maxDelay;

    public ImagePulseAnimator(ImageView imageView, int maxDelay) {
        this.imageView = imageView;
        this.maxDelay = maxDelay;
    }

    /**
     * cancel() reports onAnimationCancel before onAnimationEnd, so the listener does not restart
     * the round.
     */
    public void cancel() {
        if (this.animatorSet != null) {
            this.animatorSet.cancel();
        }
    }

    public void start() {
        if (this.imageView != null) {
            // Alpha keyframes 0, 1, 0: the image appears and disappears within one run of fade.
            final ObjectAnimator fade = ObjectAnimator.ofFloat(this.imageView, "alpha", new float[]{0.0f, 1.0f, 0.0f});
            // A single value animates from the current translation to that value, so each round
            // moves on from where the last one ended.
            final ObjectAnimator moveX = ObjectAnimator.ofFloat(this.imageView, "translationX", new float[]{50.0f});
            final ObjectAnimator moveY = ObjectAnimator.ofFloat(this.imageView, "translationY", new float[]{25.0f});
            moveX.setInterpolator(new AccelerateInterpolator());
            this.animatorSet = new AnimatorSet();
            // moveX and moveY start together once fade ends; setDuration gives each child 300 ms,
            // so a round lasts about 600 ms plus fade's start delay.
            this.animatorSet.play(moveX).after(fade).with(moveY);
            this.animatorSet.setDuration(300);
            this.animatorSet.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animator) {
                    this.cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Restart with a random delay and random offsets unless cancelled
                    if (!this.cancelled) {
                        // With maxDelay 1000 and Math.random returning 0.25, the next fade waits
                        // 250 ms; moveX then targets 0 to 50 and moveY 0 to 25.
                        fade.setStartDelay((long) (Math.random() * ImagePulseAnimator.this.maxDelay));
                        moveX.setFloatValues((float) (Math.random() * 50.0d));
                        moveY.setFloatValues((float) (Math.random() * 25.0d));
                        animator.start();
                    }
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    // Reset whenever the set starts, so the flag only reflects a cancel of the
                    // current run.
                    this.cancelled = false;
                }
            });
            this.animatorSet.start();
        }
    }
}
