/*
 * Holds the app's screen-dependent geometry, scaled bitmaps, audio handles and user settings as
 * static state shared across screens. initLayout reads the display size and derives a scale from a
 * 480-pixel-wide design board. It then fills layoutRects with pixel rectangles, decodes the piece
 * and indicator images through scaleMatrix, and loads the sound pool and background player. Each
 * step reads values the one before it sets, so the order matters. Other classes then read the
 * rectangles, bitmaps and setting fields and call the play, pause and resume methods, which do
 * nothing until the audio objects exist.
 */
package com.garrino.chess;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.util.DisplayMetrics;

import java.util.HashMap;

public final class BoardLayout
{
    /**
     * Replaced in computeLayout by 52 design pixels times scale; the 52 here only holds before
     * initLayout runs.
     */
    public static int rowHeight = 52; //default

    /**
     * Column positions inside each four-int entry of layoutRects: width, height, left and top.
     */
    public static int indexWidth = 0;
    public static int indexHeight = 1;
    public static int indexLeft = 2;
    public static int indexTop = 3;

    /**
     * Twenty-four pixel rectangles indexed by screen element. computeLayout allocates a fresh
     * int[4] for each, so any column it does not set stays 0; rects 15 and 23 get only a position.
     */
    public static int[][] layoutRects = new int[24][];

    /**
     * Window size in pixels from the display metrics, written by initLayout and read by the layout
     * math and by GameUiUtils.fitDialogToScreen.
     */
    public static int screenHeight;
    public static int screenWidth;

    /**
     * Left offset that centres the board horizontally when the screen is too wide for it, 0
     * otherwise.
     */
    public static int boardOffsetX = 0;

    /**
     * Setting mirrors, filled by GameUiUtils.loadSettings and updated by its save methods.
     */
    public static boolean musicEnabled;
    public static boolean soundEnabled;
    public static boolean animationEnabled;

    public static int classicSdHuman;
    public static int classicAiLevel;
    public static int classicHintLevel;
    public static int endgameAiLevel;
    public static int endgameHintLevel;

    /**
     * Created by initSounds; the null checks below make the audio calls no-ops before that.
     */
    private static SoundPool soundPool = null;
    /**
     * Current music-stream volume as a fraction of its maximum, taken once in initSounds and
     * multiplied into every playSound volume.
     */
    private static float systemVolume;

    private static MediaPlayer mediaPlayer = null;


    /**
     * Raw map from each loaded sound id, as a decimal string, to the same id as an Integer.
     * playSound searches its values, so only ids loaded in initSounds are played.
     */
    public static HashMap soundIds = null;
    /**
     * Uniform scale transform that loadScaledBitmap applies to every bitmap.
     */
    public static Matrix scaleMatrix = null;


    /**
     * Board pixel width divided by the 480-pixel design width; every design measure below is
     * multiplied by it.
     */
    public static float scale = 0; // scaling ratio based with design size
    public static int smallMargin; // adjust according to scale

    public static int tinyMargin; // adjust according to scale

    public static float boardLeft = 0; // adjust according to scale
    public static float boardHeight; // adjust according to scale
    public static float boardWidth; // adjust according to scale
    /**
     * Side of one board square, 54 design pixels scaled. boardHeight adds one cellSize to the
     * nine-square boardWidth, making the board ten squares tall.
     */
    public static float cellSize;

    public static float boardTop; // adjust according to scale

    /**
     * Minimum time the splash stays up; LoadTask delays its message by whatever part of this the
     * setup did not use.
     */
    public static int splashDelayMs = 1000; // [ms]
    public static int unlockedChapter = 2;

    public static int[] passedLevelBits = {
            0xAAAAAAAA, 0xAAAAAAAA, 0xAAAAAAAA, 0xAAAAAAAA,
            0xAAAAAAAA, 0xAAAAAAAA, 0xAAAAAAAA, 0xAAAAAAAA
    };

    public static int defaultChapter = 1;
    public static int[] pieceCounts = new int[16];

    public static Bitmap[] pieceBitmaps;
    public static Bitmap pcIndicatorBitmap;
    public static Bitmap errorIndicatorBitmap;

    public static int clickSoundId;
    public static int loseSoundId;

    public static int winSoundId;
    public static int illegalSoundId;
    public static int captureSoundId;
    public static int selectSoundId;
    public static int movePlayerSoundId;
    public static int movePcSoundId;

