package com.garrino.chess.search;

import com.garrino.chess.shell.MoveInfo;

import java.util.Arrays;

/**
 * A Xiangqi game: the pieces, the side to move and every move played since the loaded position.
 * Piece codes are 8..14 for red's king, advisor, elephant, horse, chariot, cannon and pawn, and
 * 16..22 for black's in the same order; piece & 7 is the type and piece & 24 the side tag.
 */
public final class Position {

    /**
     * The standard opening
     */
    private static final String START_FEN = "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w";

    /**
     * King steps, also the horse legs and the line directions
     */
    private static final int[] KING_DELTA = {-16, -1, 1, 16};

    /**
     * Advisor steps, also the elephant eyes
     */
    private static final int[] ADVISOR_DELTA = {-17, -15, 15, 17};

    /**
     * Horse moves for each leg in KING_DELTA
     */
    private static final int[][] HORSE_DELTA = {{-33, -31}, {-18, 14}, {-14, 18}, {31, 33}};

    /**
     * Squares a horse checks from, for each leg in ADVISOR_DELTA next to the king
     */
    private static final int[][] HORSE_CHECK = {{-18, -33}, {-14, -31}, {14, 31}, {18, 33}};

    /**
     * Capture order weight of each piece type
     */
    private static final int[] VICTIM = {5, 1, 1, 3, 4, 3, 2};

    /**
     * Null move weight of each piece type: chariot 2, horse and cannon 1
     */
    private static final int[] STRENGTH = {0, 0, 0, 1, 2, 1, 0};

    private static final boolean[] IN_BOARD = new boolean[256];
    private static final boolean[] IN_FORT = new boolean[256];

    /**
     * The 18 palace squares, where the kings always are
     */
    private static final int[] FORT_SQUARES = new int[18];

    /**
     * Value of each piece type on each square, seen from red
     */
    private static final int[][] PIECE_VALUE = new int[7][256];

    static {
        for (int sq = 0, n = 0; sq < 256; sq++) {
            int x = BoardMath.fileX(sq), y = BoardMath.rankY(sq), centre = 4 - Math.abs(x - 7);
            IN_BOARD[sq] = x >= 3 && x <= 11 && y >= 3 && y <= 12;
            IN_FORT[sq] = x >= 6 && x <= 8 && (y <= 5 || y >= 10) && IN_BOARD[sq];
            if (IN_FORT[sq])
                FORT_SQUARES[n++] = sq;
            PIECE_VALUE[1][sq] = PIECE_VALUE[2][sq] = 120;
            PIECE_VALUE[3][sq] = 270 + 6 * centre + (y < 8 ? 12 : 0);
            PIECE_VALUE[4][sq] = 600 + (y < 8 ? 10 : 0);
            PIECE_VALUE[5][sq] = 285;
            // A pawn across the river is worth more, less so on the last rank.
            PIECE_VALUE[6][sq] = y >= 8 ? 30 : 70 + 5 * centre - (y == 3 ? 30 : 0);
        }
    }

    /**
     * Piece on each square, 0 when empty
     */
    public byte[] squares = new byte[256];

    /**
     * Side to move: 0 red, 1 black
     */
    public int sidePlayer;

    /**
     * Distance from the search root, changed by every made and unmade move
     */
    public int ply;

    /**
     * Capture order values of the moves from the last generateMoves with capturesOnly
     */
    public int[] captureValues = new int[128];

    /**
     * Hash of the pieces and the side to move
     */
    Zobrist zobrist = new Zobrist();

    /**
     * Material and placement of each side
     */
    private int[] values = new int[2];

    /**
     * Null move strength of each side
     */
    private int[] strength = new int[2];

    /**
     * The loaded position
     */
    private String startFen;

    /**
     * Moves played (0 for a null move), pieces they took, whether they gave check and the hash
     * key before each
     */
    private int[] moveList = new int[256];
    private byte[] capturedList = new byte[256];
    private boolean[] checkList = new boolean[256];
    private int[] keyList = new int[256];
    private int moveCount;

    private int lastUndone;

    /**
     * Starts at the standard opening
     */
    public Position() {
        fromFen(null);
    }

