package com.garrino.chess.search;

import android.os.Message;

/**
 * Chess move search engine. Searches a chess position for the best move by brute force.
 * Uses alpha-beta pruning, iterative deepening, and quiescence search, with a transposition table.
 */
public final class ChessSearch {

    /**
     * Done search callback
     */
    private ControllerBase callback;

    /**
     * Transposition table
     */
    private TranspositionTable table;

    /**
     * Number of milliseconds to search for
     */
    private long timeLimit;

    /**
     * Start of time of search
     */
    private long startTime;

    /**
     * Index into the search time table
     */
    private int timeIndex;

    /**
     * History table for move ordering of moves not in transposition table.
     */
    int[] history = new int[65536];

    /**
     * Killer moves for each depth
     */
    int[][] killers = new int[32][];

    /**
     * Constructor
     *
     * @param callback           Callback to parent object
     * @param transpositionTable Object with big transposition table (can be null)
     */
    public ChessSearch(ControllerBase callback, Object transpositionTable) {
        super();

        this.callback = callback;

        // A table handed in, typically one returned by detachTable, is reused as is and must be a
        // TranspositionTable; otherwise a fresh 65536-entry table is built.
        this.table = transpositionTable == null ? new TranspositionTable(this) : (TranspositionTable) transpositionTable;
        // Two killer slots for each of the 32 plies; storeHistory and MoveIterator index these by
        // ply, so ply must stay below 32.
        for (int i = 0; i < 32; i++) {
            this.killers[i] = new int[2];
        }
    }

    /**
     * Every ply in use holds one array from this pool until it releases it, so each acquire must
     * be paired with a release on every exit path.
     */
    IntArrayPool pool = new IntArrayPool(this);

    /**
     * Scratch keys for move ordering
     */
    int[] sortKeys = new int[128];

    /**
     * Best move found
     */
    private int bestMove = 0;

    /**
     * Current position being searched
     */
    private Position position = null;

    /**
     * Depth-first search to find the best move at specified depth.
     *
     * @param depth Depth to search to
     * @return Score of the best move found
     */
    private final int searchDepth(int depth) {
        // -10000 is below any real score and marks "no legal move searched yet"; the first legal
        // move gets the full window.
        int maximum = -10000;
        int move;

        // Get the first move
        MoveIterator moveIter = new MoveIterator(this, position, this, this.bestMove);

        // Test moves
        for (move = moveIter.next(); move != 0; move = moveIter.next()) {
            // Verify legality
            if (position.makeMove(move)) {
                int score, nextDepth;

                // Depth extensions
                if (position.inCheck())
                    nextDepth = depth;
                else
                    nextDepth = depth - 1;

                // Search next level depth-first
                if (maximum == -10000)
                    score = -this.alphaBeta(-10000, 10000, nextDepth, true);
                else {
                    // Null-window test against the current best: only a move that beats maximum is
                    // searched again with the full window.
                    score = -this.alphaBeta(-maximum - 1, -maximum, nextDepth, false);
                    if (score > maximum)
                        score = -this.alphaBeta(-10000, -maximum, nextDepth, true);
                }

                // Unmake move
                position.undoMove();

                // Keep track of the best move
                if (score > maximum) {
                    maximum = score;
                    this.bestMove = move;
                }
            }

            // Stop without storing results when the time is up
            if (System.currentTimeMillis() - this.startTime >= timeLimit) {
                // The iterator's array goes back to the pool before the early return. bestMove may
                // already hold a move found in this unfinished iteration.
                moveIter.close();
                return maximum;
            }
        }

        // Bound 3 below marks an exact score: every root move was searched with at least a full
        // window.
        moveIter.close();

        // Store value in hash table
        this.storeHash(depth, 3, maximum, this.bestMove);

        // Store history for move ordering
        this.storeHistory(this.bestMove, depth, position.ply);

        return maximum;
    }

