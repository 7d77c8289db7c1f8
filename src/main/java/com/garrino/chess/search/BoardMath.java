package com.garrino.chess.search;

/**
 * Square and move arithmetic. A square is x + y * 16 in a 16x16 space whose playing area is
 * files 3..11 and ranks 3..12, black's back rank at rank 3 and red's at rank 12. A move is
 * src + dst * 256, so it stays below 65536; 0 means no move.
 */
public final class BoardMath {

    /**
     * Search time in milliseconds for each AI level, lowest level first
     */
    public static final int[] searchTimes = {100, 250, 500, 1000, 2000, 3000};

    private BoardMath() {
    }

    /**
     * Square of file x and rank y
     */
    public static int coordXY(int x, int y) {
        return x + (y << 4);
    }

    /**
     * File of a square
     */
    public static int fileX(int sq) {
        return sq & 15;
    }

    /**
     * Rank of a square
     */
    public static int rankY(int sq) {
        return sq >> 4;
    }

    /**
     * The same square seen from the other side of the board
     */
    public static int squareFlip(int sq) {
        return 254 - sq;
    }

    /**
     * Move from src to dst
     */
    public static int move(int src, int dst) {
        return src + (dst << 8);
    }

    /**
     * Source square of a move
     */
    public static int src(int mv) {
        return mv & 255;
    }

    /**
     * Destination square of a move
     */
    public static int dst(int mv) {
        return (mv >> 8) & 255;
    }

    /**
     * The move that goes back from the destination to the source
     */
    public static int reverseMove(int mv) {
        return move(dst(mv), src(mv));
    }

    /**
     * Bit that marks the pieces of a side: 8 for red (side 0), 16 for black (side 1)
     */
    public static int sideTag(int side) {
        return 8 << side;
    }
}