    /**
     * Loads a FEN board and side to move ('b' black, otherwise red) and clears the history.
     *
     * @param fen FEN text, null for the standard opening
     */
    public void fromFen(String fen) {
        startFen = fen == null ? START_FEN : fen;
        Arrays.fill(squares, (byte) 0);
        zobrist = new Zobrist();
        values[0] = values[1] = strength[0] = strength[1] = 0;
        moveCount = ply = lastUndone = sidePlayer = 0;
        int x = 3, y = 3, i = 0;
        for (; i < startFen.length() && startFen.charAt(i) != ' '; i++) {
            char c = startFen.charAt(i);
            if (c == '/') {
                x = 3;
                y++;
            } else if (c >= '1' && c <= '9') {
                x += c - '0';
            } else {
                int type = "KABNRCP".indexOf(Character.toUpperCase(c));
                if (type < 0)
                    type = "  EH".indexOf(Character.toUpperCase(c));
                if (type >= 0 && IN_BOARD[BoardMath.coordXY(x, y)])
                    addPiece(BoardMath.coordXY(x, y), type + (Character.isUpperCase(c) ? 8 : 16));
                x++;
            }
        }
        if (startFen.indexOf('b', i) > 0)
            changeSide();
    }

    private void addPiece(int sq, int pc) {
        squares[sq] = (byte) pc;
        zobrist.xor(Zobrist.PIECES[pc][sq]);
        int side = pc >> 4;
        values[side] += PIECE_VALUE[pc & 7][side == 0 ? sq : BoardMath.squareFlip(sq)];
        strength[side] += STRENGTH[pc & 7];
    }

    private void delPiece(int sq, int pc) {
        squares[sq] = 0;
        zobrist.xor(Zobrist.PIECES[pc][sq]);
        int side = pc >> 4;
        values[side] -= PIECE_VALUE[pc & 7][side == 0 ? sq : BoardMath.squareFlip(sq)];
        strength[side] -= STRENGTH[pc & 7];
    }

    private void changeSide() {
        sidePlayer ^= 1;
        zobrist.xor(Zobrist.SIDE);
    }

    private void push(int mv, int captured, boolean check, int key) {
        if (moveCount == moveList.length) {
            moveList = Arrays.copyOf(moveList, moveCount * 2);
            capturedList = Arrays.copyOf(capturedList, moveCount * 2);
            checkList = Arrays.copyOf(checkList, moveCount * 2);
            keyList = Arrays.copyOf(keyList, moveCount * 2);
        }
        moveList[moveCount] = mv;
        capturedList[moveCount] = (byte) captured;
        checkList[moveCount] = check;
        keyList[moveCount++] = key;
        ply++;
    }

    /**
     * Whether sq is on the given side's half of the river
     */
    private static boolean homeHalf(int sq, int side) {
        return ((sq & 0x80) != 0) == (side == 0);
    }

    /**
     * Whether the king of side is attacked, facing kings included
     */
    private boolean checked(int side) {
        int tag = BoardMath.sideTag(side), opp = BoardMath.sideTag(side ^ 1), king = 0;
        for (int sq : FORT_SQUARES)
            if (squares[sq] == tag)
                king = sq;
        if (king == 0)
            return false;
        // Pawns in the king's palace have crossed the river, so they also attack sideways.
        if (squares[king + (side == 0 ? -16 : 16)] == opp + 6 || squares[king - 1] == opp + 6
                || squares[king + 1] == opp + 6)
            return true;
        for (int i = 0; i < 4; i++)
            if (squares[king + ADVISOR_DELTA[i]] == 0)
                for (int d : HORSE_CHECK[i])
                    if (squares[king + d] == opp + 3)
                        return true;
        for (int d : KING_DELTA) {
            int sq = king + d;
            while (IN_BOARD[sq] && squares[sq] == 0)
                sq += d;
            if (!IN_BOARD[sq])
                continue;
            if (squares[sq] == opp + 4 || squares[sq] == opp)
                return true;
            for (sq += d; IN_BOARD[sq] && squares[sq] == 0; sq += d)
                ;
            if (IN_BOARD[sq] && squares[sq] == opp + 5)
                return true;
        }
        return false;
    }

    /**
     * Plays a move of the side to move.
     *
     * @return false, with the position unchanged, when the move leaves the mover's king attacked
     */
    public boolean makeMove(int mv) {
        int src = BoardMath.src(mv), dst = BoardMath.dst(mv), key = zobrist.key;
        int pc = squares[src], captured = squares[dst];
        if ((pc & BoardMath.sideTag(sidePlayer)) == 0)
            return false;
        if (captured != 0)
            delPiece(dst, captured);
        delPiece(src, pc);
        addPiece(dst, pc);
        if (checked(sidePlayer)) {
            delPiece(dst, pc);
            addPiece(src, pc);
            if (captured != 0)
                addPiece(dst, captured);
            return false;
        }
        changeSide();
        push(mv, captured, checked(sidePlayer), key);
        return true;
    }

