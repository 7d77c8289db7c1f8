/*
 * Wraps the private preference file that keeps tip and back counts, scores, the last login time
 * string and a first-init flag. Each setter and add method writes through its own editor and
 * commits at once. The add methods read the stored value and write back the sum.
 */
package com.garrino.chess.support;

import android.content.Context;
import android.content.SharedPreferences;

public class GamePrefs {
    private SharedPreferences prefs;

    public GamePrefs(Context context) {
        prefs = context.getSharedPreferences("chess_game_prefs", Context.MODE_PRIVATE);
    }

    public int getTipTimes() {
        // Counts read 0 when nothing has been stored yet.
        return prefs.getInt("tip_times", 0);
    }

    public void setTipTimes(int times) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("tip_times", times);
        editor.commit();
    }

    public void setLoginTime(String timeStamp) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("login_time", timeStamp);
        editor.commit();
    }

    public void setFirstInit(boolean isFirst) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("mm_first_init", isFirst);
        editor.commit();
    }

    public int getBackTimes() {
        return prefs.getInt("back_times", 0);
    }

    /**
     * A negative delta lowers the count; no bound is applied, so the stored value can drop below
     * zero.
     */
    public void addTipTimes(int deltaUses) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("tip_times", getTipTimes() + deltaUses);
        editor.commit();
    }

    public int getScores() {
        return prefs.getInt("scores", 0);
    }

    public void setBackTimes(int times) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("back_times", times);
        editor.commit();
    }

    public String getLoginTime() {
        return prefs.getString("login_time", "");
    }

    public void addBackTimes(int deltaUses) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("back_times", getBackTimes() + deltaUses);
        editor.commit();
    }

    public void addScores(int deltaScores) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("scores", getScores() + deltaScores);
        editor.commit();
    }

    public boolean isFirstInit() {
        // Reads true until setFirstInit(false) is stored, so a fresh install counts as the first
        // init.
        return prefs.getBoolean("mm_first_init", true);
    }
}
