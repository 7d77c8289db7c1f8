/*
 * Runs a game between the user and a ChessSearch engine, keeping one Position that the Board view
 * draws and the PieceAnimator overlays. Taps go through onBoardTouch and onSquareTapped to
 * applyPlayerMove, which clears myTurn and starts a search when the game goes on. The engine's
 * result arrives via GameHandler at applyComputerMove, which sets myTurn again. Moves and the
 * first two takeback stages start an animation whose end calls finishMove, and that call drives
 * the takeback stages forward. loadFen, loadEndgame and restoreGame all run ensureEngine, setGame
 * and refreshBoard in that order.
 */
package com.garrino.chess.shell;

import android.graphics.Bitmap;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.garrino.chess.BoardLayout;
import com.garrino.chess.GameActivity;
import com.garrino.chess.GameUiUtils;
import com.garrino.chess.R;
import com.garrino.chess.search.BoardMath;
import com.garrino.chess.search.ChessSearch;
import com.garrino.chess.search.ControllerBase;
import com.garrino.chess.search.MoveTable;
import com.garrino.chess.search.Position;

/**
 * Ties the board view, animator and search engine together. Tracks whose turn it is and the undo
 * stages, takebackStage 0 to 2.
 */
public final class GameController extends ControllerBase {

	private GameActivity activity;
	public Board boardView = null;
	public PieceAnimator animator = null;
	public ChessSearch engine = null;
	public Position position = null;
	/**
	 * Set while a hint search runs; it blocks takebacks and further hints, and it tells
	 * GameHandler to play the result for the player.
	 */
	public boolean hintPending = false;
	/**
	 * Starts true, so taps are ignored until setGame clears it.
	 */
	public boolean gameOver = true;
	public boolean myTurn = false;
	/**
	 * 0 means no piece is selected.
	 */
	public int selectedSquare = 0;
	public int playerSide;
	private int gameType;
	private int egIndex;
	private int aiLevel;
	private int hintLevel;
	public byte takebackStage = 0;
	public Button takebackButton;
	public Button hintButton;
	public ImageView sideIndicator;

	public GameController(GameActivity activityScreen, Board boardScreen,
			ImageView[] idleIcons, ImageView sideIcon) {
		activity = activityScreen;
		boardView = boardScreen;
		animator = new PieceAnimator(this, idleIcons);
		sideIndicator = sideIcon;
		// handler is the ControllerBase field, and GameHandler keeps only a weak reference back to
		// this controller.
		handler = new GameHandler(this);
		ensureEngine();
	}

	/**
	 * Handles a search result the user did not request as a hint. myTurn is set true on every
	 * branch, so the takeback button stays usable even after a loss.
	 */
	void applyComputerMove(int move) {
		position.makeMove(move);
		boardView.showPosition(position);
		updateSideIndicator();
		animator.showMoveMarkers(move);
		// The bitmap is read after makeMove, so it shows the piece now standing on the
		// destination.
		animator.animateMove(move, BoardLayout.getPieceBitmap(position.squares[BoardMath.dst(move)]));
		// A repStatus(3) result above 0 selects the repetition branch, but mate is checked first.
		int result = position.repStatus(3);
		if (position.isMate()) {
			gameOver = true;
			myTurn=true;
			Toast.makeText(boardView.getContext(), "您输了，请再接再厉", Toast.LENGTH_LONG).show();
			activity.playSound(BoardLayout.loseSoundId, 0, 1, 1);
			// endGame gets false after a loss, by mate or by perpetual check. Wins and draws pass
			// true.
			activity.endGame(gameType, (byte) 20, false);
		} else if (result > 0 ) {
                int score=position.repValue(result);
		    gameOver = true;
             myTurn=true;
	        String info;
              // For example, repValue -9900 shows the first message, and the third argument below
              // then ends the game with false.
              if(score<-9800){
                   info="长打做负，请再接再厉";
                }else if(score>9800){
                   info="电脑长打，恭喜您取得胜利";
                }else{
                   info="双方不变做和，幸苦了";
                 }			
			Toast.makeText(boardView.getContext(),info, Toast.LENGTH_LONG).show();
			activity.playSound(BoardLayout.winSoundId, 0, 1, 1);
			activity.endGame(gameType, (byte) 20, score >= -9800);
		} else {
			myTurn=true;
		}
	}

