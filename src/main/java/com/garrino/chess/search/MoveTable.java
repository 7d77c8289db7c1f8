package com.garrino.chess.search;

/**
 * Endgame positions for the endgame mode, red to move and able to win.
 */
public final class MoveTable {

    /**
     * Hand-made endgames, each legal with neither side in check. The first is a mate in one:
     * the chariot goes to the top rank while the pawn and the facing kings rule covers the escapes.
     */
    private static final String[] ENDGAMES = {
            "3k5/9/3P5/9/9/8R/9/p8/9/4K4 w",
            "3ak4/4a4/9/9/R8/9/9/9/9/3K5 w",
            "2b1k4/9/4b4/9/9/1R7/9/9/9/3K5 w",
            "4k4/9/4n4/9/9/9/9/8R/9/3K5 w",
            "3k5/9/9/9/9/9/9/9/4A4/4KC3 w",
            "4k4/9/9/9/9/2N6/9/9/9/3K5 w",
            "4k4/4a4/9/2P3P2/9/9/9/9/9/3K5 w",
            "3aka3/9/9/9/9/2N6/9/7C1/9/3K5 w",
            "2bakab2/9/9/4P4/9/9/9/9/9/R2K5 w",
            "3k5/4a4/9/9/4P4/9/9/6N2/9/5K3 w",
            "4ka3/9/9/9/3P5/9/9/9/4C4/3K5 w",
            "4k4/9/9/9/9/2r6/9/9/R7R/5K3 w",
            "3aka3/9/9/9/9/9/9/2C6/9/R2K5 w",
            "2bk5/4a4/9/3P1P3/9/9/9/5N3/9/4K4 w",
            "4k4/9/4c4/9/9/9/9/9/9/3K1R3 w",
            "3k5/4a4/9/9/6n2/9/2P6/9/9/4K3R w",
    };

    /**
     * Endgame for each chapter and entry; the list above repeats to fill every slot.
     */
    public static final String[][] endgameFens = new String[17][256];

    static {
        for (int set = 0; set < 17; set++)
            for (int entry = 0; entry < 256; entry++)
                endgameFens[set][entry] = ENDGAMES[(set * 256 + entry) % ENDGAMES.length];
    }

    private MoveTable() {
    }
}