    /**
     * Takes back the last move played by makeMove
     */
    public void undoMove() {
        int mv = moveList[--moveCount], captured = capturedList[moveCount];
        int src = BoardMath.src(mv), dst = BoardMath.dst(mv), pc = squares[dst];
        ply--;
        changeSide();
        delPiece(dst, pc);
        addPiece(src, pc);
        if (captured != 0)
            addPiece(dst, captured);
        lastUndone = mv;
    }

    /**
     * Passes the move
     */
    public void makeNullMove() {
        int key = zobrist.key;
        changeSide();
        push(0, 0, false, key);
    }

    /**
     * Takes back makeNullMove
     */
    public void undoNullMove() {
        moveCount--;
        ply--;
        changeSide();
    }

    /**
     * Last move played, 0 when none
     */
    public int lastMove() {
        return moveCount > 0 ? moveList[moveCount - 1] : 0;
    }

    /**
     * The move that the last undoMove took back
     */
    public int lastUndoneMove() {
        return lastUndone;
    }

    /**
     * Piece taken by the last move, 0 when none
     */
    public int capturedPiece() {
        return moveCount > 0 ? capturedList[moveCount - 1] : 0;
    }

    /**
     * Whether the side to move is in check
     */
    public boolean inCheck() {
        return moveCount > 0 ? checkList[moveCount - 1] : checked(sidePlayer);
    }

    /**
     * Whether a piece of the side to move may go from the move's source to its destination by
     * the way it moves, leaving aside whether its own king ends up attacked.
     */
    public boolean isLegalMove(int mv) {
        int src = BoardMath.src(mv), dst = BoardMath.dst(mv), tag = BoardMath.sideTag(sidePlayer);
        int pc = squares[src];
        if ((pc & tag) == 0 || !IN_BOARD[dst] || (squares[dst] & tag) != 0)
            return false;
        int dx = BoardMath.fileX(dst) - BoardMath.fileX(src), dy = BoardMath.rankY(dst) - BoardMath.rankY(src);
        int ax = Math.abs(dx), ay = Math.abs(dy);
        switch (pc - tag) {
            case 0:
                return IN_FORT[dst] && ax + ay == 1;
            case 1:
                return IN_FORT[dst] && ax == 1 && ay == 1;
            case 2:
                return ax == 2 && ay == 2 && homeHalf(dst, sidePlayer) && squares[(src + dst) >> 1] == 0;
            case 3:
                return ax == 1 && ay == 2 && squares[src + Integer.signum(dy) * 16] == 0
                        || ax == 2 && ay == 1 && squares[src + Integer.signum(dx)] == 0;
            case 4:
            case 5:
                if (dx != 0 && dy != 0)
                    return false;
                int step = Integer.signum(dx) + Integer.signum(dy) * 16, between = 0;
                for (int sq = src + step; sq != dst; sq += step)
                    if (squares[sq] != 0)
                        between++;
                // A cannon captures over exactly one screen; otherwise the line must be clear.
                return between == (pc - tag == 5 && squares[dst] != 0 ? 1 : 0);
            default:
                return dst == src + (sidePlayer == 0 ? -16 : 16)
                        || !homeHalf(src, sidePlayer) && ay == 0 && ax == 1;
        }
    }

    private int addMove(int[] moves, int n, int src, int dst, boolean capturesOnly) {
        int captured = squares[dst];
        if ((captured & BoardMath.sideTag(sidePlayer)) != 0 || capturesOnly && captured == 0)
            return n;
        if (capturesOnly)
            captureValues[n] = VICTIM[captured & 7] * 8 - VICTIM[squares[src] & 7];
        moves[n] = BoardMath.move(src, dst);
        return n + 1;
    }

