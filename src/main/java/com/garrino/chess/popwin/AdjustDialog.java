/*
 * Builds a two-row chooser for AI level and hint level on top of ChooserDialog, then hands the
 * chosen pair back to the GameActivity that opened it. In game mode 2 the hint row offers only
 * levels 3 to 5. So the stored hint level is shifted down by 3 when initOptions fills the row, and
 * shifted back up by 3 in onConfirmClicked. Every other mode uses levels 0 to 5 on both rows as
 * they are.
 */
package com.garrino.chess.popwin;

import android.content.Context;
import android.util.Log;

import com.garrino.chess.GameActivity;
import com.garrino.chess.R;
import com.garrino.chess.TextStyles;

public final class AdjustDialog extends ChooserDialog {
    private int gameMode;
    private int aiLevel;
    private int hintLevel;
    private GameActivity gameActivity;

    /**
     * The context must be the GameActivity itself, because confirm reports back through it; the 2
     * passed up asks the base class for two value buttons.
     */
    public AdjustDialog(Context context, int gameMode, int aiLevel, int hintLevel) {
        super(context, 2);
        this.gameActivity = (GameActivity) context;
        this.gameMode = gameMode;
        this.aiLevel = aiLevel;
        // Mode 2 lists hint levels 3 to 5 only, so there a level under 3 becomes 3.
        if(gameMode == 2 && hintLevel < 3) {
            this.hintLevel = 3;
        } else {
            this.hintLevel = hintLevel;
        }
    }

    @Override
    protected void setupViews() {
        TextStyles.setStyledIntText(titleView, (byte) 0, R.string.adjust_title);
        TextStyles.setStyledIntText(labelViews[0], (byte) 1, R.string.adjust_ai_level);
        TextStyles.setStyledIntText(labelViews[1], (byte) 1, R.string.adjust_hint_level);
        TextStyles.applyStyle(valueButtons[0], (byte) 3);
        TextStyles.applyStyle(valueButtons[1], (byte) 3);
        TextStyles.setStyledIntText(cancelButton, (byte) 3, R.string.window_btn_cancel);
        TextStyles.setStyledIntText(confirmButton, (byte) 3, R.string.window_btn_confirm);
    }

    @Override
    protected void onCancelClicked() {
        dismiss();
    }

    @Override
    protected void onConfirmClicked() {
        GameOptions gameOptions = new GameOptions();
        gameOptions.level = selectedValues[0];
        Log.e("Adjust", "ailevel = " + gameOptions.level);
        if (gameMode == 2) {
            // Undoes the shift from initOptions: picking the second entry in mode 2 gives position
            // 1, which is sent as hint level 4.
            gameOptions.hintLevel = selectedValues[1] + 3;
        } else {
            gameOptions.hintLevel = selectedValues[1];
        }
        // The result goes out as a new GameOptions object before the dialog closes; cancelling
        // skips this, so nothing is reported.
        gameActivity.onPopResult((byte) 31, gameOptions);
        this.dismiss();
    }

    @Override
    protected void initOptions() {
        // These values double as positions in options, so each must fall inside its row: 0 to 5,
        // or 0 to 2 for the mode 2 hint row after the shift.
        selectedValues = new int[]{aiLevel, hintLevel};
        if (gameMode == 2) {
            // the hint list starts at level 3 in this mode
            selectedValues[1] -= 3;
            options = new int[][]{
                    {R.string.ai_level0, R.string.ai_level1,
                            R.string.ai_level2, R.string.ai_level3,
                            R.string.ai_level4, R.string.ai_level5},
                    {R.string.ai_level3, R.string.ai_level4,
                            R.string.ai_level5}
            };
        } else {
            options = new int[][]{
                    {R.string.ai_level0, R.string.ai_level1,
                            R.string.ai_level2, R.string.ai_level3,
                            R.string.ai_level4, R.string.ai_level5},
                    {R.string.ai_level0, R.string.ai_level1,
                            R.string.ai_level2, R.string.ai_level3,
                            R.string.ai_level4, R.string.ai_level5}
            };
        }
    }
}
