package com.garrino.chess;

import static com.garrino.chess.search.BoardMath.coordXY;
import static com.garrino.chess.search.BoardMath.move;
import static org.junit.Assert.*;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrino.chess.popwin.AdjustDialog;
import com.garrino.chess.popwin.ClassicNewGameDialog;
import com.garrino.chess.popwin.MenuDialog;
import com.garrino.chess.popwin.SettingDialog;
import com.garrino.chess.popwin.ShopPopup;
import com.garrino.chess.popwin.WarningDialog;
import com.garrino.chess.search.MoveTable;
import com.garrino.chess.search.Position;
import com.garrino.chess.shell.GameController;
import com.garrino.chess.shell.MoveInfo;
import com.qq.e.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import mm.purchasesdk.Purchase;

@RunWith(RobolectricTestRunner.class)
public class GameTest extends AppTest {

    /**
     * The board a fresh Position starts with, used to show that a refused move or a full takeback
     * leaves every square as it was.
     */
    private static final byte[] OPENING = new Position().squares;

    @Test
    public void setupDialogStartsAGameWithTheEngineOnRed() throws Exception {
        MainActivity main = startAndClaim();
        main.findViewById(R.id.main_menu_btn_start).performClick();
        GameActivity game = next(main, GameActivity.class);
        Dialog setup = dialog();
        assertTrue(setup instanceof ClassicNewGameDialog);
        choose(setup, R.id.pop_chooser_btn1, 0); // the computer takes red
        choose(setup, R.id.pop_chooser_btn2, 0);
        choose(setup, R.id.pop_chooser_btn3, 2);
        click(setup, R.id.pop_chooser_confirm);

        GameController c = controller(game);
        // The human is side 1 here. Once myTurn comes back, the engine has already made the first
        // move, so lastMove is nonzero and side 1 is to move.
        assertEquals(1, c.playerSide);
        waitUntil(() -> c.myTurn);
        assertEquals(1, c.position.sidePlayer);
        assertTrue(c.position.lastMove() != 0);
        // The three choices are kept: side in BoardLayout's static field, the AI choice index 0 in
        // the "gameSetting" preferences, and the hint level in another static field.
        assertEquals(1, BoardLayout.classicSdHuman);
        assertEquals(0, main.getSharedPreferences("gameSetting", 0).getInt("classicAILevel", -1));
        assertEquals(2, BoardLayout.classicHintLevel);
    }

    @Test
    public void movesByTouchAndRefusesIllegalOnes() throws Exception {
        GameActivity game = newClassicGame(startAndClaim());
        GameController c = controller(game);
        // Square (7,9) is file e, rank 3 in RulesTest's notation, a red pawn; selecting it stores
        // the square in selectedSquare.
        tap(game, coordXY(7, 9));
        assertEquals(coordXY(7, 9), c.selectedSquare);
        tap(game, coordXY(7, 7)); // a pawn steps one square
        // The target is two ranks ahead of the pawn, so the move is refused. The error marker
        // shows, the board still matches OPENING and the selection is cleared to 0.
        assertEquals(View.VISIBLE, game.findViewById(R.id.game_iv_err).getVisibility());
        assertArrayEquals(OPENING, c.position.squares);
        assertEquals(0, c.selectedSquare);

        tap(game, coordXY(7, 9));
        tap(game, coordXY(7, 8));
        // Right after the legal one-rank step, myTurn is false while the engine looks for a reply.
        assertFalse(c.myTurn);
        // The engine searches on the game's own position, so it is read once the reply is in.
        waitUntil(() -> c.myTurn);
        assertEquals(0, c.position.sidePlayer);
        // Two saved moves: the pawn step and the engine's answer.
        assertEquals(2, countMoves(c));
        assertEquals(OPENING[coordXY(7, 9)], c.position.squares[coordXY(7, 8)]);

        // A chariot that shields its king may not leave the file.
        c.loadFen("3k5/9/4r4/9/9/9/9/4R4/9/4K4 w", 0, 0, 0);
        // (7,10) is the red chariot on e2 and (4,10) is b2. Leaving the e-file would open the file
        // between the black rook on e7 and the red king on e0, so the check toast appears and no
        // move is recorded.
        tap(game, coordXY(7, 10));
        tap(game, coordXY(4, 10));
        assertEquals("这将导致将军", ShadowToast.getTextOfLatestToast());
        assertEquals(0, c.position.lastMove());
    }

