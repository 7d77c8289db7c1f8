/*
 * End-to-end Robolectric tests of the endgame mode, driven through taps on menus, dialogs and the
 * board. The first test starts the app, walks the chapter chooser's paging and lock toast, opens a
 * level and wins it on the board. It then checks that the next level is loaded. The second test
 * leaves a started endgame by destroying its activity and checks both answers to the offer shown
 * on the next visit. Expected boards always come from MoveTable.endgameFens, parsed by the same
 * Position code the game uses.
 */
package com.garrino.chess;

import static com.garrino.chess.search.BoardMath.coordXY;
import static org.junit.Assert.*;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garrino.chess.popwin.ChallengeDialog;
import com.garrino.chess.popwin.EndgameNewGameDialog;
import com.garrino.chess.search.MoveTable;
import com.garrino.chess.search.Position;
import com.garrino.chess.shell.GameController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class EndgameTest extends AppTest {

    /**
     * Parses through a throwaway Position, so the expected array matches the engine's own square
     * layout.
     */
    private static byte[] squaresOf(String fen) {
        Position position = new Position();
        position.fromFen(fen);
        return position.squares;
    }

    private static String text(ChallengeDialog chooser, int id) {
        return ((TextView) chooser.findViewById(id)).getText().toString();
    }

    @Test
    public void chaptersLevelsAndAWonEndgameMovingOn() throws Exception {
        MainActivity main = startAndClaim();
        main.findViewById(R.id.main_menu_btn_endgame).performClick();
        ChallengeDialog chooser = (ChallengeDialog) dialog();
        assertEquals("挑战成功:225/225", text(chooser, R.id.pop_eg_chooser_info));

        // A locked chapter answers with a toast instead of being selected.
        click(chooser, R.id.pop_eg_chooser_btn3);
        assertEquals("您需要先完成卷三!", ShadowToast.getTextOfLatestToast());
        // Next and previous page the chapter buttons, so the same button index shows another
        // chapter's label.
        click(chooser, R.id.pop_eg_chooser_nxt);
        assertEquals("卷五", text(chooser, R.id.pop_eg_chooser_btn0));
        click(chooser, R.id.pop_eg_chooser_pre);
        assertEquals("卷三", text(chooser, R.id.pop_eg_chooser_btn2));
        // The chapter at unlockedChapter shows its own results, one bit a level.
        click(chooser, R.id.pop_eg_chooser_btn2);
        assertEquals("挑战成功:113/225", text(chooser, R.id.pop_eg_chooser_info));

        ListView levels = chooser.findViewById(R.id.pop_eg_chooser_listview);
        assertEquals(225, levels.getAdapter().getCount());
        // The label view inside the row carries the click handler; tapping it closes the chooser
        // and starts GameActivity.
        levels.getAdapter().getView(0, null, levels).findViewById(R.id.listview_icon_label_label).performClick();
        assertFalse(chooser.isShowing());

        GameActivity game = next(main, GameActivity.class);
        assertTrue(dialog() instanceof EndgameNewGameDialog);
        click(dialog(), R.id.pop_chooser_confirm);
        GameController c = controller(game);
        // Chapter button 2 and row 0 give endgameFens[2][0], which is ENDGAMES[(2 * 256 + 0) %
        // 16], the first entry, a mate in one.
        assertArrayEquals(squaresOf(MoveTable.endgameFens[2][0]), c.position.squares);

        // In that FEN the chariot stands at file 3 + 8 = 11 on rank 8; moving it to rank 3 mates.
        tap(game, coordXY(11, 8));
        tap(game, coordXY(11, 3));
        assertEquals("恭喜您取得胜利", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog() instanceof EndgameNewGameDialog);
        click(dialog(), R.id.pop_chooser_confirm);
        // Winning moves on to entry 1, ENDGAMES[513 % 16], and clears gameOver.
        assertArrayEquals(squaresOf(MoveTable.endgameFens[2][1]), c.position.squares);
        assertFalse(c.gameOver);
    }

    @Test
    public void aSavedEndgameIsOfferedToContinueOrDrop() throws Exception {
        MainActivity main = startAndClaim();
        main.findViewById(R.id.main_menu_btn_endgame).performClick();
        ChallengeDialog chooser = (ChallengeDialog) dialog();
        ListView levels = chooser.findViewById(R.id.pop_eg_chooser_listview);
        levels.getAdapter().getView(5, null, levels).findViewById(R.id.listview_icon_label_label).performClick();
        ActivityController<GameActivity> first = launch(main, GameActivity.class);
        click(dialog(), R.id.pop_chooser_confirm);
        // Cloned so the comparison later does not depend on that position's live array.
        byte[] squares = controller(first.get()).position.squares.clone();
        assertArrayEquals(squaresOf(MoveTable.endgameFens[1][5]), squares);
        first.pause().stop().destroy();

        main.findViewById(R.id.main_menu_btn_endgame).performClick();
        // Confirming the offer resumes the saved board and level index 5.
        click(dialog(), R.id.pop_warning_confirm);
        ActivityController<GameActivity> resumed = launch(main, GameActivity.class);
        assertArrayEquals(squares, controller(resumed.get()).position.squares);
        assertEquals(5, controller(resumed.get()).getEgIndex());
        resumed.pause().stop().destroy();

        main.findViewById(R.id.main_menu_btn_endgame).performClick();
        // Cancelling drops the saved game and falls back to the chooser.
        click(dialog(), R.id.pop_warning_cancel);
        assertFalse(GameUiUtils.hasSavedGame(main, 2));
        assertTrue(dialog() instanceof ChallengeDialog);
    }
}