    /**
     * Quiescence search function. Searches the position at a leaf of the search tree to make sure that
     * search horizon effects do not influence a move, especially if there is a
     * capture response to a move. Horizon effects can change the score of a
     * move substantially, even to the point of resulting in a bad move being chosen.
     *
     * @param alpha Lower bound, any score below that can be ignored
     * @param beta  Upper bound, any score above that can be ignored
     * @return Quiescent score
     */
    private final int quiesce(int alpha, int beta) {
        int score;

        // Is the position already decided
        int matePath = position.repStatus(1);
        // Nonzero means the game is decided here; repValue turns that into a score.
        if (matePath != 0)
            // Score the decided position
            return position.repValue(matePath);
        else if (position.ply != 32) {
            int move, maximum = -10000;

            // Released before each of the early returns below as well as at the end.
            int[] moves = pool.acquire();

            // Check state determines which moves are generated
            int size;
            if (position.inCheck()) {
                // Generate all moves if in check
                size = position.generateMoves(moves, false);
                // In check there is no stand-pat. Every evasion is searched, ordered by the
                // history table.
                MoveOrder.sort(moves, sortKeys, 0, size - 1, (byte) 0, this.history, null);
            } else {
                // Stand-pat evaluation
                score = position.evaluate();
                // An evaluation of -10000 or less is not used as a stand-pat score, so maximum
                // stays -10000.
                if (score > -10000) {
                    // Check for pat score
                    if (score >= beta) {
                        pool.release(moves);
                        return score;
                    }
                    // Alpha beta tests
                    maximum = score;
                    if (score > alpha)
                        alpha = score;
                }

                // Generate forcing moves
                size = position.generateMoves(moves, true);
                // Only forcing moves are searched here, ordered by captureValues instead of
                // history.
                MoveOrder.sort(moves, sortKeys, 0, size - 1, (byte) 1, null, position.captureValues);
            }

            for (int i = 0; i < size; i++) {
                move = moves[i];
                if (position.makeMove(move)) {
                    // Search the side to move
                    score = -this.quiesce(-beta, -alpha);

                    // Unmake move
                    position.undoMove();

                    // Alpha-beta tests
                    if (score > maximum) {
                        maximum = score;
                        if (score >= beta) {
                            pool.release(moves);
                            return score;
                        }
                        if (score > alpha)
                            alpha = score;
                    }
                }
            }

            pool.release(moves);

            // Is there no score
            if (maximum == -10000)
                return position.ply - 10000;

            return maximum;
        } else
            return position.evaluate();
    }

    /**
     * Alpha Beta search function. Alpha-beta search is a reduced brute force solution
     * space search, heuristic, depth-first tree search for minimax solutions in board game trees.
     * This algorithm is far superior to negamax but still maintains its simplicity.
     *
     * @param alpha  Lower bound, any score below that can be ignored
     * @param beta   Upper bound, any score above that can be ignored
     * @param depth  Depth left to explore to
     * @param nulled Set if the opposing side passed on the move
     * @return Score of the best move found in this scope of exploration
     */
    private final int alphaBeta(int alpha, int beta, int depth, boolean nulled) {
        // Examine leaf nodes
        if (depth <= 0)
            return this.quiesce(alpha, beta);

        // Is the position already decided
        int matePath = position.repStatus(1);
        if (matePath != 0)
            // Score the decided position
            return position.repValue(matePath);
        else if (position.ply == 32)
            return position.evaluate();

        // Probe the hash table
        int[] bestMove = new int[1];
        // -10000 means no usable stored score. bestMove[0] still receives the stored move, if any,
        // for ordering.
        int score = this.probeHash(alpha, beta, depth, bestMove);
        if (score > -10000)
            return score;

        // Null move is tried only when the previous move was not a null move, the side to move is
        // not in check, and the position allows it. Passing true stops the child from passing
        // again.
        if (!nulled && !position.inCheck() && position.canNullMove()) {
            // Do null move here
            position.makeNullMove();

            // Search with alternate depth
            score = -this.alphaBeta(-beta, 1 - beta, depth - 2 - 1, true);

            // Unmake move
            position.undoNullMove();

            // Did a cut-off occur
            if (score >= beta)
                return score;
        }

        // Get the first move
        MoveIterator moveIter = new MoveIterator(this, position, this, bestMove[0]);

        int move, maximum = -10000;
        // Bound 1 is an upper bound: no move raised alpha. It becomes 3 (exact) when alpha is
        // raised, or 2 (lower bound) on a cut-off.
        int hashFlag = 1;
        // Reset after the iterator has taken the hash move, so only a move that raised alpha or
        // caused a cut is stored and credited.
        bestMove[0] = 0;

        for (move = moveIter.next(); move != 0; move = moveIter.next()) {
            // Verify legality
            if (position.makeMove(move)) {
                int nextDepth;

                // Depth extensions
                if (position.inCheck())
                    nextDepth = depth;
                else
                    nextDepth = depth - 1;

                // Search next level depth-first
                if (maximum == -10000)
                    score = -this.alphaBeta(-beta, -alpha, nextDepth, false);
                else {
                    // Null window around alpha. A re-search with the full window happens only when
                    // the score falls strictly inside (alpha, beta).
                    score = -this.alphaBeta(-alpha - 1, -alpha, nextDepth, false);
                    if (score > alpha && score < beta)
                        score = -this.alphaBeta(-beta, -alpha, nextDepth, false);
                }

                // Unmake move
                position.undoMove();

                // Alpha-beta tests
                if (score > maximum) {
                    maximum = score;
                    if (score >= beta) {
                        hashFlag = 2;
                        bestMove[0] = move;
                        break;
                    }
                    if (score > alpha) {
                        alpha = score;
                        hashFlag = 3;
                        bestMove[0] = move;
                    }
                }
            }
        }

        moveIter.close();

        // Is there no score
        if (maximum == -10000)
            return position.ply - 10000;

        // Store value in hash table
        this.storeHash(depth, hashFlag, maximum, bestMove[0]);

        // Store history for move ordering
        if (bestMove[0] != 0)
            this.storeHistory(bestMove[0], depth, position.ply);

        return maximum;
    }

