/*
 * Helpers map square names to BoardMath's 16-wide board: file a..i becomes x 3..11 and rank r
 * becomes y 12 - r. For example, "h2" is x 10, y 10. On top of these, the tests check Position's
 * moves, check detection, mate and stalemate, repetition values, and FEN and saved-game round
 * trips. They also check that every endgame table entry is a legal position, and that ChessSearch
 * reports a mate in one through its controller's handler.
 */
package com.garrino.chess.search;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.garrino.chess.shell.MoveInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Xiangqi rules of Position, the endgame table and the engine. Moves are written as file a..i
 * and rank 0..9 counted from red's side, e.g. "h2e2".
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private static int mv(String s) {
        return BoardMath.move(sq(s.substring(0, 2)), sq(s.substring(2)));
    }

    private static int sq(String s) {
        return BoardMath.coordXY(s.charAt(0) - 'a' + 3, 12 - (s.charAt(1) - '0'));
    }

    private static Position at(String fen) {
        Position p = new Position();
        p.fromFen(fen);
        return p;
    }

    private static void play(Position p, String... moves) {
        for (String m : moves)
            assertTrue(m, p.isLegalMove(mv(m)) && p.makeMove(mv(m)));
    }

    private static void legal(Position p, String moves, boolean expected) {
        for (String m : moves.split(" "))
            assertEquals(m, expected, p.isLegalMove(mv(m)));
    }

    /**
     * generateMoves gives exactly the moves isLegalMove accepts.
     */
    private static void generatesLegalMoves(Position p) {
        // 128 slots are enough for any position used here.
        int[] moves = new int[128];
        int count = p.generateMoves(moves, false), accepted = 0;
        for (int i = 0; i < count; i++)
            assertTrue(p.isLegalMove(moves[i]));
        // Scanning every 16-bit value means a move that isLegalMove accepts but generateMoves
        // omits still shows up as a count mismatch.
        for (int m = 0; m < 65536; m++)
            if (p.isLegalMove(m))
                accepted++;
        assertEquals(accepted, count);
    }

    /**
     * Counts leaf positions depth plies down. A move makeMove refuses is skipped without undoMove,
     * since a refused move leaves the board as it was.
     */
    private static long perft(Position p, int depth) {
        if (depth == 0)
            return 1;
        int[] moves = new int[128];
        long count = 0;
        for (int i = p.generateMoves(moves, false) - 1; i >= 0; i--)
            if (p.makeMove(moves[i])) {
                count += perft(p, depth - 1);
                p.undoMove();
            }
        return count;
    }

    @Test
    public void piecesMoveByTheirRules() {
        Position p = at(null);
        // From the start: horse moves, cannon and chariot slides, the elephant's diagonal, the
        // advisor's step, the king's step and a pawn's advance.
        legal(p, "b0c2 b0a2 h2h9 h2h6 h2e2 a0a2 c0e2 d0e1 e0e1 a3a4", true);
        // Horse leg, cannon without screen or blocked, chariot through own pawn, palace, pawn.
        legal(p, "b0d1 h2h7 h2h8 a0a4 d0c1 e0d1 a3b3 a3a2", false);
        play(p, "b0c2");
        // After the horse move it is black's turn, so red moves such as a0a1 are refused.
        legal(p, "a6a5 b9c7 h7h0", true);
        legal(p, "a0a1 a6b6 a6a7 b7b2", false);

        // Elephant eye and river, crossed pawn, king and advisor kept in the palace.
        p = at("4k4/9/9/9/4P4/2B6/3N5/5A3/9/3K5 w");
        legal(p, "c4a2 e5e6 e5d5 e5f5 d0d1 d0e0 f2e1 d3c5 d3f4", true);
        legal(p, "c4e2 c4a6 c4e6 e5e4 d0c0 d0c1 f2g3 f2e3 d3e5 d3f2", false);
        generatesLegalMoves(p);
        assertEquals(44, perft(at(null), 1));
        assertEquals(1920, perft(at(null), 2));
        // 44, 1920 and 79666 are the leaf counts from the start at depths 1 to 3.
        assertEquals(79666, perft(at(null), 3));
    }

    @Test
    public void checksAndFacingKings() {
        // Cannon over a screen, horse with a free leg, pawns ahead and beside.
        assertTrue(at("3k5/9/9/9/4c4/9/9/9/4A4/4K4 w").inCheck());
        assertFalse(at("3k5/9/9/9/4c4/9/9/9/9/4K4 w").inCheck());
        assertTrue(at("3k5/9/9/9/9/9/9/3n5/9/4K4 w").inCheck());
        assertFalse(at("3k5/9/9/9/9/9/9/3n5/3N5/4K4 w").inCheck());
        assertTrue(at("3k5/9/9/9/9/9/9/9/4p4/4K4 w").inCheck());
        assertTrue(at("3k5/9/9/9/9/9/9/9/9/3pK4 w").inCheck());
        // Kings facing each other on an open file count as check.
        assertTrue(at("4k4/9/9/9/9/9/9/9/9/4K4 w").inCheck());

        Position p = at("4k4/9/9/9/9/9/9/9/9/3K5 w");
        byte[] before = p.squares.clone();
        assertTrue(p.isLegalMove(mv("d0e0")));
        // isLegalMove only checks how the king moves. makeMove then refuses the step that would
        // face the kings and leaves the board and side to move unchanged.
        assertFalse(p.makeMove(mv("d0e0")));
        assertArrayEquals(before, p.squares);
        assertEquals(0, p.sidePlayer);

        // A pinned chariot may capture its pinner but not step off the file.
        p = at("3k5/9/9/9/9/9/9/4r4/4R4/4K4 w");
        assertFalse(p.makeMove(mv("e1d1")));
        assertTrue(p.makeMove(mv("e1e2")));
        // The capture removed the black piece with type 4 on e2.
        assertEquals(BoardMath.sideTag(1) + 4, p.capturedPiece());
    }

    @Test
    public void mateAndStalemateEndTheGame() {
        Position p = at(MoveTable.endgameFens[0][0]);
        assertFalse(p.isMate());
        play(p, "i4i9");
        assertTrue(p.inCheck());
        assertTrue(p.isMate());

        // Black is not in check but has no legal move, and isMate counts that too.
        p = at("3ak4/4a4/9/9/4R4/9/9/9/9/5K3 b");
        assertFalse(p.inCheck());
        assertTrue(p.isMate());
        assertFalse(at(null).isMate());
    }

    @Test
    public void repetitionsAndPerpetualCheck() {
        Position p = at("3k5/9/9/9/9/4R4/9/9/9/5K3 w");
        for (int cycle = 1; cycle <= 3; cycle++) {
            play(p, "e4d4", "d9e9", "d4e4", "e9d9");
            // Each four-move cycle brings the position back. repStatus(n) is nonzero exactly up to
            // the number of cycles played.
            assertNotEquals(0, p.repStatus(cycle));
            assertEquals(0, p.repStatus(cycle + 1));
        }
        // Red, to move, gave every check: red loses; from black's side it wins.
        int red = p.repValue(p.repStatus(3));
        // The red result lies in -9900..-9800 and the black result in 9800..9900.
        assertTrue(red < -9800 && red >= -9900);
        play(p, "e4d4");
        int black = p.repValue(p.repStatus(1));
        assertTrue(black > 9800 && black <= 9900);

        p = at("3k5/9/9/9/9/R8/9/9/9/5K3 w");
        play(p, "a4a5", "d9d8", "a5a4", "d8d9");
        // Here the chariot never checks, so the value stays below the perpetual-check range.
        assertTrue(Math.abs(p.repValue(p.repStatus(1))) < 9800);
    }

    @Test
    public void fenAndSavedGameRoundTrip() {
        Position p = at(null);
        play(p, "h2e2", "h9g7", "e2e6", "i9h9");
        assertTrue(p.canRetract(0));
        assertFalse(p.canRetract(1));
        MoveInfo info = new MoveInfo();
        p.saveTo(info);
        Position q = new Position();
        q.loadFrom(info);
        assertArrayEquals(p.squares, q.squares);
        assertEquals(p.sidePlayer, q.sidePlayer);
        assertEquals(p.lastMove(), q.lastMove());
        assertEquals(mv("i9h9"), q.lastMove());
        assertEquals(p.zobrist.key, q.zobrist.key);
        // The hash equals that of the same position read from FEN, so it depends on the board and
        // not on the moves that led there.
        assertEquals(p.zobrist.lockLow, at(
                "rnbakabr1/9/1c4nc1/p1p1C1p1p/9/9/P1P1P1P1P/1C7/9/RNBAKABNR w").zobrist.lockLow);

        for (int i = 0; i < 4; i++)
            q.undoMove();
        // After undoing all four moves, the first move is the last one undone.
        assertEquals(mv("h2e2"), q.lastUndoneMove());
        assertArrayEquals(at(null).squares, q.squares);
        assertEquals(at(null).zobrist.lockHigh, q.zobrist.lockHigh);
        assertEquals(1, at("4k4/9/9/9/9/9/9/9/9/3K5 b").sidePlayer);
    }

    @Test
    public void endgameTableHoldsLegalPositions() {
        Set<String> fens = new LinkedHashSet<>();
        for (String[] set : MoveTable.endgameFens)
            for (int i = 0; i < 256; i++)
                fens.add(set[i]);
        // The sets are deduplicated, and at least 12 distinct positions are required.
        assertTrue(fens.size() >= 12);
        assertNotEquals(MoveTable.endgameFens[0][0], MoveTable.endgameFens[0][1]);
        for (String fen : fens) {
            Position p = at(fen);
            // Piece codes run up to 22; 8 and 16 are the red and black kings, so each FEN must
            // have exactly one of each.
            int[] count = new int[23];
            for (int sq = 0; sq < 256; sq++)
                if (p.squares[sq] != 0) {
                    count[p.squares[sq]]++;
                    assertTrue(fen + " " + sq, placed(sq, p.squares[sq]));
                }
            assertTrue(fen, count[8] == 1 && count[16] == 1);
            assertEquals(fen, 0, p.sidePlayer);
            assertFalse(fen, p.inCheck() || p.isMate());
            // The side not to move must not be in check either.
            assertFalse(fen, at(fen.replace(" w", " b")).inCheck());
        }
    }

    /**
     * Whether a piece may stand on a square: king and advisors on their palace points,
     * elephants on their seven points, pawns at home only on their starting files.
     */
    private static boolean placed(int sq, int pc) {
        // x is the file from 0, y the row from the top, and home the rank counted from the piece's
        // own side. For example, red king e0 gives x 4, y 9, home 0, inside the palace.
        int x = sq - 3 & 15, y = (sq >> 4) - 3, side = pc >> 4;
        int home = side == 0 ? 9 - y : y;
        boolean fort = x >= 3 && x <= 5 && home <= 2;
        switch (pc & 7) {
            case 0:
                return fort;
            case 1:
                return fort && (x + home) % 2 == 1;
            case 2:
                // Elephants need home 0, 2 or 4, an even file and (x + home) % 4 == 2. For
                // example, c0 gives 2 + 0 and e2 gives 4 + 2 = 6, both 2 mod 4.
                return home <= 4 && home % 2 == 0 && x % 2 == 0 && (x + home) % 4 == 2;
            case 6:
                // Pawns may stand anywhere past the river (home 5 and up), but on ranks 3 and 4
                // only on even files.
                return home >= 5 || home >= 3 && x % 2 == 0;
            default:
                return true;
        }
    }

    @Test
    public void engineFindsMateInOne() throws Exception {
        int[] result = {0};
        // The controller's handler records msg.arg1, the move the search posts to the main thread.
        ControllerBase controller = new ControllerBase() {
            {
                handler = new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        result[0] = msg.arg1;
                    }
                };
            }
        };
        Position p = at(MoveTable.endgameFens[0][0]);
        new ChessSearch(controller, null).startSearch(0, p);
        // Each round sleeps and then runs the main looper, so the search thread's message is
        // delivered. The loop stops when a move arrives or after 100 rounds.
        for (int i = 0; i < 100 && result[0] == 0; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
        assertEquals(mv("i4i9"), result[0]);
        assertTrue(p.makeMove(result[0]) && p.isMate());
    }
}