	/**
	 * When makeMove returns false, myTurn is left unchanged and the user can tap again.
	 */
	void applyPlayerMove(int move) {
		if (position.makeMove(move)) {
			boardView.showPosition(position);
			updateSideIndicator();
			animator.hideSelection();
			animator.showMoveMarkers(move);
			animator.animateMove(move, BoardLayout.getPieceBitmap(position.squares[BoardMath.dst(move)]));
			int result = position.repStatus(3);
			if (position.isMate()) {
				gameOver = true;
				Toast.makeText(boardView.getContext(), "恭喜您取得胜利", Toast.LENGTH_LONG).show();
				activity.playSound(BoardLayout.winSoundId, 0, 1, 1);
				activity.endGame(gameType, (byte) 20, true);
			} else if (result > 0) {
                int score=position.repValue(result);
		    gameOver = true;
	        String info;
              // These comparisons are mirrored from applyComputerMove: here a score above 9800
              // picks the first message and makes endGame get false.
              if(score>9800){
                   info="长打作负，再接再厉";
                }else if(score<-9800){
                   info="电脑长打，恭喜您取得胜利";
                }else{
                   info="双方不变作和，幸苦了";
                 }					
				Toast.makeText(boardView.getContext(),info, Toast.LENGTH_LONG).show();
				activity.playSound(BoardLayout.winSoundId, 0, 1, 1);
				activity.endGame(gameType, (byte) 20, score <= 9800);
			} else {
				// The engine's reply comes back later through GameHandler to applyComputerMove.
				myTurn = false;
				engine.startSearch(aiLevel, position);
			}
		} else {
			Toast.makeText(boardView.getContext(), "这将导致将军", Toast.LENGTH_LONG).show();
		}
	}

	private void setGame(int gameType, int egIndex, int aiLevel,
			int hintLevel, int playerSide) {
		this.gameType = gameType;
		this.egIndex = egIndex;
		this.aiLevel = aiLevel;
		this.hintLevel = hintLevel;
		this.playerSide = playerSide;
		hintPending = false;
		gameOver = false;
		selectedSquare = 0;
		takebackStage = 0;
	}

	/**
	 * Two-tap selection. The first tap must hit a piece that carries the player's side tag. The
	 * second tap either completes a legal move, reselects another of the player's own pieces, or
	 * clears the selection with an error flash.
	 */
	private void onSquareTapped(int square) {
		if (gameOver)
			return;
		if (0 == selectedSquare) {
			// 尚未选子，先选一个子
			if ((position.squares[square] & BoardMath.sideTag(playerSide)) != 0) {
				activity.playSound(BoardLayout.selectSoundId, 0, 1, 1);
				selectedSquare = square;
				animator.showSelection(selectedSquare);
			} else {
				animator.flashMarker(square);
				activity.playSound(BoardLayout.illegalSoundId, 0, 1, 1);
			}
		} else {
			int move = BoardMath.move(selectedSquare, square);
			if (position.isLegalMove(move)) {
				selectedSquare = 0;
				animator.hideSelection();
				applyPlayerMove(move);
			} else if ((position.squares[square] & BoardMath.sideTag(playerSide)) != 0) {
				// 这一步不能走，改选己方的另一个子
				selectedSquare = square;
				animator.showSelection(selectedSquare);
				activity.playSound(BoardLayout.selectSoundId, 0, 1, 1);
			} else {
				selectedSquare = 0;
				animator.hideSelection();
				animator.flashMarker(square);
				activity.playSound(BoardLayout.illegalSoundId, 0, 1, 1);
			}
		}
	}

