/*
 * Custom view that draws the pieces from its own copy of a Position's 256-entry square array on a
 * 10-by-9 grid, and converts between touch points, square indexes and screen pixels. Each load
 * copies the squares and records the last move, plus a piece to show on that move's destination.
 * While showHighlight is set, drawPieces draws that piece there instead of the real one, so the
 * animated piece can travel over it. The flipped flag mirrors squares through BoardMath.squareFlip
 * in drawing, hit-testing and indexToScreen alike.
 */
package com.garrino.chess.shell;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.garrino.chess.BoardLayout;
import com.garrino.chess.search.BoardMath;
import com.garrino.chess.search.Position;

public final class Board extends View {

	private Paint paint;

	private int lastMove;

	/**
	 * While true, drawPieces draws highlightPiece on lastMove's destination, and a highlightPiece
	 * of 0 leaves that square empty.
	 */
	private boolean showHighlight = false;
	private int highlightPiece;
	/**
	 * Null until the first load, and onDraw draws no pieces while it is null.
	 */
	private byte[] board;
	private boolean flipped = false;

	public Board(Context context, AttributeSet set) {
		super(context, set);
		paint = new Paint();
	}

	private final void drawPieces(Canvas canvas) {
		float x = BoardLayout.boardLeft;
		float y = BoardLayout.boardTop;
		int lastTo = BoardMath.dst(lastMove); // special handle for last step
		// Rows 3 to 12 and columns 3 to 11 give 10 by 9 cells; for example, i=3, j=3 unflipped is
		// coordXY(3,3), drawn at boardLeft, boardTop.
		for (int i = 3; i <= 12; i++) {
			for (int j = 3; j <= 11; j++) {
				int position;
				if (flipped)
					position = BoardMath.squareFlip(BoardMath.coordXY(j, i));
				else
					position = BoardMath.coordXY(j, i);
				int piece = board[position];
				if (position == lastTo && showHighlight)
					piece = highlightPiece;
				if (piece != 0) { // with piece on board, draw it
					Bitmap pieceBitmap = BoardLayout.getPieceBitmap(piece);
					canvas.drawBitmap(pieceBitmap, (int) x, (int) y, paint);
				}
				// Columns step by cellSize minus a tenth of scale and rows by cellSize minus
				// scale; indexToScreen uses the same steps, so the overlay icons line up with the
				// drawn pieces.
				x += BoardLayout.cellSize - BoardLayout.scale * 0.1F;
			}
			y += BoardLayout.cellSize - BoardLayout.scale;
			x = BoardLayout.boardLeft;
		}
	}

	/**
	 * undo true is the takeback case. The board copy is taken once, so later changes to
	 * position do not show until the next load.
	 */
	private void loadPosition(Position position, boolean undo) { // 将指定局面搬移到画布
		// The array is allocated on the first load and reused on every later one.
		if (board == null)
			board = new byte[256]; // 初始化
		for (int i = 0; i < 256; i++) {
			board[i] = position.squares[i];
		}
		// 悔棋时取被撤销着法的反向着法，否则取最后一着
		lastMove = undo ? BoardMath.reverseMove(position.lastUndoneMove()) : position
				.lastMove();
		// 悔棋时目标格不替换，否则目标格先显示被吃的子
		highlightPiece = undo ? 0 : position.capturedPiece();
	}

	/**
	 * Returns -1 outside the board rectangle. Example: x = boardLeft + 2.5 * cellSize gives file 5,
	 * before any flip.
	 */
	public int pointToIndex(float x, float y) {
		float boardLeft = BoardLayout.boardLeft;
		if (x < boardLeft || x > boardLeft + BoardLayout.boardWidth
				|| y < BoardLayout.boardTop
				|| y > BoardLayout.boardTop + BoardLayout.boardHeight)
			return -1;
		int retX = (int) ((x - boardLeft) / BoardLayout.cellSize) + 3;
		int retY = (int) ((y - BoardLayout.boardTop) / BoardLayout.cellSize) + 3;
		int square = BoardMath.coordXY(retX, retY);
		return flipped ? BoardMath.squareFlip(square) : square;
	}

	public final void clearHighlight() {
		showHighlight = false;
		invalidate();
	}

	/**
	 * This does not invalidate; refreshBoard follows it with setPositionSilently, which redraws.
	 */
	public final void setBoardOrientation(boolean value) {
		flipped = value;
	}

	/**
	 * Loads with the captured piece shown on the destination until clearHighlight is called.
	 */
	public final void showPosition(Position position) {
		showHighlight = true;
		loadPosition(position, false);
		invalidate();
	}

	/**
	 * Inverse of the drawPieces placement: file 3 maps to boardLeft, and file 5 gives boardLeft +
	 * 2 * (cellSize - 0.1 * scale).
	 */
	public final void indexToScreen(int[] point, int i) {
		if (flipped)
			i = BoardMath.squareFlip(i);
		int rank = BoardMath.rankY(i);
		int file = BoardMath.fileX(i);
		point[0] = (int) (BoardLayout.boardLeft + (file - 3)
				* (BoardLayout.cellSize - BoardLayout.scale * 0.1F));
		point[1] = (int) (BoardLayout.boardTop + (rank - 3)
				* (BoardLayout.cellSize - BoardLayout.scale));
	}

	/**
	 * Takeback variant: the reversed undone move is marked and its destination is drawn empty
	 * until clearHighlight is called.
	 */
	public final void showPositionWithLastMove(Position position) {
		showHighlight = true;
		loadPosition(position, true);
		invalidate();
	}

	/**
	 * Adds the same layoutRects[5] shift that onBoardTouch subtracts before hit-testing.
	 */
	public final void indexToScreenCentered(int[] screen, int i) {
		indexToScreen(screen, i);
		screen[0] += BoardLayout.layoutRects[5][BoardLayout.indexLeft];
		screen[1] += BoardLayout.layoutRects[5][BoardLayout.indexTop];
	}

	/**
	 * Loads with no highlight, so the board shows exactly the copied squares.
	 */
	public final void setPositionSilently(Position position) {
		showHighlight = false;
		loadPosition(position, false);
		invalidate();
	}

	protected void onDraw(Canvas canvas) {
		// Before any load, board is null, so only the default drawing runs.
		if (board == null) {
			super.onDraw(canvas);
			return;
		}
		super.onDraw(canvas);
		canvas.drawColor(0);
		drawPieces(canvas);
	}
}
