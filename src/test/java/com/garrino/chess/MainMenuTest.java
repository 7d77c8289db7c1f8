/*
 * Checks the splash and main menu through Robolectric: the start button and piece bitmaps after
 * launch, and the exit confirmation reached by both the button and the back key. It also checks
 * that settings chosen in the dialog are written to preferences and to BoardLayout's static flags
 * and read back on the next start. The daily gift is checked too: it appears about three seconds
 * after start, once per calendar day. Gift results are read through a fresh GamePrefs on the same
 * activity, and the day count is checked across a daylight-saving change.
 */
package com.garrino.chess;

import static org.junit.Assert.*;

import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.Button;

import com.garrino.chess.popwin.GiftPopup;
import com.garrino.chess.popwin.SettingDialog;
import com.garrino.chess.popwin.WarningDialog;
import com.garrino.chess.support.DateUtil;
import com.garrino.chess.support.GamePrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest extends AppTest {

    @Test
    public void splashOpensTheMainMenu() throws Exception {
        MainActivity main = startMain();
        assertEquals("经典对弈", ((Button) main.findViewById(R.id.main_menu_btn_start)).getText().toString());
        // By the time the menu shows, piece bitmaps are loaded and the board scale is set.
        assertNotNull(BoardLayout.getPieceBitmap(8));
        assertTrue(BoardLayout.scale > 0);
    }

    @Test
    public void exitAsksFirst() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.main_menu_btn_exit).performClick();
        assertTrue(dialog() instanceof WarningDialog);
        click(dialog(), R.id.pop_warning_cancel);
        assertFalse(main.isFinishing());

        // The back key opens the same warning dialog as the exit button.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog().isShowing());
        click(dialog(), R.id.pop_warning_confirm);
        assertTrue(main.isFinishing());
    }

    @Test
    public void settingsAreStoredAndApplied() throws Exception {
        MainActivity main = startMain();
        main.findViewById(R.id.main_menu_btn_setting).performClick();
        SettingDialog settings = (SettingDialog) dialog();
        // Sound starts out on.
        assertEquals(main.getString(R.string.setting_on), ((Button) settings.findViewById(R.id.pop_chooser_btn2)).getText().toString());
        // Index 1 turns off sound (second button) and animation (third button).
        choose(settings, R.id.pop_chooser_btn2, 1);
        choose(settings, R.id.pop_chooser_btn3, 1);
        click(settings, R.id.pop_chooser_confirm);

        SharedPreferences prefs = main.getSharedPreferences("gameSetting", 0);
        // Background music, left untouched, is stored as on.
        assertTrue(prefs.getBoolean("bgMusic", false));
        assertFalse(prefs.getBoolean("gameSound", true));
        assertFalse(prefs.getBoolean("animation", true));
        assertFalse(BoardLayout.soundEnabled);
        assertFalse(BoardLayout.animationEnabled);

        // The next start reads them back.
        startMain();
        assertFalse(BoardLayout.soundEnabled);
        assertTrue(BoardLayout.musicEnabled);
    }

    @Test
    public void dailyGiftOnceADay() throws Exception {
        MainActivity main = startMain();
        // The gift is not shown at 2.9 seconds but is by 3.1 seconds.
        idle(2900);
        assertFalse(dialog() instanceof GiftPopup);
        idle(200);
        GiftPopup gift = (GiftPopup) dialog();
        click(gift, R.id.btn_get_gift);
        assertFalse(gift.isShowing());

        GamePrefs prefs = new GamePrefs(main);
        // Claiming the gift gives 3 hints, 3 takebacks and 100 points, and stores today's date as
        // the login time.
        assertEquals(3, prefs.getTipTimes());
        assertEquals(3, prefs.getBackTimes());
        assertEquals(100, prefs.getScores());
        assertTrue(prefs.getLoginTime().startsWith(new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date())));

        // Started again the same day: no gift.
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(4000);
        // A second start on the same day shows no new popup, so dialog() still returns the old
        // gift.
        assertSame(gift, dialog());

        // A day later it comes back.
        prefs.setLoginTime("2000-01-01 08:00:00");
        Robolectric.buildActivity(MainActivity.class).setup();
        idle(100);
        assertTrue(dialog() instanceof GiftPopup);
        assertNotSame(gift, dialog());

        // The day of the spring daylight-saving change still counts as a day.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            assertEquals(1, DateUtil.daysBetween("2026-03-08", "2026-03-09"));
        } finally {
            TimeZone.setDefault(zone);
        }
    }
}
