/*
 * Runs one chess game screen. onCreate builds the prefs, purchase and banner helpers, lays out the
 * board, banners, menu buttons and count labels at fixed positions, then either restores a saved
 * game into a new GameController or opens a new-game dialog. Board taps go to the controller. The
 * hint and takeback buttons spend counts stored in GamePrefs, and open the shop when none are
 * left. onPopResult turns a numeric code into an action: finishing, showing a dialog, loading a
 * position or changing levels. endGame settles coins and then reuses onPopResult, and onStop saves
 * the game whenever the controller yields move info.
 */
package com.garrino.chess;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garrino.chess.popwin.AdjustDialog;
import com.garrino.chess.popwin.ClassicNewGameDialog;
import com.garrino.chess.popwin.EndgameNewGameDialog;
import com.garrino.chess.popwin.GameOptions;
import com.garrino.chess.popwin.MenuDialog;
import com.garrino.chess.popwin.SettingDialog;
import com.garrino.chess.popwin.ShopPopup;
import com.garrino.chess.popwin.WarningDialog;
import com.garrino.chess.shell.Board;
import com.garrino.chess.shell.GameController;
import com.garrino.chess.shell.MoveInfo;
import com.garrino.chess.support.BannerAd;
import com.garrino.chess.support.DateUtil;
import com.garrino.chess.support.GamePrefs;
import com.garrino.chess.support.PurchaseManager;
import com.garrino.chess.support.Reporter;

/**
 * 游戏界面的控制流程
 */
public class GameActivity extends Activity {
	/**
	 * Holds the last platform index passed to shareToPlatform.
	 */
	int selectedIndex;
	public Handler gameHandler = new GameActivityHandler(this);
	/**
	 * Source of truth for hint, takeback and score counts. The three labels only mirror it and are
	 * rewritten after each change.
	 */
	GamePrefs propStore;
	
	private TextView scoreText;//积分
	private TextView hintText;//答案
	private TextView takebackText;//悔棋
	
	private ImageView scoreView;
	private ImageView shopView;
	private ImageView addScoreView;
	private ImageView tokenView;
	/**
	 * Filled in initViews and handed as a whole to the GameController, so each index must keep the
	 * view the controller expects there.
	 */
	private ImageView[] markViews = new ImageView[5];// 棋盘上的箭头及表示选中标记的图片

	private BannerAd bannerAd;
	private PurchaseManager shareHelper;
	private Reporter reporter;
	private GameController controller;
	private Board board;
	/**
	 * Set by endGame before awardCoins and advanceEndgame read it. It stays false until the first
	 * endGame, so the first endgame load uses the launch indices unchanged.
	 */
	private boolean playerWon;
	/**
	 * gameType is 1 for classic and 2 for endgame, as set by MainActivity's launch extras.
	 * Branches here treat anything other than 1 (or other than 2) as the other mode.
	 */
	private int egSetIndex, //残局游戏中当前残局谱的主键
		egIndex,            //当前进行的是残局谱中的第几盘
		gameType;           //创建游戏来源：来之经典模式还是残局模式

	public GameActivity() {
	}

	/**
	 * 创建显示文本，该文本由系统控制更新
	 * @param parent 父结点
	 * @param text 文本
	 * @param left 横坐标
	 * @param top 纵坐标
	 */
	private TextView addLabel(FrameLayout parent, String text, int left, int top) {
		// Style code 5 sets the look, and red is the default colour that callers may override.
		TextView tv = new TextView(this);
		TextStyles.setStyledText(tv, (byte)5, text);
		tv.setTextColor(Color.RED);
		// Placement uses only the left and top margins inside the FrameLayout, so left and top are
		// pixel offsets from the parent's corner and the size wraps the text.
		FrameLayout.LayoutParams lPar = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lPar.leftMargin = left;
		lPar.topMargin = top;
		parent.addView(tv, lPar);

		return tv;
	}

