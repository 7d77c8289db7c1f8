/*
 * Listener for the piece-move animation: when it ends, it hands control to the controller's
 * finishMove and then hides the moving-piece icon, pieceViews[1].
 */
package com.garrino.chess.shell;

import android.view.View;
import android.view.animation.Animation;

class MoveEndListener implements Animation.AnimationListener {

	final PieceAnimator owner;

	MoveEndListener(PieceAnimator animator) {
		owner = animator;
	}

	public void onAnimationEnd(Animation animation) {
		owner.controller.finishMove();
		owner.pieceViews[1].setVisibility(View.INVISIBLE);
	}

	public void onAnimationRepeat(Animation animation) {
	}

	public void onAnimationStart(Animation animation) {
	}
}