    /**
     * Counts the moves played so far by saving the position into a MoveInfo and splitting its
     * moves string on single spaces.
     */
    private static int countMoves(GameController c) {
        MoveInfo info = new MoveInfo();
        c.position.saveTo(info);
        return info.moves.split(" ").length;
    }

    @Test
    public void gameEndsOnMateAndOnPerpetualCheck() throws Exception {
        MainActivity main = startAndClaim();
        GameActivity game = newClassicGame(main);
        GameController c = controller(game);

        // The player mates.
        c.loadFen(MoveTable.endgameFens[0][0], 0, 1, 1);
        // (11,8) and (11,3) are i4 and i9, the move RulesTest shows mates from this endgame
        // position.
        tap(game, coordXY(11, 8));
        tap(game, coordXY(11, 3));
        assertEquals("恭喜您取得胜利", ShadowToast.getTextOfLatestToast());
        assertTrue(c.gameOver);
        // The win adds 200 to the 100 points held before the game.
        assertEquals(100 + 200, game.propStore.getScores());
        assertTrue(dialog() instanceof ClassicNewGameDialog);

        // The engine mates.
        c.loadFen("4k4/9/P8/9/8r/9/9/3p5/9/3K5 b", 0, 1, 1);
        waitUntil(() -> c.gameOver);
        assertEquals("您输了，请再接再厉", ShadowToast.getTextOfLatestToast());
        // The loss takes 200 off the 300 left by the win.
        assertEquals(300 - 200, game.propStore.getScores());

        // The player's chariot checks on every move until the position comes back a third time.
        int a5 = coordXY(3, 8), a9 = coordXY(3, 3), a8 = coordXY(3, 4), e9 = coordXY(7, 3), e8 = coordXY(7, 4);
        StringBuilder moves = new StringBuilder(move(a5, a9) + " " + move(e9, e8));
        for (int i = 0; i < 3; i++)
            moves.append(" ").append(move(a9, a8)).append(" ").append(move(e8, e9))
                    .append(" ").append(move(a8, a9)).append(" ").append(move(e9, e8));
        MoveInfo saved = new MoveInfo();
        saved.gameType = 1;
        saved.aiLevel = 1;
        saved.startFen = "4k4/9/9/9/9/R8/9/9/9/3K5 w";
        // Cutting the string at the last a8-a9 leaves the restored game one red move short. The
        // player's own tap of that move is what draws the perpetual-check ruling.
        saved.moves = moves.substring(0, moves.lastIndexOf(" " + move(a8, a9)));
        c.restoreGame(saved);
        tap(game, a8);
        tap(game, a9);
        assertEquals("长打作负，再接再厉", ShadowToast.getTextOfLatestToast());
        assertTrue(c.gameOver);
        // The perpetual-check loss costs 200, taking the 100 left after the first two games down
        // to -100.
        assertEquals(100 - 200, game.propStore.getScores());
    }

    @Test
    public void hintPlaysForThePlayerAndOpensTheShopAtZero() throws Exception {
        GameActivity game = newClassicGame(startAndClaim());
        GameController c = controller(game);
        game.findViewById(R.id.game_menu_btn_hint).performClick();
        // A second tap while the hint runs is ignored and costs nothing.
        game.findViewById(R.id.game_menu_btn_hint).performClick();
        // Only one of the three hints held at the start is spent.
        assertEquals(2, game.propStore.getTipTimes());
        // The wait ends when the hinted move has been played (canRetract(0)) and the engine has
        // answered with the hint finished.
        waitUntil(() -> c.myTurn && !c.hintPending && c.position.canRetract(0));
        assertEquals(2, countMoves(c));

        game.propStore.setTipTimes(0);
        game.findViewById(R.id.game_menu_btn_hint).performClick();
        assertTrue(dialog() instanceof ShopPopup);
        // With no hints left, the button opens the shop and no move is made.
        assertEquals(2, countMoves(c));
    }