    /**
     * Maps a piece code onto pieceBitmaps by shifting codes below 16 down by 8 and all others down
     * by 9, so 8 gives entry 0 and 20 gives entry 11. Any code whose result falls outside 0 to 13
     * throws ArrayIndexOutOfBoundsException.
     */
    public static Bitmap getPieceBitmap(int squareIndex) {
        int index = squareIndex < 16 ?
                squareIndex - 8 : squareIndex - 9;
        return pieceBitmaps[index];
    }

    /**
     * Decodes a drawable and copies it through scaleMatrix with filtering, so the result is the
     * source size times scale. computeScale must already have built the matrix.
     */
    private static Bitmap loadScaledBitmap(Resources res, int resId) {
        Bitmap src = BitmapFactory.decodeResource(res, resId);
        return Bitmap.createBitmap(src,
                0, 0, src.getWidth(), src.getHeight(), scaleMatrix, true);
    }
    /**
     * Turns on looping and starts playback only when the player is not already playing, so
     * repeated calls leave a running track alone.
     */
    public static void startMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    }

    /**
     * Same steps as startMusic; a player paused by pauseMusic continues from where it stopped, as
     * MediaPlayer.start does after pause.
     */
    public static void restartMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
            }
        }
    }

    /**
     * Pauses only when playing, so a call on an idle or absent player has no effect.
     */
    public static void pauseMusic() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    /**
     * autoPause pauses every active stream in the pool, and autoResume in resumeSounds restarts
     * just those streams.
     */
    public static void pauseSounds() {
        if (soundPool != null) {
            soundPool.autoPause();
        }
    }

    public static void resumeSounds() {
        if (soundPool != null) {
            soundPool.autoResume();
        }
    }

    /**
     * Frees the player and clears the reference, so the music methods become no-ops until
     * initSounds creates a new one.
     */
    public static void releaseMusic() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Plays only ids found among the soundIds values, at systemVolume times volumeCoef on both
     * channels. For example, a stream volume of 6 of 15 gives systemVolume 0.4, and a volumeCoef
     * of 0.5 then plays at 0.2.
     */
    public static void playSound(int soundID, float volumeCoef, int priority,
                                 int loop, float rate) {
        if (soundIds == null) {
            return;
        }

        // containsValue compares against the Integer values, so the autoboxed soundID matches; the
        // string keys are not consulted.
        if (soundIds.containsValue(soundID)
                && soundPool != null) {
            soundPool.play(soundID, systemVolume * volumeCoef,
                    systemVolume * volumeCoef, priority, loop, rate);
        }
    }

    /**
     * The display metrics feed computeScale, whose scale and offset feed computeLayout and whose
     * matrix feeds loadBitmaps. Calling this again recomputes everything and replaces the sound
     * pool.
     */
    public static final void initLayout(Activity activity) {

        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenHeight = dm.heightPixels;
        screenWidth = dm.widthPixels;

        computeScale();
        computeLayout();
        loadBitmaps(activity.getResources());
        initSounds(activity);
    }

    private final static void computeScale() {
        int boardWidthPx = screenWidth;
        // Screens wider than 2:3 are sized by height: the board takes two thirds of the height and
        // is centred. Example: 1200x1600 gives 3600 > 3200, so board width 1066, offset 67 and
        // scale about 2.22. A 1080x1920 screen keeps width 1080, offset 0 and scale 2.25.
        if (screenWidth * 3 > screenHeight * 2) {
            boardWidthPx = screenHeight * 2 / 3;
            boardOffsetX = (screenWidth - boardWidthPx) / 2;
        } else {
            boardOffsetX = 0;
        }
        scale = boardWidthPx / (float) 480;
        scaleMatrix = new Matrix();
        scaleMatrix.postScale(scale, scale);
    }

    /**
     * The worked values below use a 1080x1920 screen with scale 2.25.
     */
    private final static void computeLayout() {

        // The integer casts truncate, so each scaled measure may be up to one pixel short of the
        // exact product.
        smallMargin = (int) (16 * scale);
        tinyMargin = (int) (13 * scale);
        boardLeft = 0;
        boardTop = 7 * scale;
        cellSize = 54 * scale;
        boardWidth = cellSize * 9;
        boardHeight = boardWidth + cellSize;

        // Fresh arrays on every call, so a rerun starts from zeros instead of stale values.
        for (int i = 0; i < layoutRects.length; i++) {
            layoutRects[i] = new int[4];
        }

        rowHeight = (int) (52 * scale);
        // Rect 5 is the 480x550 design area placed at the board offset: 1080x1237 at scale 2.25.
        layoutRects[5][indexLeft] = boardOffsetX;
        layoutRects[5][indexWidth] = (int) (480 * scale);
        layoutRects[5][indexHeight] = (int) (550 * scale);

        // The screen height left after rect 5 is split 65:185 into rect 1 above and rect 3 below,
        // with rect 2 taking rect 5's height between them. Example: 1920 - 1237 = 683 gives
        // heights 177 and 505; integer division can leave one pixel unassigned.
        int rowsHeight = screenHeight - layoutRects[5][indexHeight];
        layoutRects[1][indexHeight] = rowsHeight * 65 / 250;
        layoutRects[2][indexHeight] = layoutRects[5][indexHeight];
        layoutRects[3][indexHeight] = rowsHeight * 185 / 250;
        layoutRects[1][indexTop] = 0;

        // Rects 1, 2 and 3 stack top to bottom across the full width, with tops 0, 177 and 1414 in
        // the example.
        layoutRects[2][indexTop] = layoutRects[1][indexHeight];
        layoutRects[3][indexTop] =
                layoutRects[1][indexHeight] + layoutRects[2][indexHeight];

        layoutRects[3][indexWidth] = layoutRects[2][indexWidth] =
                layoutRects[1][indexWidth] = screenWidth;

        layoutRects[3][indexLeft] = layoutRects[2][indexLeft] =
                layoutRects[1][indexLeft] = 0;

        // Rect 5 starts where rect 2 does, so the two overlap vertically.
        layoutRects[5][indexTop] =
                layoutRects[1][indexHeight];

        // Rect 4 is 356x84 design pixels. spaceW splits the width left after rect 4 and a square
        // as wide as rect 4 is tall into three gaps. Rect 4 sits after two gaps and that square:
        // (1080 - 189 - 801) / 3 = 30, so left is 249.
        layoutRects[4][indexWidth] = (int) (356 * scale);
        layoutRects[4][indexHeight] = (int) (84 * scale);
        int spaceW = (screenWidth - layoutRects[4][indexHeight] -
                layoutRects[4][indexWidth]) / 3;
        layoutRects[4][indexLeft] = spaceW * 2 + layoutRects[4][indexHeight];
        // The top is two rect-1 heights plus rect 2, then a third of what remains of rect 3 after
        // rect 1's height and rect 4. In the example that is 354 + 1237 + 46 = 1637.
        layoutRects[4][indexTop] = layoutRects[1][indexHeight] * 2 +
                layoutRects[2][indexHeight] + (layoutRects[3][indexHeight] -
                layoutRects[1][indexHeight] - layoutRects[4][indexHeight]) / 3;

        // Rect 6 is a square with rect 4's height, placed 80 design pixels above rect 4.
        layoutRects[6][indexWidth] = layoutRects[6][indexHeight]
                = layoutRects[4][indexHeight];
        layoutRects[6][indexLeft] = (int) (200 * scale);
        layoutRects[6][indexTop] = layoutRects[4][indexTop] -
                (int) (80 * scale);

        // Rect 20 fills the first gap, left of rect 4 and at the same top: left 30, side 175.
        layoutRects[20][indexWidth] = layoutRects[20][indexHeight] =
                (int) (78 * scale);
        layoutRects[20][indexLeft] = spaceW;
        layoutRects[20][indexTop] = layoutRects[4][indexTop];

        layoutRects[21][indexWidth] = (int) (200 * scale);
        layoutRects[21][indexHeight] = (int) (43 * scale);
        layoutRects[21][indexLeft] = (int) (0 * scale);
        layoutRects[21][indexTop] = (int) (10 * scale);

        layoutRects[22][indexWidth] = layoutRects[22][indexHeight] =
                (int) (25 * scale);
        layoutRects[22][indexLeft] = (int) (150 * scale);
        layoutRects[22][indexTop] = layoutRects[21][indexTop] + (int) (12 * scale);

        // Rects 7, 8, 9, 10 and 12 are centred on the full screen, ignoring boardOffsetX.
        layoutRects[7][indexWidth] = (int) (450 * scale);
        layoutRects[7][indexHeight] = (int) (552 * scale);
        layoutRects[7][indexLeft] = (screenWidth - layoutRects[7][indexWidth]) / 2;
        layoutRects[7][indexTop] = (screenHeight - layoutRects[7][indexHeight]) / 2;

        layoutRects[8][indexWidth] = (int) (382 * scale);
        layoutRects[8][indexHeight] = (int) (253 * scale);
        layoutRects[8][indexLeft] = (screenWidth - layoutRects[8][indexWidth]) / 2;
        layoutRects[8][indexTop] = (screenHeight - layoutRects[8][indexHeight]) / 2;


        layoutRects[9][indexWidth] = (int) (450 * scale);
        layoutRects[9][indexHeight] = (int) (357 * scale);
        layoutRects[9][indexLeft] = (screenWidth - layoutRects[9][indexWidth]) / 2;
        layoutRects[9][indexTop] = (screenHeight - layoutRects[9][indexHeight]) / 2;


        layoutRects[10][indexWidth] = (int) (450 * scale);
        layoutRects[10][indexHeight] = (int) (422 * scale);
        layoutRects[10][indexLeft] = (screenWidth - layoutRects[10][indexWidth]) / 2;
        layoutRects[10][indexTop] = (screenHeight - layoutRects[10][indexHeight]) / 2;

        // Rect 11 is right-aligned with rect 4 and ends smallMargin above it: left 249 + (801 -
        // 477) = 573, top 1637 - 540 - 36 = 1061.
        layoutRects[11][indexWidth] = (int) (212 * scale);
        layoutRects[11][indexHeight] = (int) (240 * scale);
        layoutRects[11][indexLeft] = layoutRects[4][indexLeft]
                + (layoutRects[4][indexWidth] - layoutRects[11][indexWidth]);
        layoutRects[11][indexTop] = layoutRects[4][indexTop]
                - layoutRects[11][indexHeight] - smallMargin;

        // Rect 0 shares rect 7's left and sits that same distance above the screen bottom.
        layoutRects[0][indexWidth] = (int) (212 * scale);
        layoutRects[0][indexHeight] = (int) (240 * scale);
        layoutRects[0][indexLeft] = layoutRects[7][indexLeft];
        layoutRects[0][indexTop] = screenHeight - layoutRects[0][indexHeight]
                - layoutRects[0][indexLeft];

        layoutRects[12][indexWidth] = (int) (400 * scale);
        layoutRects[12][indexHeight] = (int) (300 * scale);
        layoutRects[12][indexLeft] = (screenWidth - layoutRects[12][indexWidth]) / 2;
        layoutRects[12][indexTop] = (screenHeight - layoutRects[12][indexHeight]) / 2;


        layoutRects[13][indexWidth] = (int) (180 * scale);
        layoutRects[13][indexHeight] = (int) (50 * scale);
        layoutRects[13][indexLeft] = (int) (80 * scale);
        layoutRects[13][indexTop] = (int) (190 * scale);

        // Rects 17, 18 and 19 copy rect 16's size and top and differ only in their left.
        layoutRects[16][indexWidth] = (int) (85 * scale);
        layoutRects[16][indexHeight] = (int) (30 * scale);
        layoutRects[16][indexLeft] = (int) (115 * scale);
        layoutRects[16][indexTop] = (int) (200 * scale);

        layoutRects[17][indexWidth] = layoutRects[16][indexWidth];
        layoutRects[17][indexHeight] = layoutRects[16][indexHeight];
        layoutRects[17][indexLeft] = (int) (10 * scale);
        layoutRects[17][indexTop] = layoutRects[16][indexTop];

        layoutRects[18][indexWidth] = layoutRects[16][indexWidth];
        layoutRects[18][indexHeight] = layoutRects[16][indexHeight];
        layoutRects[18][indexLeft] = (int) (32 * scale);
        layoutRects[18][indexTop] = layoutRects[16][indexTop];

        layoutRects[19][indexWidth] = layoutRects[16][indexWidth];
        layoutRects[19][indexHeight] = layoutRects[16][indexHeight];
        layoutRects[19][indexLeft] = (int) (34 * scale);
        layoutRects[19][indexTop] = layoutRects[16][indexTop];

        // Rects 14 and 15 are placed relative to rect 4, 105 and 210 design pixels in and 45 down;
        // rect 15 keeps width and height 0.
        layoutRects[14][indexWidth] = (int) (30 * scale);
        layoutRects[14][indexHeight] = (int) (30 * scale);
        layoutRects[14][indexLeft] = (int) (layoutRects[4][indexLeft]
                + 105 * scale);
        layoutRects[14][indexTop] = (int) (layoutRects[4][indexTop]
                + 45 * scale);

        layoutRects[15][indexLeft] = (int) (layoutRects[4][indexLeft]
                + 210 * scale);
        layoutRects[15][indexTop] = (int) (layoutRects[4][indexTop]
                + 45 * scale);

        // Rect 23 shares rect 22's top and only gets a position.
        layoutRects[23][indexLeft] = (int) (90 * scale);
        layoutRects[23][indexTop] = layoutRects[21][indexTop] + (int) (12 * scale);
    }

    /**
     * Fills pieceBitmaps with seven red pieces and then seven black ones; this order must match
     * the indexes getPieceBitmap produces.
     */
    private static final void loadBitmaps(Resources res) {
        pcIndicatorBitmap = loadScaledBitmap(res,
                R.drawable.indicator_pc);
        errorIndicatorBitmap = loadScaledBitmap(res,
                R.drawable.indicator_err);
        pieceBitmaps = new Bitmap[14];
        int i = 0;
        pieceBitmaps[i++] = loadScaledBitmap(res, R.drawable.pc_k_red);
        pieceBitmaps[i++] = loadScaledBitmap(res, R.drawable.pc_a_red);
        pieceBitmaps[i++] = loadScaledBitmap(res, R.drawable.pc_b_red);
        pieceBitmaps[i++] = loadScaledBitmap(res, R.drawable.pc_n_red);
        pieceBitmaps[i++] = loadScaledBitmap(res, R.drawable.pc_r_red);
        pieceBitmaps[i++] = loadScaledBitmap(res, R.drawable.pc_c_red);
        pieceBitmaps[i++] = loadScaledBitmap(res, R.drawable.pc_p_red);
        pieceBitmaps[i++] = loadScaledBitmap(res, R.drawable.pc_k_black);
        pieceBitmaps[i++] = loadScaledBitmap(res, R.drawable.pc_a_black);
        pieceBitmaps[i++] = loadScaledBitmap(res, R.drawable.pc_b_black);
        pieceBitmaps[i++] = loadScaledBitmap(res, R.drawable.pc_n_black);
        pieceBitmaps[i++] = loadScaledBitmap(res, R.drawable.pc_r_black);
        pieceBitmaps[i++] = loadScaledBitmap(res, R.drawable.pc_c_black);
        pieceBitmaps[i++] = loadScaledBitmap(res, R.drawable.pc_p_black);

    }

    /**
     * Loads eight effects into a two-stream pool and registers each returned id in soundIds. It
     * also creates the background player, which startMusic or restartMusic later starts.
     */
    private final static void initSounds(Activity activity) {
        // A pool from an earlier initLayout is released before it is replaced.
        if (soundPool != null) {
            soundPool.release();
        }
        soundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
        AudioManager mgr = (AudioManager) activity.
                getSystemService(Context.AUDIO_SERVICE);
        // Ratio of current to maximum music volume, for example 6 of 15 gives 0.4; it stays fixed
        // until the next initSounds.
        float streamVolumeCurrent = mgr.getStreamVolume(AudioManager.STREAM_MUSIC);
        float streamVolumeMax = mgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        systemVolume = streamVolumeCurrent / streamVolumeMax;

        soundIds = new HashMap();

        // Each load returns the id later passed to playSound; it is kept both in a field and in
        // soundIds.
        clickSoundId = soundPool.load(activity, R.raw.click, 1);
        soundIds.put("" + clickSoundId, clickSoundId);

        loseSoundId = soundPool.load(activity, R.raw.lose, 1);
        soundIds.put("" + loseSoundId, loseSoundId);

        winSoundId = soundPool.load(activity, R.raw.win, 1);
        soundIds.put("" + winSoundId, winSoundId);

        illegalSoundId = soundPool.load(activity, R.raw.illegal, 1);
        soundIds.put("" + illegalSoundId, illegalSoundId);

        captureSoundId = soundPool.load(activity, R.raw.capture, 1);
        soundIds.put("" + captureSoundId, captureSoundId);

        selectSoundId = soundPool.load(activity, R.raw.select, 1);
        soundIds.put("" + selectSoundId, selectSoundId);

        movePlayerSoundId = soundPool.load(activity, R.raw.move_player, 1);
        soundIds.put("" + movePlayerSoundId, movePlayerSoundId);

        movePcSoundId = soundPool.load(activity, R.raw.move_pc, 1);
        soundIds.put("" + movePcSoundId, movePcSoundId);

        // MediaPlayer.create returns a prepared player, or null on failure, which the music
        // methods' null checks absorb.
        mediaPlayer = MediaPlayer.create(activity, R.raw.background);
    }

}