    /**
     * Returns -10000 when there is no usable score. hashMove is always written, with 0 when
     * nothing matches.
     */
    private final synchronized int probeHash(int alpha, int beta, int depth, int[] hashMove) {
        if (table == null) {
            hashMove[0] = 0;
            return -10000;
        }

        // Probe hash entry
        HashEntry entry = table.entries[position.zobrist.key & 0xffff];

        // Test for match
        if (entry.lockHigh != position.zobrist.lockHigh || entry.lockLow != position.zobrist.lockLow) {
            hashMove[0] = 0;
            return -10000;
        }

        // Let move ordering code use hash move
        hashMove[0] = entry.bestMove;

        int compensation = Math.abs(entry.score);
        // The stored score, adjusted below when it is a mate score. Callers test for -10000, the
        // "no usable score" value.
        int matePath = entry.score;
        boolean mateScore = false;

        // Stored mate scores are distances from the node where they were stored. Subtracting the
        // current ply turns a stored 9984 at ply 2 into 9982.
        if (compensation > 9900) {
            // Mate scores are compensated for the distance from being the current evaluation
            // to reward finding a shorter mate
            if (entry.score > 9800)
                matePath = entry.score - position.ply;
            else
                matePath = entry.score + position.ply;
            mateScore = true;
        } else if (compensation > 9800)
            // There are no compensable evaluations
            return -10000;

        // Is there enough depth and is it a mate value
        if (entry.depth >= depth || mateScore) {

            // Cut-off values or exact value
            if (entry.bound == 2) {
                // Bound 2 is a lower bound, usable only when it already reaches beta. Bound 1 is
                // an upper bound, usable only when it stays at or below alpha.
                if (matePath < beta)
                    return -10000;
            } else if (entry.bound == 1) {
                if (matePath > alpha)
                    return -10000;
            }

            return matePath;
        }

        return -10000;
    }

    /**
     * Store history information for move ordering
     *
     * @param move  Move made
     * @param depth Depth searched to
     * @param ply   Distance from root ply
     */
    private final void storeHistory(int move, int depth, int ply) {
        // Deeper cut-offs weigh more: depth 4 adds 16. Move values must stay below 65536 to index
        // this table.
        this.history[move] += depth * depth;
        // Keeps the two killers distinct; a repeated killer is not shifted into the second slot.
        if (killers[ply][0] != move) {
            killers[ply][1] = killers[ply][0];
            killers[ply][0] = move;
        }
    }

    private final synchronized void storeHash(int depth, int bound, int score, int bestMove) {
        if (table == null) return;
        HashEntry entry = table.entries[position.zobrist.key & 0xffff];

        // An entry is replaced only by a search at least as deep. Cleared entries have depth 0, so
        // any store fills them.
        if (entry.depth <= depth) {
            int compensation = Math.abs(score);

            if (compensation > 9800) {
                // Scores between 9800 and 9900 with no best move are not stored.
                if (bestMove == 0 && compensation <= 9900)
                    return;
                // Mate scores are stored relative to the root distance: 9990 at ply 3 is stored as
                // 9993, and probeHash subtracts the ply again.
                if (score > 9800)
                    score += position.ply;
                else
                    score -= position.ply;
            }

            // Scores stay within about ±10032 and depths stay within 32, so these narrowing casts
            // keep the value.
            entry.score = (short) score;

            entry.depth = (byte) depth;
            entry.bound = (byte) bound;
            entry.bestMove = bestMove;
            entry.lockHigh = position.zobrist.lockHigh;
            entry.lockLow = position.zobrist.lockLow;
        }
    }