    @Test
    public void takebackUndoesTwoMoves() throws Exception {
        GameActivity game = newClassicGame(startAndClaim());
        GameController c = controller(game);
        game.findViewById(R.id.game_menu_btn_takeback).performClick();
        // At the start there is nothing to take back: a toast says so and the count stays at 3.
        assertEquals("不能悔棋", ShadowToast.getTextOfLatestToast());
        assertEquals(3, game.propStore.getBackTimes());

        tap(game, coordXY(4, 10));
        // (4,10) to (7,10) moves the cannon from b2 to e2; the wait covers the engine's reply.
        tap(game, coordXY(7, 10));
        waitUntil(() -> c.myTurn);
        game.findViewById(R.id.game_menu_btn_takeback).performClick();
        // The takeback costs one of the three.
        assertEquals(2, game.propStore.getBackTimes());
        // The takeback finishes in stages. Waiting for stage 0 with myTurn ensures both the reply
        // and the player's move are undone before the board is compared.
        waitUntil(() -> c.myTurn && c.takebackStage == 0);
        assertArrayEquals(OPENING, c.position.squares);
        assertEquals(0, c.position.lastMove());

        game.propStore.setBackTimes(0);
        game.findViewById(R.id.game_menu_btn_takeback).performClick();
        assertTrue(dialog() instanceof ShopPopup);
    }

    @Test
    public void inGameMenu() throws Exception {
        GameActivity game = newClassicGame(startAndClaim());
        GameController c = controller(game);
        game.findViewById(R.id.game_menu_btn_menu).performClick();
        assertTrue(dialog() instanceof MenuDialog);
        click(dialog(), R.id.pop_menu_btn_new);
        assertTrue(dialog() instanceof ClassicNewGameDialog);
        // Confirming a new game from the menu leaves the controller with gameOver false.
        click(dialog(), R.id.pop_chooser_confirm);
        assertFalse(c.gameOver);

        game.findViewById(R.id.game_menu_btn_menu).performClick();
        click(dialog(), R.id.pop_menu_btn_adjust);
        AdjustDialog adjust = (AdjustDialog) dialog();
        choose(adjust, R.id.pop_chooser_btn1, 4);
        choose(adjust, R.id.pop_chooser_btn2, 5);
        click(adjust, R.id.pop_chooser_confirm);
        // Choice indexes 4 and 5 become AI level 4 and hint level 5, and both are written to the
        // preferences and BoardLayout's static field.
        assertEquals(4, c.getAiLevel());
        assertEquals(5, c.getHintLevel());
        assertEquals(4, game.getSharedPreferences("gameSetting", 0).getInt("classicAILevel", -1));
        assertEquals(5, BoardLayout.classicHintLevel);

        game.findViewById(R.id.game_menu_btn_menu).performClick();
        click(dialog(), R.id.pop_menu_btn_setting);
        SettingDialog settings = (SettingDialog) dialog();
        // Index 1 on the second button turns sound off.
        choose(settings, R.id.pop_chooser_btn2, 1);
        click(settings, R.id.pop_chooser_confirm);
        assertFalse(game.getSharedPreferences("gameSetting", 0).getBoolean("gameSound", true));
        assertFalse(BoardLayout.soundEnabled);

        game.findViewById(R.id.game_menu_btn_menu).performClick();
        click(dialog(), R.id.pop_menu_btn_exit);
        assertTrue(dialog() instanceof WarningDialog);
        // Exiting asks for confirmation, and only the confirm button finishes the activity.
        click(dialog(), R.id.pop_warning_confirm);
        assertTrue(game.isFinishing());
    }

