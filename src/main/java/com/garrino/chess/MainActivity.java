/*
 * Main menu screen. It lays out four buttons and routes their clicks to a classic game, an endgame
 * challenge, the settings dialog or an exit warning. Both modes launch GameActivity with gameType
 * (1 classic, 2 endgame) and loadSaved extras. When a saved game of that mode exists, a warning
 * dialog is shown first, and onPopResult codes then resume it or clear it and start over.
 * propStore holds the counts that addCounts tops up, and checkLicense shows a gift popup depending
 * on the stored login time.
 */
package com.garrino.chess;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.LinearLayout;

import com.a.b.j;
import com.garrino.chess.popwin.ChallengeDialog;
import com.garrino.chess.popwin.GameOptions;
import com.garrino.chess.popwin.GiftPopup;
import com.garrino.chess.popwin.SettingDialog;
import com.garrino.chess.popwin.WarningDialog;
import com.garrino.chess.support.DateUtil;
import com.garrino.chess.support.GamePrefs;
import com.garrino.chess.support.PurchaseManager;

import java.text.ParseException;

/**
 * 应用主界面的控制流程
 */
public class MainActivity extends Activity {
	/**
	 * Created in onCreate after initViews, so it is null during layout. initViews does not read
	 * it.
	 */
	public GamePrefs propStore;
	
	private LinearLayout menuLayout;
	public Handler mainHandler = new MainHandler(this);

	public MainActivity() {
	}
	
	//初始化主界面菜单按钮
	private void initViews() {
		AbsoluteLayout mainLayout = (AbsoluteLayout)getLayoutInflater().inflate(R.layout.activity_main, null);
		menuLayout = (LinearLayout)mainLayout.findViewById(R.id.main_menu);
		// The button column gets the same small margin as GameActivity's menu column.
		GameUiUtils.applyAbsoluteLayout(menuLayout, 0, BoardLayout.smallMargin);
		
		Button endgameButton = (Button)mainLayout.findViewById(R.id.main_menu_btn_endgame);
		TextStyles.setStyledIntText(endgameButton, (byte)3, R.string.main_btn_endgame);
		Button exitButton = (Button)mainLayout.findViewById(R.id.main_menu_btn_exit);
		TextStyles.setStyledIntText(exitButton, (byte)3, R.string.main_btn_exit);
		Button settingButton = (Button)mainLayout.findViewById(R.id.main_menu_btn_setting);
		TextStyles.setStyledIntText(settingButton, (byte)3, R.string.main_btn_setting);
		Button startButton = (Button)mainLayout.findViewById(R.id.main_menu_btn_start);
		TextStyles.setStyledIntText(startButton, (byte)3, R.string.main_btn_start);
		
		setContentView(mainLayout);
	}
	
	/**
	 * Always classic. With continued true GameActivity restores the saved game; otherwise it shows
	 * the new-game dialog.
	 */
	private void startGame(boolean continued) {
		Bundle bun = new Bundle();
		bun.putInt("gameType", 1);
		bun.putBoolean("loadSaved", continued);
		Intent it = new Intent(MainActivity.this, GameActivity.class);
		it.putExtras(bun);
		MainActivity.this.startActivity(it);
	}
	
	private void startEndgame(boolean continued, int egSetIdx, int egIdx) {
		Bundle bun = new Bundle();
		bun.putInt("gameType", 2);
		bun.putBoolean("loadSaved", continued);
		// Indices are sent only for a new challenge. A resumed endgame takes its index from the
		// saved game.
		if (!continued) {
			bun.putInt("egSetIdx", egSetIdx);
			bun.putInt("egIdx", egIdx);
		}
		Intent it = new Intent(MainActivity.this, GameActivity.class);
		it.putExtras(bun);
		MainActivity.this.startActivity(it);
	}

	/**
	 * Either check may show a GiftPopup. The empty check does not return, so daysBetween still
	 * runs afterwards with the empty value. The login time is not updated here.
	 */
	final void checkLicense() throws ParseException {
		if (propStore.getLoginTime().equals("")) {
			new GiftPopup(this).show();
		}
		int n = DateUtil.daysBetween(propStore.getLoginTime(), DateUtil.currentTimestamp());
		if (n >= 1) {
			new GiftPopup(this).show();
		}
	}
            
    /**
     * Codes: 10 finishes; 14 resumes classic; 15 clears saved classic and starts fresh; 12 resumes
     * the endgame (the zero indices are dropped); 13 clears the saved endgame and opens the
     * challenge picker; 32 starts the picked challenge with the indices from params.
     */
    public void onPopResult(byte popType, GameOptions params) {
		switch (popType) {
			case 10:
				finish();
				break;
			case 14:
				startGame(true);
				break;
			case 15:
				GameUiUtils.clearSavedGame(this, 1);
				startGame(false);
				break;
			case 12:
				startEndgame(true, 0, 0);
				break;
			case 13:
				GameUiUtils.clearSavedGame(this, 2);
				new ChallengeDialog(this).show();
				break;
			case 32:
				startEndgame(false, params.egSetIndex, params.egIndex);
				break;
			default:
				break;
		}
    }
    
    public void playSound(int soundId, int loop, float volume, float rate) {
    	if (BoardLayout.soundEnabled)
    		BoardLayout.playSound(soundId, volume, 1, loop, rate);
    }

    /**
     * Adds each delta to the stored totals. Note the parameter order: tips, then takebacks, then
     * scores.
     */
    public void addCounts(int tipTimes, int backTimes, int scores) {
		propStore.addBackTimes(backTimes);
		propStore.addTipTimes(tipTimes);
		propStore.addScores(scores);
    }

    @Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initViews();
		propStore = new GamePrefs(this);
		// Purchase setup is static here, while GameActivity makes its own PurchaseManager
		// instance.
		PurchaseManager.init(this);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Music is released only when the main menu is destroyed; GameActivity starts and pauses
		// it but never releases it.
		BoardLayout.releaseMusic();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows the same type-0 exit warning as the exit button and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new WarningDialog(this, (byte)0).show();
		} else {
			return super.onKeyDown(keyCode, event);
		}

		return true;
	}
	
    public void onMainClick(View target) {
		playSound(BoardLayout.clickSoundId, 0, 1.0f, 1.0f);
		switch (target.getId()) {
			case R.id.main_menu_btn_start:
				// A saved classic game shows warning type 3; a saved endgame shows type 2 before
				// any new challenge.
				if (GameUiUtils.hasSavedGame(this, 1))
					new WarningDialog(this, (byte)3).show();
				else
					startGame(false);
				break;
			case R.id.main_menu_btn_endgame:
				if (GameUiUtils.hasSavedGame(this, 2))
					new WarningDialog(this, (byte)2).show();
				else
					new ChallengeDialog(this).show();
				break;
			case R.id.main_menu_btn_setting:
				new SettingDialog(this, BoardLayout.musicEnabled, BoardLayout.soundEnabled, BoardLayout.animationEnabled).show();
				break;
			case R.id.main_menu_btn_exit:
				new WarningDialog(this, (byte)0).show();
				break;
			default:
				break;
		}
	}
    
	@Override
	protected void onPause() {
		super.onPause();
		BoardLayout.pauseSounds();
		// Same key string and pairing as LoadActivity: j.b on pause, j.a on resume.
		j.b(this,"YOUR_APP_KEY"); 
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		BoardLayout.resumeSounds();
		j.a(this,"YOUR_APP_KEY");
	}
	
}
