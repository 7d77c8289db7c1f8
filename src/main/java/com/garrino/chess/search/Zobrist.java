package com.garrino.chess.search;

import java.util.Random;

/**
 * Hash of a position: key picks the transposition table slot, lockHigh and lockLow verify it.
 * Each is the XOR of the values of every piece on its square, and of SIDE when black is to move.
 */
final class Zobrist {

    /**
     * Values for black to move
     */
    static final Zobrist SIDE;

    /**
     * Values for each piece code (8..22) on each square
     */
    static final Zobrist[][] PIECES = new Zobrist[23][256];

    public int key;
    public int lockHigh;
    public int lockLow;

    static {
        // Fixed seed: every run builds the same tables, so a position always hashes the same.
        Random random = new Random(0x5a0b1c2dL);
        SIDE = random(random);
        for (int pc = 0; pc < 23; pc++)
            for (int sq = 0; sq < 256; sq++)
                PIECES[pc][sq] = random(random);
    }

    private static Zobrist random(Random random) {
        Zobrist z = new Zobrist();
        z.key = random.nextInt();
        z.lockHigh = random.nextInt();
        z.lockLow = random.nextInt();
        return z;
    }

    /**
     * Toggles the values of z in or out of this hash
     */
    void xor(Zobrist z) {
        key ^= z.key;
        lockHigh ^= z.lockHigh;
        lockLow ^= z.lockLow;
    }
}
