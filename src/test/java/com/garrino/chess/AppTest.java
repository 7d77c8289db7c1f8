package com.garrino.chess;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.garrino.chess.shell.GameController;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Helpers that drive the app as a person would: start it, tap dialogs, touch the board. */
abstract class AppTest {

    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Lets background work (loading, the engine) run in real time while the UI clock moves on. */
    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** Builds the activity that from has just started, keeping its controller for the lifecycle. */
    static <T extends Activity> ActivityController<T> launch(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup();
    }

    static <T extends Activity> T next(Activity from, Class<T> type) {
        return launch(from, type).get();
    }

    /** Starts the launcher activity and follows the splash to the main menu. */
    static MainActivity startMain() throws InterruptedException {
        LoadActivity splash = Robolectric.buildActivity(LoadActivity.class).setup().get();
        waitUntil(() -> splash.isFinishing());
        return next(splash, MainActivity.class);
    }

    /** Starts the app, waits for the daily gift of the first start and claims it. */
    static MainActivity startAndClaim() throws InterruptedException {
        MainActivity main = startMain();
        idle(3000);
        click(dialog(), R.id.btn_get_gift);
        return main;
    }

    /** Starts a classic game from the main menu with the setup dialog's defaults: the player red. */
    static GameActivity newClassicGame(MainActivity main) {
        main.findViewById(R.id.main_menu_btn_start).performClick();
        GameActivity game = next(main, GameActivity.class);
        click(dialog(), R.id.pop_chooser_confirm);
        return game;
    }

    static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Opens a chooser's value button and picks one row of its list. */
    static void choose(Dialog dialog, int buttonId, int row) {
        click(dialog, buttonId);
        ListView list = dialog.findViewById(R.id.pop_chooser_listview);
        list.getAdapter().getView(row, null, list).performClick();
    }

    static GameController controller(GameActivity game) throws Exception {
        Field field = GameActivity.class.getDeclaredField("controller");
        field.setAccessible(true);
        return (GameController) field.get(game);
    }

    /** Touches the screen at the centre of a board square. */
    static void tap(GameActivity game, int square) throws Exception {
        int[] xy = new int[2];
        controller(game).getScreenPosition(xy, square);
        float half = BoardLayout.cellSize / 2;
        long now = SystemClock.uptimeMillis();
        game.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, xy[0] + half, xy[1] + half, 0));
    }
}