    @Test
    public void leavingSavesAndTheMenuOffersToContinueOrDrop() throws Exception {
        MainActivity main = startAndClaim();
        main.findViewById(R.id.main_menu_btn_start).performClick();
        // launch keeps the ActivityController so this activity's pause, stop and destroy can be
        // driven later.
        ActivityController<GameActivity> first = launch(main, GameActivity.class);
        click(dialog(), R.id.pop_chooser_confirm);
        GameController c = controller(first.get());
        // (10,12) to (9,10) is the horse from h0 to g2.
        tap(first.get(), coordXY(10, 12));
        tap(first.get(), coordXY(9, 10));
        waitUntil(() -> c.myTurn);
        assertEquals(2, countMoves(c));
        // A copy is taken because the first activity, with its position, is destroyed before the
        // comparison.
        byte[] squares = c.position.squares.clone();
        int last = c.position.lastMove();
        // Destroying the activity is what stores the game, which hasSavedGame then reports.
        first.pause().stop().destroy();
        assertTrue(GameUiUtils.hasSavedGame(main, 1));

        main.findViewById(R.id.main_menu_btn_start).performClick();
        // Confirming the warning continues the saved game.
        click(dialog(), R.id.pop_warning_confirm);
        ActivityController<GameActivity> resumed = launch(main, GameActivity.class);
        GameController r = controller(resumed.get());
        assertArrayEquals(squares, r.position.squares);
        assertEquals(last, r.position.lastMove());
        assertEquals(2, countMoves(r));
        // The restored game has the same board, last move and move count, and the human is to
        // move.
        assertTrue(r.myTurn);
        resumed.pause().stop().destroy();

        main.findViewById(R.id.main_menu_btn_start).performClick();
        // Cancelling drops the saved game and starts over with the new-game dialog.
        click(dialog(), R.id.pop_warning_cancel);
        assertFalse(GameUiUtils.hasSavedGame(main, 1));
        GameActivity fresh = next(main, GameActivity.class);
        assertTrue(dialog() instanceof ClassicNewGameDialog);
        click(dialog(), R.id.pop_chooser_confirm);
        assertArrayEquals(OPENING, controller(fresh).position.squares);
    }

    @Test
    public void shopOrdersGoToBilling() throws Exception {
        GameActivity game = newClassicGame(startAndClaim());
        game.findViewById(R.id.game_iv_shop).performClick();
        click(dialog(), R.id.btn_pay_hint);
        idle(100);
        assertEquals("支付失败", ShadowToast.getTextOfLatestToast());
        assertEquals(3, game.propStore.getTipTimes());

        // Another result code, which the game treats as paid, as the counts below show.
        Purchase.getInstance().setOrderResult(102);
        try {
            game.findViewById(R.id.game_iv_add_score).performClick();
            click(dialog(), R.id.btn_pay_hint);
            idle(100);
            // The hint pack adds 10 hints, 3 to 13, and leaves takebacks alone.
            assertEquals(13, game.propStore.getTipTimes());
            assertEquals(3, game.propStore.getBackTimes());
            game.findViewById(R.id.game_iv_shop).performClick();
            click(dialog(), R.id.btn_pay_all);
            idle(100);
        } finally {
            // Purchase is a single shared instance, so the unpaid default is put back even if an
            // assertion fails, keeping later tests unaffected.
            Purchase.getInstance().setOrderResult(401);
        }
        // The pay-all order adds 10 hints and 10 takebacks.
        assertEquals(23, game.propStore.getTipTimes());
        assertEquals(13, game.propStore.getBackTimes());
        assertTrue(hasText((ViewGroup) game.findViewById(android.R.id.content), "X13"));
    }

    /**
     * Searches the view tree depth first for a TextView whose text equals the given string. &&
     * binds tighter than ||, so each child either matches itself or is searched recursively.
     */
    private static boolean hasText(ViewGroup group, String text) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof TextView && text.equals(((TextView) child).getText().toString())
                    || child instanceof ViewGroup && hasText((ViewGroup) child, text))
                return true;
        }
        return false;
    }

    @Test
    public void gameScreenLoadsTheBanner() throws Exception {
        GameActivity game = newClassicGame(startAndClaim());
        ViewGroup root = (ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(0);
        // The banner is expected as the last child of the layout's root view.
        View banner = root.getChildAt(root.getChildCount() - 1);
        assertTrue(banner instanceof AdView);
        assertFalse(banner.isClickable());
    }
}
