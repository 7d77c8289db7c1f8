package com.garrino.chess.search;

/**
 * Orders generated moves so that the most promising are searched first.
 */
final class MoveOrder {

    private MoveOrder() {
    }

    /**
     * Sorts moves[lo..hi] (hi inclusive), highest key first. Mode 0 keys each move by
     * history[move], mode 1 by captureValues[i] of the move at index i.
     *
     * @param keys Scratch array at least as long as moves, overwritten with the keys
     */
    static void sort(int[] moves, int[] keys, int lo, int hi, byte mode, int[] history, int[] captureValues) {
        for (int i = lo; i <= hi; i++)
            keys[i] = mode == 0 ? history[moves[i]] : captureValues[i];
        // Insertion sort: lists are short and it keeps generation order among equal keys.
        for (int i = lo + 1; i <= hi; i++) {
            int move = moves[i], key = keys[i], j = i - 1;
            for (; j >= lo && keys[j] < key; j--) {
                moves[j + 1] = moves[j];
                keys[j + 1] = keys[j];
            }
            moves[j + 1] = move;
            keys[j + 1] = key;
        }
    }
}
