/*
 * Runs one search off the caller's thread, keeping the pending result uncancellable until it is
 * sent.
 */
package com.garrino.chess.search;

final class SearchTask implements Runnable {
    final ChessSearch owner;

    SearchTask(ChessSearch owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.setEnabled(false);
        owner.iterate();
        owner.sendResult();
        owner.setEnabled(true);
    }
}
