package com.garrino.chess.search;

import android.os.Handler;

/**
 * Base of the object that receives search results. ChessSearch posts its best move to handler as
 * message 0 with the move in arg1.
 */
public abstract class ControllerBase {

    /**
     * Handler that the search result is sent to, set by the subclass
     */
    protected Handler handler;
}