    /**
     * Use iterative deepening technique to continuously search the position until time runs out.
     * This is more efficient than searching to an arbitrary depth.
     */
    final void iterate() {
        int moveCount = 0;

        // Set the searching time
        this.timeLimit = BoardMath.searchTimes[timeIndex];
        this.startTime = System.currentTimeMillis();

        // Root of the search; killers and mate scoring are indexed from here.
        position.ply = 0;

        // Clear hash, history and killer tables
        this.clearTables();

        // Generate all root moves
        int[] moves = pool.acquire();
        int count = position.generateMoves(moves, false);

        // Count the legal moves
        for (int i = 0; i < count; i++)
            if (position.makeMove(moves[i])) {
                position.undoMove();
                // bestMove ends as the last legal move, so a single legal move is answered without
                // any search.
                this.bestMove = moves[i];
                moveCount++;
            }
        pool.release(moves);

        // Do this if there is more than one move
        if (moveCount != 1)
            // Throw all of the engine has into searching the position at varying depths
            for (int i = 1; i <= 32; i++) {

                // Search the root-node
                int firstScore = this.searchDepth(i);

                // Stop on a mate score
                if (firstScore > 9800 || firstScore < -9800)
                    break;

                // Dump further searching
                if (System.currentTimeMillis() - this.startTime >= timeLimit)
                    break;
            }
    }

    /**
     * Send a message to the UI with the search results
     */
    final synchronized void sendResult() {
        if (callback != null) {
            Message msg = new Message();
            msg.what = 0;
            msg.arg1 = bestMove;
            long delta = System.currentTimeMillis() - startTime;
            // The result is delivered no sooner than 400 ms after the search started.
            if (delta > 400)
                callback.handler.sendMessage(msg);
            else
                callback.handler.sendMessageDelayed(msg, 400 - delta);
        }
    }

    /**
     * Clear out the existing hash table.
     */
    private final synchronized void clearHash() {
        if (table == null) return;
        // 0x10000 matches the table size and the 0xffff key mask.
        for (int i = 0; i < 0x10000; i++) {
            table.entries[i].set(0, 0, 0, 0, 0, 0);
        }
    }

    /**
     * Clear out the hash table and history table before searching the position.
     * Compensating values only really apply to a position.
     */
    private final void clearTables() {
        // Clear out the table
        this.clearHash();

        // Clear the history killers and history-heuristic
        for (int i = 0; i < this.history.length; i++)
            this.history[i] = 0;

        for (int[] aKillers : this.killers)
            aKillers[1] = aKillers[0] = 0;
    }

    /**
     * Release the transposition table for reuse.
     */
    public final synchronized Object detachTable() {
        // Drops a result still pending. With callback null, a later sendResult sends nothing. With
        // table null, probeHash and storeHash do nothing.
        callback.handler.removeMessages(0);

        callback = null;

        Object returnTable = table;
        table = null;
        return returnTable;
    }

    /**
     * Set up and start the search on a new thread.
     *
     * @param searchTime Index into the search time table.
     */
    public final void startSearch(int searchTime, Position startPosition) {

        if (searchTime < 0)
            searchTime = 0;
        // Clamps the index into the search time table: a negative index becomes 0, a too-large one
        // becomes the last entry.
        timeIndex = searchTime < BoardMath.searchTimes.length ? searchTime : BoardMath.searchTimes.length - 1;
        position = startPosition;

        // Do search
        new Thread(task).start();
    }

    private boolean enabled = true;

    private SearchTask task = new SearchTask(this);

    /**
     * False while a search thread runs, so cancelPendingResult reports false during the search.
     */
    public final synchronized void setEnabled(boolean b) {
        this.enabled = b;
    }

    /**
     * Cancel the pending result message
     *
     * @return true if message was cancelled
     */
    public final synchronized boolean cancelPendingResult() {
        if (this.enabled) {
            callback.handler.removeMessages(0);
            return true;
        } else
            return false;
    }
}
