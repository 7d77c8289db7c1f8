package com.garrino.chess.search;

/**
 * Entry for transposition table
 */
final class HashEntry {

    /**
     * Moves left to search
     */
    public byte depth = 0;

    /**
     * Bound type of the stored score
     */
    public byte bound = 0;

    /**
     * Value of the board position
     */
    public short score = 0;

    /**
     * Best resulting move
     */
    public int bestMove = 0;

    /**
     * Lock for a transposition table
     */
    public int lockHigh = 0;

    /**
     * Lock for a transposition table
     */
    public int lockLow = 0;
    /**
     * Depth fits a byte because search depth never exceeds 32. A mate score stored with its ply
     * offset fits a short.
     */
    final ChessSearch owner;

    HashEntry(ChessSearch owner) {
        this.owner = owner;
    }

    /**
     * Set an entry with the parameters
     *
     * @param depth    Moves left to search
     * @param bound    Bound type of the score
     * @param score    Value of the board
     * @param bestMove Best resulting move
     * @param hi       Lock for a transposition table entry
     * @param lo       Lock for a transposition table entry
     */
    public final void set(int depth, int bound, int score, int bestMove, int hi, int lo) {
        // Called with all zeros by clearHash to empty the entry, so a later store always replaces
        // it.
        this.depth = (byte) depth;
        this.bound = (byte) bound;
        this.score = (short) score;
        this.bestMove = bestMove;
        lockHigh = hi;
        lockLow = lo;
    }
}