	/*
	 * 初始化游戏主界面
	 */
	private void initViews() {
		// propStore and bannerAd must already exist, because the labels read counts from
		// propStore and the banner is loaded into this layout.
		FrameLayout mainLayout = (FrameLayout)getLayoutInflater().inflate(R.layout.activity_game, null);
		View upperBanner = mainLayout.findViewById(R.id.game_iv_banner_upper);
		GameUiUtils.applyAbsoluteLayout(upperBanner, 1, 0);
		View middleBanner = mainLayout.findViewById(R.id.game_iv_banner_middle);
		GameUiUtils.applyAbsoluteLayout(middleBanner, 2, 0);
		View lowerBanner = mainLayout.findViewById(R.id.game_iv_banner_lower);
		GameUiUtils.applyAbsoluteLayout(lowerBanner, 3, 0);
		
		board = (Board)mainLayout.findViewById(R.id.game_board);
		GameUiUtils.applyAbsoluteLayout(board, 5, 0);
		
		LinearLayout gameMenu = (LinearLayout)mainLayout.findViewById(R.id.game_menu);
		GameUiUtils.applyAbsoluteLayout(gameMenu, 4, BoardLayout.smallMargin);
		
		Button hintButton = (Button)mainLayout.findViewById(R.id.game_menu_btn_hint);
		TextStyles.setStyledIntText(hintButton, (byte)3, R.string.game_btn_hint);
		Button menuButton = (Button)mainLayout.findViewById(R.id.game_menu_btn_menu);
		TextStyles.setStyledIntText(menuButton, (byte)3, R.string.game_btn_menu);
		Button takebackButton = (Button)mainLayout.findViewById(R.id.game_menu_btn_takeback);
		TextStyles.setStyledIntText(takebackButton, (byte)3, R.string.game_btn_takeback);
		
		// Positions come from rows 14, 15 and 23 of BoardLayout.layoutRects. Counts get an X
		// prefix (3 takebacks shows X3), while the score shows the bare number in white.
		takebackText = addLabel(mainLayout, "X"+propStore.getBackTimes(), BoardLayout.layoutRects[14][BoardLayout.indexLeft], BoardLayout.layoutRects[14][BoardLayout.indexTop]);
		hintText = addLabel(mainLayout, "X"+propStore.getTipTimes(), BoardLayout.layoutRects[15][BoardLayout.indexLeft], BoardLayout.layoutRects[15][BoardLayout.indexTop]);
		scoreText = addLabel(mainLayout, ""+propStore.getScores(), BoardLayout.layoutRects[23][BoardLayout.indexLeft], BoardLayout.layoutRects[23][BoardLayout.indexTop]);
		scoreText.setTextColor(Color.WHITE);
		
		tokenView = (ImageView)mainLayout.findViewById(R.id.game_iv_token);
		GameUiUtils.applyAbsoluteLayout(tokenView, 6, 0);
		shopView = (ImageView)mainLayout.findViewById(R.id.game_iv_shop);
		GameUiUtils.applyAbsoluteLayout(shopView, 20, 0);
		scoreView = (ImageView)mainLayout.findViewById(R.id.game_iv_score);
		GameUiUtils.applyAbsoluteLayout(scoreView, 21, 0);
		addScoreView = (ImageView)mainLayout.findViewById(R.id.game_iv_add_score);
		GameUiUtils.applyAbsoluteLayout(addScoreView, 22, 0);
		
		// Index order is fixed: 0 is the error mark, 1 is game_iv_pc, 2 is the move source, 3 is
		// the destination and 4 is the selection.
		markViews[1] = (ImageView)mainLayout.findViewById(R.id.game_iv_pc);
		markViews[0] = (ImageView)mainLayout.findViewById(R.id.game_iv_err);
		markViews[2] = (ImageView)mainLayout.findViewById(R.id.game_iv_src);
		markViews[3] = (ImageView)mainLayout.findViewById(R.id.game_iv_dst);
		markViews[4] = (ImageView)mainLayout.findViewById(R.id.game_iv_select);
		
		setContentView(mainLayout);
		bannerAd.loadBanner(mainLayout);
	}

	private void restoreGame(Bundle bun) {
		gameType = bun.getInt("gameType");
		// The controller is built only here, after initViews, because it needs the board,
		// markViews and tokenView taken from the inflated layout. onStop and onDestroy use it
		// without a null check.
		controller = new GameController(this, board, markViews, tokenView);
		boolean saved = bun.getBoolean("loadSaved");
		// A saved game takes egIndex from the controller and ignores the egIdx and egSetIdx extras. A
		// new game loads no position here and only shows the setup dialog with the stored
		// defaults.
		if (saved) {
			controller.restoreGame(GameUiUtils.loadSavedGame(this, gameType));
			egIndex = controller.getEgIndex();
		} else if (gameType == 2) {
			egIndex = bun.getInt("egIdx");
			egSetIndex = bun.getInt("egSetIdx");
			// The dialog gets false here and true when reopened through code 20 of onPopResult.
			new EndgameNewGameDialog(this, false, BoardLayout.endgameAiLevel, BoardLayout.endgameHintLevel).show();
		} else {
			new ClassicNewGameDialog(this, false, BoardLayout.classicSdHuman, BoardLayout.classicAiLevel, BoardLayout.classicHintLevel).show();
		}
	}

