/*
 * Persists user settings and saved games in SharedPreferences and mirrors the settings into
 * BoardLayout's static fields. It also sizes views and dialogs from BoardLayout's rectangles and
 * screen size. Settings live in the "gameSetting" file. Each saved game lives in one of two files
 * chosen by game type, with a gameSaved flag that saveGame sets and that loadSavedGame and
 * clearSavedGame clear. The layout helpers read layoutRects, so BoardLayout.initLayout must have
 * run first.
 */
package com.garrino.chess;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garrino.chess.shell.MoveInfo;

public final class GameUiUtils
{
    /**
     * Does nothing; LoadTask calls it during startup.
     */
    public static final void noOp(Context activity) {
    }

    /**
     * Writes synchronously with commit and then updates the BoardLayout fields. The key names must
     * match those read in loadSettings, or the stored values fall back to defaults there.
     */
    public static final void saveEndgameSettings(Context activity,
                                          int aiLevel, int hintLevel) {
        SharedPreferences prefs = activity.getSharedPreferences(
                "gameSetting", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("endgameAILevel", aiLevel);
        editor.putInt("endgameHintLevel", hintLevel);
        editor.commit();
        BoardLayout.endgameAiLevel = aiLevel;
        BoardLayout.endgameHintLevel = hintLevel;
    }

    public static final void saveClassicSettings(Context activity,
                                          int sdHuman, int aiLevel, int hintLevel) {
        SharedPreferences prefs = activity.getSharedPreferences(
                "gameSetting", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("classicSdHuman", sdHuman);
        editor.putInt("classicAILevel", aiLevel);
        editor.putInt("classicHintLevel", hintLevel);
        editor.commit();
        BoardLayout.classicSdHuman = sdHuman;
        BoardLayout.classicAiLevel = aiLevel;
        BoardLayout.classicHintLevel = hintLevel;
    }

    /**
     * Besides storing the flags, this switches music at once: off pauses it, and on resumes it
     * through restartMusic.
     */
    public static final void saveGeneralSettings(Context activity,
            boolean musicEnable, boolean soundEnable, boolean animationEnable) {

        SharedPreferences prefs = activity.getSharedPreferences(
                "gameSetting", Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("bgMusic", musicEnable);
        editor.putBoolean("gameSound", soundEnable);
        editor.putBoolean("animation", animationEnable);

        editor.commit();
        BoardLayout.musicEnabled = musicEnable;
        BoardLayout.soundEnabled = soundEnable;
        BoardLayout.animationEnabled = animationEnable;

        if (!BoardLayout.musicEnabled) {
            BoardLayout.pauseMusic();
        } else {
            BoardLayout.restartMusic();
        }

    }

    /**
     * Sets equal padding on all sides and positions the view absolutely from rect layoutIndex;
     * AbsoluteLayout.LayoutParams takes width, height, x and y in that order.
     */
    public static void applyAbsoluteLayout(View view, int layoutIndex, int padding) {
        view.setPadding(padding, padding, padding, padding);
        view.setLayoutParams(new AbsoluteLayout.LayoutParams(
                BoardLayout.layoutRects[layoutIndex][BoardLayout.indexWidth],
                BoardLayout.layoutRects[layoutIndex][BoardLayout.indexHeight],
                BoardLayout.layoutRects[layoutIndex][BoardLayout.indexLeft],
                BoardLayout.layoutRects[layoutIndex][BoardLayout.indexTop]));
    }

    /**
     * For a LinearLayout parent the rect's left and top become margins rather than coordinates.
     */
    public static void applyLinearLayout(View view, int layoutIndex) {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                BoardLayout.layoutRects[layoutIndex][BoardLayout.indexWidth],
                BoardLayout.layoutRects[layoutIndex][BoardLayout.indexHeight]);
        params.leftMargin = BoardLayout.layoutRects[layoutIndex][BoardLayout.indexLeft];
        params.topMargin = BoardLayout.layoutRects[layoutIndex][BoardLayout.indexTop];
        view.setLayoutParams(params);
    }

    public static void setPressedButtonBackground(Button btn) {
        btn.setBackgroundResource(R.drawable.btn_small_pressed);
    }

    /**
     * marginTop true selects the menu button background, false the plain one.
     */
    public static void setButtonBackground(Button btn, boolean marginTop) {

        if (marginTop) {
            btn.setBackgroundResource(R.drawable.btn_menu_small);
        } else {
            btn.setBackgroundResource(R.drawable.btn_small);
        }
    }

    /**
     * Stretches the dialog window to the screen size stored by BoardLayout.initLayout; before that
     * call both values are 0.
     */
    public static void fitDialogToScreen(Dialog dialog) {

        WindowManager.LayoutParams dialogParams = dialog.getWindow().getAttributes();
        dialogParams.width = BoardLayout.screenWidth;
        dialogParams.height = BoardLayout.screenHeight;
        dialog.getWindow().setAttributes(dialogParams);
    }

    /**
     * gameType 1 selects the classic slot and any other value the endgame slot. loadSavedGame and
     * clearSavedGame use the same rule, and saveGame applies it to gameType.
     */
    public static final boolean hasSavedGame(Context activity, int gameType) {
        SharedPreferences prefs = activity.getSharedPreferences(
                gameType == 1
                        ? "savedGameClassic" : "savedGameEndGame",
                Context.MODE_PRIVATE);
        return prefs.getBoolean("gameSaved", false);
    }

    /**
     * Reads one saved game and clears its flag, so hasSavedGame reports false afterwards while the
     * stored values remain. Absent keys give egIndex 0, a null FEN and moves, AI level 2 and side
     * 0.
     */
    public static final MoveInfo loadSavedGame(
            Context activity, int gameType) {
        MoveInfo ret = new MoveInfo();
        SharedPreferences prefs = activity.getSharedPreferences(
                gameType == 1
                        ? "savedGameClassic" : "savedGameEndGame",
                Context.MODE_PRIVATE);
        ret.gameType = gameType;
        ret.egIndex = prefs.getInt("egIdx", 0);
        ret.startFen = prefs.getString("originalFen", null);
        ret.moves = prefs.getString("mv", null);
        ret.aiLevel = prefs.getInt("AILevel", 2);
        ret.playerSide = prefs.getInt("sdHuman", 0);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("gameSaved", false);
        editor.commit();

        return ret;
    }

    /**
     * Defaults apply to missing keys: all three switches on, classic side 0 with AI and hint level
     * 1, and endgame AI level 1 with hint level 3.
     */
    public static final void loadSettings(Context activity) {
        SharedPreferences prefs = activity.getSharedPreferences(
                "gameSetting", Context.MODE_PRIVATE);
        BoardLayout.musicEnabled = prefs.getBoolean("bgMusic", true);
        BoardLayout.soundEnabled = prefs.getBoolean("gameSound", true);
        BoardLayout.animationEnabled = prefs.getBoolean("animation", true);

        BoardLayout.classicSdHuman = prefs.getInt("classicSdHuman", 0);
        BoardLayout.classicAiLevel = prefs.getInt("classicAILevel", 1);
        BoardLayout.classicHintLevel = prefs.getInt("classicHintLevel", 1);

        BoardLayout.endgameAiLevel = prefs.getInt("endgameAILevel", 1);
        BoardLayout.endgameHintLevel = prefs.getInt("endgameHintLevel", 3);
    }

    /**
     * Only lowers the flag; the moves and other keys stay until the next saveGame overwrites them.
     */
    public static final void clearSavedGame(Context activity, int gameType) {
        SharedPreferences prefs = activity.getSharedPreferences(
                gameType == 1
                        ? "savedGameClassic" : "savedGameEndGame",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("gameSaved", false);
        editor.commit();
    }

    /**
     * The slot is chosen from gameType. Keys must stay in step with loadSavedGame.
     */
    public static final void saveGame(Context activity, MoveInfo game) {
        SharedPreferences prefs = activity.getSharedPreferences(
                game.gameType == 1
                        ? "savedGameClassic" : "savedGameEndGame",
                Context.MODE_PRIVATE);

        // The flag goes in the same commit as the data, so hasSavedGame turns true only together
        // with them.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("gameSaved", true);
        editor.putInt("egIdx", game.egIndex);
        editor.putString("originalFen", game.startFen);
        editor.putString("mv", game.moves);
        editor.putInt("AILevel", game.aiLevel);
        editor.putInt("sdHuman", game.playerSide);
        editor.commit();
    }

}