    /**
     * Fills moves with the moves of the side to move that isLegalMove accepts.
     *
     * @param capturesOnly Only captures, each with its captureValues entry
     * @return Number of moves
     */
    public int generateMoves(int[] moves, boolean capturesOnly) {
        int tag = BoardMath.sideTag(sidePlayer), n = 0;
        for (int src = 0; src < 256; src++) {
            int pc = squares[src];
            if ((pc & tag) == 0)
                continue;
            switch (pc - tag) {
                case 0:
                case 1:
                    for (int d : pc == tag ? KING_DELTA : ADVISOR_DELTA)
                        if (IN_FORT[src + d])
                            n = addMove(moves, n, src, src + d, capturesOnly);
                    break;
                case 2:
                    for (int d : ADVISOR_DELTA)
                        if (IN_BOARD[src + 2 * d] && homeHalf(src + 2 * d, sidePlayer) && squares[src + d] == 0)
                            n = addMove(moves, n, src, src + 2 * d, capturesOnly);
                    break;
                case 3:
                    for (int i = 0; i < 4; i++)
                        if (squares[src + KING_DELTA[i]] == 0)
                            for (int d : HORSE_DELTA[i])
                                if (IN_BOARD[src + d])
                                    n = addMove(moves, n, src, src + d, capturesOnly);
                    break;
                case 4:
                case 5:
                    for (int d : KING_DELTA) {
                        int dst = src + d;
                        for (; IN_BOARD[dst] && squares[dst] == 0; dst += d)
                            if (!capturesOnly)
                                moves[n++] = BoardMath.move(src, dst);
                        // A cannon jumps the first piece and may take the next one.
                        if (pc - tag == 5 && IN_BOARD[dst])
                            for (dst += d; IN_BOARD[dst] && squares[dst] == 0; dst += d)
                                ;
                        if (IN_BOARD[dst])
                            n = addMove(moves, n, src, dst, capturesOnly);
                    }
                    break;
                default:
                    if (IN_BOARD[src + (sidePlayer == 0 ? -16 : 16)])
                        n = addMove(moves, n, src, src + (sidePlayer == 0 ? -16 : 16), capturesOnly);
                    if (!homeHalf(src, sidePlayer))
                        for (int d = -1; d <= 1; d += 2)
                            if (IN_BOARD[src + d])
                                n = addMove(moves, n, src, src + d, capturesOnly);
            }
        }
        return n;
    }

    /**
     * Whether the side to move has no legal move, which loses in Xiangqi, mated or stalemated
     */
    public boolean isMate() {
        int[] moves = new int[128];
        int count = generateMoves(moves, false);
        for (int i = 0; i < count; i++)
            if (makeMove(moves[i])) {
                undoMove();
                return false;
            }
        return true;
    }

    /**
     * Material and placement score for the side to move
     */
    public int evaluate() {
        return values[sidePlayer] - values[sidePlayer ^ 1] + 3;
    }

    /**
     * Whether the side to move has enough pieces for a null move to be safe from zugzwang
     */
    public boolean canNullMove() {
        return strength[sidePlayer] >= 3;
    }

    /**
     * Whether the current position has come back recur times, looking back while moves are
     * reversible.
     *
     * @return 0 when not; otherwise 1, plus 2 when every move of the side to move in the cycle
     * gave check, plus 4 when every move of the other side did
     */
    public int repStatus(int recur) {
        boolean self = false, ownCheck = true, oppCheck = true;
        for (int i = moveCount - 1; i >= 0 && moveList[i] != 0 && capturedList[i] == 0; i--) {
            if (self) {
                ownCheck &= checkList[i];
                if (keyList[i] == zobrist.key && --recur == 0)
                    return 1 + (ownCheck ? 2 : 0) + (oppCheck ? 4 : 0);
            } else {
                oppCheck &= checkList[i];
            }
            self = !self;
        }
        return 0;
    }

    /**
     * Score of a repetition for the side to move: perpetual check loses, otherwise a draw.
     *
     * @param status Nonzero value of repStatus
     */
    public int repValue(int status) {
        boolean ownCheck = (status & 2) != 0, oppCheck = (status & 4) != 0;
        return ownCheck == oppCheck ? 0 : ownCheck ? -9850 : 9850;
    }

    /**
     * Whether side is to move and two moves can be taken back
     */
    public boolean canRetract(int side) {
        return sidePlayer == side && moveCount >= 2;
    }

    /**
     * Stores the loaded FEN and the moves played since, separated by spaces
     */
    public void saveTo(MoveInfo info) {
        StringBuilder moves = new StringBuilder();
        for (int i = 0; i < moveCount; i++)
            moves.append(i == 0 ? "" : " ").append(moveList[i]);
        info.startFen = startFen;
        info.moves = moves.toString();
    }

    /**
     * Restores the game stored by saveTo
     */
    public void loadFrom(MoveInfo info) {
        fromFen(info.startFen);
        if (info.moves != null)
            for (String move : info.moves.trim().split(" +"))
                if (!move.isEmpty())
                    makeMove(Integer.parseInt(move));
        ply = 0;
    }
}
