package com.garrino.chess.shell;

import android.view.animation.Animation;

/**
 * Hides the error icon when the fade ends. Without fillAfter it would otherwise reappear at full
 * opacity.
 */
class HideOnEndListener implements Animation.AnimationListener {
	final PieceAnimator owner;

	HideOnEndListener(PieceAnimator controller) {
		owner = controller;
	}

	public void onAnimationEnd(Animation animation) {
		owner.pieceViews[0].setVisibility(4);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
