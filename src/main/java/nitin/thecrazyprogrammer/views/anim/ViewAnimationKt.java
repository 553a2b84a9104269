package nitin.thecrazyprogrammer.views.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.os.Build;
import android.view.View;
import android.view.ViewAnimationUtils;

import kotlin.jvm.internal.Intrinsics;

public final class ViewAnimationKt {

    // Toggles the view between visible and invisible, using a circular reveal where available.
    public static final void toggleVisibilityWithReveal(final View view) {
        Intrinsics.checkParameterIsNotNull(view, "receiver$0");
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                final float startRadius;
                // The reveal is centered in the view, and the full radius is the distance to a
                // corner. Example: a 200x100 view gives center (100, 50) and radius hypot(100, 50)
                // ≈ 111.8. Before layout, width and height are 0, so both radii are 0.
                final int centerX = view.getWidth() / 2;
                final int centerY = view.getHeight() / 2;
                // A hidden view (invisible or gone) is revealed, a visible one is hidden.
                final boolean reveal = view.getVisibility() != View.VISIBLE;
                if (view.getVisibility() == View.VISIBLE) {
                    startRadius = (float) Math.hypot(centerX, centerY);
                } else {
                    startRadius = 0.0F;
                }

                float endRadius;
                if (view.getVisibility() == View.VISIBLE) {
                    endRadius = 0.0F;
                } else {
                    endRadius = (float) Math.hypot(centerX, centerY);
                }

                final Animator animator = ViewAnimationUtils.createCircularReveal(view, centerX, centerY, startRadius, endRadius);
                // Disabled while the reveal runs; the end listener re-enables it only if it ends
                // up visible. A revealed view is shown while its circle grows.
                view.setEnabled(false);
                if (reveal) view.setVisibility(View.VISIBLE);
                animator.addListener(new AnimatorListenerAdapter() {

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Intrinsics.checkParameterIsNotNull(animation, "animation");
                        super.onAnimationEnd(animation);
                        // A hidden view becomes invisible only when its circle has shrunk.
                        view.setVisibility(reveal ? View.VISIBLE : View.INVISIBLE);
                        view.setEnabled(view.getVisibility() == View.VISIBLE);
                    }
                });
                animator.start();
            } else {
                // Below API 21 there is no reveal. The flip is immediate, and any value other than
                // VISIBLE becomes VISIBLE.
                view.setVisibility(view.getVisibility() == View.VISIBLE ? View.INVISIBLE : View.VISIBLE);
            }
        } catch (final IllegalStateException e) {
            e.printStackTrace();
        }
    }
}