	void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
  	}
       
	/**
	 * A new Reporter is made on each onCreate and sent the package versionName. If the package
	 * lookup fails, only a stack trace is printed, and the reporter is still bound to shareHelper.
	 */
	private void reportVersion() {
		reporter = new Reporter(this);
		try {
			String versionName = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			reporter.report(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		shareHelper.bindReporter(reporter);
	}
       
    private void awardCoins() {
		// gameType 1 takes the classic AI level and any other value takes the endgame level.
		int lvl;
		if (gameType == 1)
			lvl = BoardLayout.classicAiLevel;
		else
			lvl = BoardLayout.endgameAiLevel;
		lvl = lvl + 1;
		// Level is zero-based, so level 2 gives 100 * 3 = 300. When playerWon is false the same
		// amount is subtracted.
		int coins = 100 * lvl;
		if (!playerWon)
			coins = -coins;
		propStore.addScores(coins);
		// The label is refreshed from the stored total, so it shows exactly what propStore holds
		// after the change.
		setCoinCount(propStore.getScores());
    }

    private void advanceEndgame() {
		// Advances only when playerWon is true. egIndex runs 0..255 within a set, then wraps to
		// 0 and moves egSetIndex on, which stays at 16 once there.
		if (playerWon) {
    		if (egIndex < 255)
    			++egIndex;
    		else {
    			egIndex = 0;
    			// The else branch also pulls any value above 16 back down to 16.
    			if (egSetIndex < 16)
    				++egSetIndex;
    			else
    				egSetIndex = 16;
    		}
		}
    }

    private void showShop() {
    	new ShopPopup(this).show();
    }

    /**
     * Codes: 11 finishes; 20 reopens the new-game dialog prefilled from the controller; 30 starts
     * a game from params; 31 changes levels only; 21, 22 and 23 open the adjust, settings and
     * warning dialogs. Only 30 and 31 read params, so callers passing null params must use another
     * code.
     */
    public void onPopResult(byte popType, GameOptions params) {
		switch (popType) {
			case 11:
				finish();
				break;
			case 20:
				if (gameType == 1)
					new ClassicNewGameDialog(this, true, controller.getPlayerSide(), controller.getAiLevel(), controller.getHintLevel()).show();
				else
					new EndgameNewGameDialog(this, true, controller.getAiLevel(), controller.getHintLevel()).show();
				break;
			case 30:
				if (gameType == 2) {
					advanceEndgame();
					// After a win, advanceEndgame moves on before loading. For example, a win with
					// egSetIndex 3 and egIndex 255 loads set 4, puzzle 0. Without a win, the same
					// puzzle reloads.
					controller.loadEndgame(egSetIndex, egIndex, 0, params.level, params.hintLevel);
					GameUiUtils.saveEndgameSettings(this, params.level, params.hintLevel);
				} else {
					controller.loadFen(null, params.side, params.level, params.hintLevel);
					GameUiUtils.saveClassicSettings(this, params.side, params.level, params.hintLevel);
				}
				break;
			case 31:
				// Only the levels change, so the classic branch keeps the controller's current
				// side when saving.
				controller.setLevels(params.level, params.hintLevel);
				if (gameType == 2)
					GameUiUtils.saveEndgameSettings(this, params.level, params.hintLevel);
				else
					GameUiUtils.saveClassicSettings(this, controller.getPlayerSide(), params.level, params.hintLevel);
				break;
			case 21:
				new AdjustDialog(this, gameType, controller.getAiLevel(), controller.getHintLevel()).show();
				break;
			case 22:
				new SettingDialog(this, BoardLayout.musicEnabled, BoardLayout.soundEnabled, BoardLayout.animationEnabled).show();
				break;
			case 23:
				new WarningDialog(this, (byte)1).show();
				break;
			default:
				break;
		}
    }
    
    public void setTakebackCount(int count) {
    	takebackText.setText("X"+count);
    }

    /**
     * Both fields are stored first because awardCoins reads them. onPopResult then gets null
     * params, so popType must not be 30 or 31.
     */
    public void endGame(int type, byte popType, boolean won) {
    	gameType = type;
    	playerWon = won;
    	awardCoins();
    	onPopResult(popType, null);
    }
    
    /**
     * Does nothing when sound is off. The arguments are passed in a different order, with volume
     * first, a fixed 1, then loop and rate.
     */
    public void playSound(int soundId, int loop, float volume, float rate) {
		if (BoardLayout.soundEnabled)
			BoardLayout.playSound(soundId, volume, 1, loop, rate);
    }

    public void setHintCount(int count) {
    	hintText.setText("X"+count);
    }
    
    public void setCoinCount(int count) {
    	scoreText.setText(""+count);
    }
    
    /**
     * Maps platform 1 to 01, 0 to 02 and 2 to 03; any other index adds nothing. The suffix goes on
     * the first semicolon-separated field of the app info, so platform 0 orders that field plus
     * 02.
     */
    public void shareToPlatform(int whichPlatform) {
		selectedIndex = whichPlatform;
		String tail = "";
		switch (whichPlatform) {
			case 1:
				tail = "01";
				break;
			case 0:
				tail = "02";
				break;
			case 2:
				tail = "03";
				break;
			default:
				break;
		}
		PurchaseManager.order(this, DateUtil.getAppInfo().split(";")[0]+tail);
    }
	
    public void onClick(View target) {
		// The click sound plays for every target, including ids the switch ignores.
		playSound(BoardLayout.clickSoundId, 0, 1.0f, 1.0f);
		switch (target.getId()) {
			case R.id.game_iv_add_score:
			case R.id.game_iv_shop:
				showShop();
				break;
			case R.id.game_menu_btn_hint:
				// A hint spends one count only when one is left and the controller takes it (the
				// player's turn, no hint pending). At zero the shop opens instead.
				int tipTimes = propStore.getTipTimes();
				if (tipTimes > 0) {
					if (!controller.myTurn || controller.gameOver || controller.hintPending)
						return;
					--tipTimes;
					propStore.setTipTimes(tipTimes);
					setHintCount(tipTimes);
					controller.onHintButton((Button)target);
				} else {
					showShop();
				}
				break;
			case R.id.game_menu_btn_menu:
				// The menu dialog gets gameType so it can offer mode-specific entries.
				new MenuDialog(this, gameType, (Button)target).show();
				break;
			case R.id.game_menu_btn_takeback:
				// Unlike a hint, a refused takeback shows a toast. The count drops only after
				// canTakeBack passes, so a refusal costs nothing.
				int backTimes = propStore.getBackTimes();
				if (backTimes > 0) {
					if (!controller.canTakeBack()) {
						showToast("不能悔棋");
						return;
					}
					--backTimes;
					propStore.setBackTimes(backTimes);
					setTakebackCount(backTimes);
					controller.onTakebackButton((Button)target);
				} else {
					showShop();
				}
				break;
			default:
				break;
		}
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
		Intent it = getIntent();
		Bundle bun = it.getExtras();
		// Extras must be present: both launch paths in MainActivity put gameType and loadSaved.
		// restoreGame reads gameType again from the same bundle.
		gameType = bun.getInt("gameType");
		// Helpers are created before initViews and restoreGame, which use them. reportVersion runs
		// last because it binds to shareHelper.
		propStore = new GamePrefs(this);
		shareHelper = new PurchaseManager(this);
		bannerAd = new BannerAd(this);
		initViews();
		restoreGame(bun);
		// Music starts here only when enabled. onResume restarts it through BoardLayout on later
		// resumes.
		if (BoardLayout.musicEnabled)
			BoardLayout.startMusic();
		reportVersion();
	}

    @Override
    protected void onDestroy() {
		super.onDestroy();
		// The controller is released after super.onDestroy. It is never null here, because
		// onCreate always builds it.
		controller.dispose();
	}
	
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never closes the screen directly. It shows the same type-1 warning dialog as code
		// 23 and consumes the key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new WarningDialog(this, (byte)1).show();
		} else {
			return super.onKeyDown(keyCode, event);
		}
		
		return true;
	}
    
    @Override
    protected void onPause() {
		super.onPause();
		// Sounds and music pause together, and onResume brings both back.
		BoardLayout.pauseSounds();
		BoardLayout.pauseMusic();
	}
    
    @Override
    protected void onResume() {
		super.onResume();
		BoardLayout.resumeSounds();
		BoardLayout.restartMusic();
	}
	
    @Override
    protected void onStop() {
		super.onStop();
		// Nothing is saved when the controller returns no move info.
		MoveInfo move = controller.buildMoveInfo();
		if (move != null)
			GameUiUtils.saveGame(this, move);
	}

    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	if (controller != null) {
			// Masking strips pointer-index bits. Only the first finger down is forwarded, as
			// integer pixel coordinates, and moves and lifts are ignored.
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					controller.onBoardTouch((int)event.getX(), (int)event.getY());
					break;
				default:
					break;
			}
    	}
		// Always consumes the event, even before the controller exists.
		return true;
	}
}
