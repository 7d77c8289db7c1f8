/*
 * Listener for the error-flash fade: when the animation ends it hides pieceViews[0] again, so the
 * flashed marker does not stay on screen.
 */
package com.garrino.chess.shell;

import android.view.View;
import android.view.animation.Animation;

class HideOnEndListener implements Animation.AnimationListener {
	final PieceAnimator owner;

	HideOnEndListener(PieceAnimator animator) {
		owner = animator;
	}

	public void onAnimationEnd(Animation animation) {
		owner.pieceViews[0].setVisibility(View.INVISIBLE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