	/**
	 * When cancelPendingResult returns true, the running engine is reused with the current
	 * position. Otherwise its table moves into a new ChessSearch, and the position is replaced.
	 */
	private final void ensureEngine() {
		if (null == position)
			position = new Position();
		if (engine == null)
			engine = new ChessSearch(this, null);
		else {
			if (engine.cancelPendingResult()) {
				Log.e("重用AIEngine", "重用AIEngine");
			} else {//没能安全取消，取回旧表重建engine
				Object savedObj = engine.detachTable();
				engine = new ChessSearch(this, savedObj);
				position = new Position();
				Log.e("旧表重建AIEngine", "旧表重建AIEngine");
			}
		}
	}

	private final void refreshBoard() {
		// A playerSide other than 0 flips the view; this must come before setPositionSilently,
		// which does the redraw.
		boardView.setBoardOrientation(playerSide != 0);
		boardView.setPositionSilently(position);
		int lastMove = position.lastMove();
		animator.showMoveMarkers(lastMove);
		updateSideIndicator();
		// If the player's side is not the one to move, for example in a loaded position, the
		// engine starts its search right away.
		if (position.sidePlayer == playerSide)
			myTurn = true;
		else {
			myTurn = false;
			engine.startSearch(aiLevel, position);
		}
	}

	private void updateSideIndicator() {
		if (position.sidePlayer == 0)
			sideIndicator.setBackgroundResource(R.drawable.token_red);
		else
			sideIndicator.setBackgroundResource(R.drawable.token_black);
	}

	/**
	 * Returns null once gameOver is set, so callers must handle null.
	 */
	public final MoveInfo buildMoveInfo() {
		if (gameOver)
			return null;
		MoveInfo info = new MoveInfo();
		info.gameType = gameType;
		info.egIndex = egIndex;
		info.aiLevel = aiLevel;
		info.hintLevel = hintLevel;
		info.playerSide = playerSide;
		position.saveTo(info); 
		return info;
	}

	public void onBoardTouch(int x, int y) {
		if (!gameOver && myTurn) {
			int square = boardView.pointToIndex
					(x - BoardLayout.layoutRects[5][BoardLayout.indexLeft], 
							y - BoardLayout.layoutRects[5][BoardLayout.indexTop]);
			if (square != -1)
				onSquareTapped(square);
		}
	}

	/**
	 * Must run after loadFen, which sets gameType 1 and egIndex 0. For endgames egIndex
	 * holds the entry index.
	 */
	public final void loadEndgame(int egSetIndex, int egIndex,
			int playerSide, int aiLevel, int hintLevel) {
		loadFen(MoveTable.endgameFens[egSetIndex][egIndex], playerSide, aiLevel, hintLevel);
		this.gameType = 2;
		this.egIndex = egIndex;
	}

	/**
	 * Ignored unless it is the player's turn and nothing is pending. hintPending makes GameHandler
	 * apply the result as the player's move.
	 */
	public final void onHintButton(Button button) {
		if (!myTurn || gameOver || hintPending)
			return;
		hintPending = true;
		hintButton = button;
		GameUiUtils.setPressedButtonBackground(hintButton);
		engine.startSearch(hintLevel, position);
	}

	/**
	 * ensureEngine runs before loadFrom because it may replace position.
	 */
	public final void restoreGame(MoveInfo game) {
		ensureEngine();
		position.loadFrom(game);
		setGame(game.gameType, game.egIndex, game.aiLevel,
				game.hintLevel, game.playerSide);
		refreshBoard();
	}

	public final void loadFen(String fen, int playerSide, int aiLevel,
			int hintLevel) {
		// A running move animation is stopped before the position is replaced.
		animator.cancelMoveAnimation();
		ensureEngine();
		position.fromFen(fen);
		setGame(1, 0, aiLevel, hintLevel, playerSide);
		refreshBoard();
	}

