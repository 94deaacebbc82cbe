package com.uc.addon.facebook.pro.activity;

import android.view.View;
import android.view.animation.Animation;

/**
 * Shows the zoomed image as the animation starts and its close button once it ends.
 */
final class ZoomAnimationListener implements Animation.AnimationListener {
   final ZoomAnimator animator;

   ZoomAnimationListener(ZoomAnimator animator) {
      this.animator = animator;
   }

   @Override
   public final void onAnimationStart(Animation animation) {
      this.animator.image.setVisibility(View.VISIBLE);
   }

   @Override
   public final void onAnimationEnd(Animation animation) {
      this.animator.closeButton.setVisibility(View.VISIBLE);
   }

   @Override
   public final void onAnimationRepeat(Animation animation) {
   }
}
