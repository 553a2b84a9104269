/*
 * Runs an alpha fade on a view, using the caller's timing and a fixed start delay.
 */
package nitin.thecrazyprogrammer.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;

public class AnimationHelper {

    Context context;
    float alpha=0.0f;


    public AnimationHelper(Context context) {

        this.context = context;

    }

    /**
     * Plays cycleCount + 1 passes that alternate in direction under REVERSE mode, so with
     * cycleCount 1 the view fades from→to and then back to from. Duration is per pass in
     * milliseconds, and fillAfter keeps the final alpha.
     */
    public void animateAlpha(View v, int duration, int cycleCount, Interpolator interpolator, float from, float to){
        AlphaAnimation alphaAnimation = new AlphaAnimation(from, to);
        alphaAnimation.setInterpolator(interpolator);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(true);
        alphaAnimation.setStartOffset(800);
        alphaAnimation.setRepeatMode(Animation.REVERSE);
        alphaAnimation.setRepeatCount(cycleCount);
        v.startAnimation(alphaAnimation);
    }



}