	public final void getScreenPosition(int[] screen, int pos) {
		boardView.indexToScreenCentered(screen, pos);
	}

	/**
	 * The table returned by detachTable is not kept, so a later ensureEngine builds a fresh
	 * Position and an engine with no table.
	 */
	public final void dispose() {
		position = null;
		engine.detachTable();
		engine = null;
	}

	/**
	 * The new levels apply from the next startSearch.
	 */
	public void setLevels(int aiLevel, int hintLevel) {
		this.aiLevel = aiLevel;
		this.hintLevel = hintLevel;
	}

	/**
	 * Stages advance through finishMove. Stage 0 undoes one move and animates it back, and the end
	 * of that animation calls this method again for stage 1. Stage 1 undoes a second move without
	 * rechecking canRetract. The next animation end brings stage 2, which restores the marker,
	 * myTurn and the button.
	 */
	public void onTakebackButton(Button button) {
		if (hintPending)
			return;
		int backMove;
		switch (takebackStage) {
		case 0: // 开始悔棋，先退回一步
			if (!myTurn || !position.canRetract(playerSide))
				break;
			// gameOver is cleared so a game that just ended can continue from the earlier
			// position; myTurn false blocks taps while the stages run.
			gameOver = false;
			myTurn = false;
			takebackStage = 1;
			takebackButton = button;
			GameUiUtils.setPressedButtonBackground(takebackButton);
			position.undoMove();
			boardView.showPositionWithLastMove(position);
			// The reversed undone move runs from where the piece stood back to where it came from,
			// so the animation plays the move backwards.
			backMove = BoardMath.reverseMove(position.lastUndoneMove());
			Bitmap pieceBitmap = BoardLayout.getPieceBitmap(position.squares[BoardMath.dst(backMove)]);
			animator.showMoveMarkers(backMove);
			animator.animateMove(backMove, pieceBitmap);
			break;
		case 1: // 第一步动画结束后，再退回一步
			takebackStage = 2;
			position.undoMove();
			boardView.showPositionWithLastMove(position);
			backMove = BoardMath.reverseMove(position.lastUndoneMove());
			pieceBitmap = BoardLayout.getPieceBitmap(position.squares[BoardMath.dst(backMove)]);
			animator.showMoveMarkers(backMove);
			animator.animateMove(backMove, pieceBitmap);
			break;
		case 2:// 悔棋结束，恢复成模式0
			takebackStage = 0;
			boardView.clearHighlight();
			// After the two undos, the markers show the position's current last move, or are
			// hidden when its source or destination is 0.
			backMove = position.lastMove();
			animator.showMoveMarkers(backMove);
			myTurn = true;
			GameUiUtils.setButtonBackground(takebackButton, true);
			break;
		}
	}

	public boolean canTakeBack() {
		return myTurn && position.canRetract(playerSide);
	}

	/**
	 * Called when a move animation ends. clearHighlight reveals the real destination square, and a
	 * nonzero takebackStage chains into the next takeback stage.
	 */
	public void finishMove() {
		int soundId = BoardLayout.movePcSoundId;
		// myTurn true picks movePlayerSoundId, switched to captureSoundId when the side to move is
		// in check; otherwise movePcSoundId plays.
		if (myTurn) {
			soundId = BoardLayout.movePlayerSoundId;
			if (position.inCheck())
				soundId = BoardLayout.captureSoundId;
		}
		activity.playSound(soundId, 0, 1, 1);
		boardView.clearHighlight();
		if (takebackStage != 0)
			onTakebackButton(takebackButton);
	}
	
	public int getAiLevel() {
		return aiLevel;
	}

	public int getHintLevel(){
		return hintLevel;
	}
	
	public int getPlayerSide() {
		return playerSide;
	}
	
	public int getEgIndex() {
		return egIndex;
	}
}
