/*
 * Drives five ImageView overlays placed at the controller's screen positions, so the icons array
 * must hold at least five views. pieceViews[0] flashes an error marker, [1] carries the moving
 * piece, [2] and [3] mark a move's source and destination, and [4] marks the selected square.
 * animateMove starts every move animation, and its MoveEndListener calls
 * GameController.finishMove, which clears the board highlight and chains takebacks. All icons
 * start hidden and appear only through the show, animate and flash methods.
 */
package com.garrino.chess.shell;

import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;

import com.garrino.chess.BoardLayout;
import com.garrino.chess.search.BoardMath;

public final class PieceAnimator {

	ImageView[] pieceViews = null;
	private Animation fadeAnimation = null;
	private Animation moveAnimation = null;
	GameController controller = null;

	public PieceAnimator(GameController controller, ImageView[] icons) {
		this.controller = controller;
		pieceViews = icons;
		for (ImageView icon : icons)
			icon.setVisibility(View.INVISIBLE);
		// One fade animation is shared by every flash, and each flash gives it a new
		// HideOnEndListener.
		fadeAnimation = new AlphaAnimation(1, 0);
		fadeAnimation.setDuration(300);
		icons[0].setImageBitmap(BoardLayout.errorIndicatorBitmap);
		icons[2].setImageBitmap(BoardLayout.pcIndicatorBitmap);
		icons[3].setImageBitmap(BoardLayout.pcIndicatorBitmap);
		icons[4].setImageBitmap(BoardLayout.pcIndicatorBitmap);
	}

	/**
	 * Every icon, the moving piece included, gets the size of pcIndicatorBitmap at the
	 * controller's centered screen position for the square.
	 */
	private void placeView(int square, ImageView icon) {
		int[] xy = new int[2];
		controller.getScreenPosition(xy, square);
		icon.setLayoutParams(new AbsoluteLayout.LayoutParams(
				BoardLayout.pcIndicatorBitmap.getWidth(), 
				BoardLayout.pcIndicatorBitmap.getHeight(), xy[0], xy[1]));
	}

	public void hideSelection() {
		pieceViews[4].setVisibility(View.INVISIBLE);
	}

	public void showSelection(int selectedSq) {
		placeView(selectedSq, pieceViews[4]);
		pieceViews[4].setVisibility(View.VISIBLE);
	}

	/**
	 * The icon starts at the source square and moves by the pixel difference over 400 ms, or at
	 * once with animation switched off. MoveEndListener handles the end.
	 */
	public void animateMove(int move, Bitmap movingPieceBmp) {
		pieceViews[1].setImageBitmap(movingPieceBmp);
		int[] from = new int[2];
		int[] to = new int[2];
		controller.getScreenPosition(from, BoardMath.src(move));
		controller.getScreenPosition(to, BoardMath.dst(move));
		placeView(BoardMath.src(move), pieceViews[1]);
		pieceViews[1].setVisibility(View.VISIBLE); // 移动图标先放到起点
		// The deltas are relative to the icon's layout at the source square; a move one file to
		// the right adds one column step to x and 0 to y.
		moveAnimation = new TranslateAnimation(0, to[0] - from[0], 0,
				to[1] - from[1]);
		// A duration of 0 still ends the animation, so finishMove runs in either case.
		moveAnimation.setDuration(BoardLayout.animationEnabled ? 400 : 0);
		moveAnimation.setAnimationListener(new MoveEndListener(this));
		pieceViews[1].startAnimation(moveAnimation);
	}

	public void hideMoveMarkers() {
		pieceViews[2].setVisibility(View.INVISIBLE);
		pieceViews[3].setVisibility(View.INVISIBLE);
	}

	public void showMoveMarkers(int move) {
		// A move whose source or destination is 0 hides both markers.
		if ((BoardMath.src(move) == 0) || (BoardMath.dst(move) == 0)) {
			hideMoveMarkers();
			return;
		}
		placeView(BoardMath.src(move), pieceViews[2]);
		placeView(BoardMath.dst(move), pieceViews[3]);
		pieceViews[2].setVisibility(View.VISIBLE);
		pieceViews[3].setVisibility(View.VISIBLE);
	}

	public void cancelMoveAnimation() {
		if (moveAnimation != null) {
			moveAnimation.cancel();
			moveAnimation.reset();
		}
	}

	public void flashMarker(int chosen) {
		placeView(chosen, pieceViews[0]);
		fadeAnimation.setAnimationListener(new HideOnEndListener(this));
		pieceViews[0].setVisibility(View.VISIBLE);
		pieceViews[0].startAnimation(fadeAnimation);
	}
}
