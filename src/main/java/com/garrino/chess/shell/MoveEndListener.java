package com.garrino.chess.shell;

import android.view.animation.Animation;

class MoveEndListener implements Animation.AnimationListener {

	final PieceAnimator owner;

	MoveEndListener(PieceAnimator controller) {
		owner = controller;
	}

	/**
	 * finishMove clears the board highlight so the destination shows the moved piece. Then the
	 * sliding icon is hidden.
	 */
	public void onAnimationEnd(Animation animation) {
		owner.controller.finishMove();
		owner.pieceViews[1].setVisibility(4);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
