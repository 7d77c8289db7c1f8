package com.garrino.chess.search;

import android.util.Log;

/**
 * Transposition table for fast retrieval of game position information. The transposition
 * table is used mainly to store search scores so that transpositions of the move sequence can
 * be identified so the search tree can be reduced.
 */
final class TranspositionTable {

    /**
     * The hash table of board position entries
     */
    public HashEntry[] entries;
    final ChessSearch owner;

    /**
     * Constructor for TranspositionTable class
     */
    public TranspositionTable(ChessSearch owner) {
        super();
        this.owner = owner;
        // Initialize the array of entries as being empty
        entries = new HashEntry[0xffff + 1];
        Log.e("HashTable", "new HashTable");

        // Clear out the table
        for (int i = 0; i < 0xffff + 1; i++)
            entries[i] = new HashEntry(owner);
    }
}
