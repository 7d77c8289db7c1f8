/*
 * Holds the chosen values sent up with a result; each sender fills only the fields it needs.
 */
package com.garrino.chess.popwin;

public final class GameOptions {
        public int side;
        public int level;
        public int hintLevel;
        public int egSetIndex;
        public int egIndex;
}
