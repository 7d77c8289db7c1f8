package com.garrino.chess.shell;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.garrino.chess.GameUiUtils;

import java.lang.ref.WeakReference;

/**
 * Delivers engine results. The weak reference stops queued messages from keeping the controller
 * alive.
 */
class GameHandler extends Handler {
	private final WeakReference controllerRef;

	public GameHandler(GameController game) {
		controllerRef = new WeakReference(game);
	}

	public void handleMessage(Message message) {
		GameController game = (GameController) controllerRef.get();
		// Only what 0 carries a move, in arg1.
		if (message.what != 0)
			return;
		Log.e("msg received time","" + System.currentTimeMillis());
		if (game == null)
			return;
		// hintPending marks a search started by the button. Its result becomes the player's move,
		// and the button is reset.
		if (!game.hintPending) {
			game.applyComputerMove(message.arg1);
		} else {
			game.hintPending = false;
			GameUiUtils.setButtonBackground(game.hintButton, true);
			game.applyPlayerMove(message.arg1);
		}
	}
}
