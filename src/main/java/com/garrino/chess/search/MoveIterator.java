/*
 * Hands out a node's moves one at a time in a fixed order: the hash move, then two killers, then
 * all other generated moves in history-sorted order. It borrows its move array from the search's
 * pool, so close must be called afterwards to return it. A return of 0 ends the sequence.
 */
package com.garrino.chess.search;

final class MoveIterator {

    /**
     * Generated move list
     */
    private int[] moves;
    private int stage;
    private int killer1;
    private int killer2;
    private int index;
    private int count;

    /**
     * Hash move if any
     */
    private int hashMove;
    private ChessSearch searcher;
    private Position position;
    final ChessSearch owner;

    public MoveIterator(ChessSearch owner, Position position, ChessSearch searcher, int hashMove) {
        this.owner = owner;
        this.position = position;
        this.searcher = searcher;
        this.hashMove = hashMove;
        // Killers are read per ply, so position.ply must stay below 32.
        killer1 = searcher.killers[position.ply][0];
        killer2 = searcher.killers[position.ply][1];

        // Generate at the new level
        moves = this.searcher.pool.acquire();
        stage = 1;
    }

    public final void close() {
        searcher.pool.release(moves);
    }

    public final int next() {
        // Cases fall through on purpose; each stage is advanced before its test, so a returned
        // move resumes at the next stage. A killer is tried only if nonzero, differs from the hash
        // move and is legal.
        switch (stage) {
            case 1:
                stage = 2;
                if (hashMove != 0)
                    if (position.isLegalMove(hashMove))
                        return hashMove;
            case 2:
                stage = 3;
                if (killer1 != hashMove)
                    if (killer1 != 0)
                        if (position.isLegalMove(killer1))
                            return killer1;
            case 3:
                stage = 4;
                if (killer2 != hashMove)
                    if (killer2 != 0)
                        if (position.isLegalMove(killer2))
                            return killer2;
            case 4:
                stage = 5;
                // Full generation happens only here, after the cheap candidates, so a cutoff on
                // them skips it.
                count = position.generateMoves(moves, false);
                MoveOrder.sort(moves, owner.sortKeys, 0, count - 1, (byte) 0, searcher.history, null);
                index = 0;
            case 5:
                while (index < count) {
                    int move = moves[index++];
                    // Skips moves already offered in the earlier stages so none is searched twice.
                    if (move != hashMove)
                        if (move != killer1)
                            if (move != killer2)
                                return move;
                }
        }
        return 0;

    }
}
