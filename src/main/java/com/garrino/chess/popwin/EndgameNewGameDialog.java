/*
 * Sets up a new endgame through a chooser with two rows, AI level and hint level. Confirming
 * passes a GameOptions with both levels to the GameActivity as result 30. The hint row offers only
 * levels 3 to 5, so the stored hint level is raised to at least 3 and is shifted by 3 between
 * value and index in both directions. Cancelling by button or back key sends result 11 unless the
 * dialog is a replay, then dismisses.
 */
package com.garrino.chess.popwin;

import android.content.Context;
import android.view.KeyEvent;

import com.garrino.chess.GameActivity;
import com.garrino.chess.R;
import com.garrino.chess.TextStyles;

public final class EndgameNewGameDialog extends ChooserDialog {
        private GameActivity activity;

        /**
         * The replay flag picks the title and suppresses result 11 on cancel.
         */
        private boolean replay;

        private int aiLevel, hintLevel;

        public EndgameNewGameDialog(Context context, boolean replay, int aiLevel,
                        int hintLevel) {
                // The 2 passed up matches the two rows bound in initOptions.
                super(context, 2);

                activity = (GameActivity) context;
                this.replay = replay;
                this.aiLevel = aiLevel;
                // Values below 3 are raised to 3, so hintLevel - 3 in initOptions is never
                // negative; for example, 1 becomes level 3 and shows as index 0.
                if (hintLevel < 3) {
                        this.hintLevel = 3;
                } else {
                        this.hintLevel = hintLevel;
                }
        }

        @Override
        protected void setupViews() {
                // The title is the only view text that differs for a replay.
                if (replay) {
                        TextStyles.setStyledIntText(titleView,
                                        (byte) 0,
                                        R.string.new_title_endgame_re);
                } else {
                        TextStyles.setStyledIntText(titleView,
                                        (byte) 0,
                                        R.string.new_title_endgame);
                }

                TextStyles.setStyledIntText(labelViews[0], (byte) 1,
                                R.string.new_ai_level);
                TextStyles.setStyledIntText(labelViews[1], (byte) 1,
                                R.string.new_hint_level);

                TextStyles.applyStyle(valueButtons[0], (byte) 3);
                TextStyles.applyStyle(valueButtons[1], (byte) 3);
                TextStyles.setStyledIntText(cancelButton, (byte) 3,
                                R.string.window_btn_cancel);
                TextStyles.setStyledIntText(confirmButton, (byte) 3,
                                R.string.window_btn_confirm);

        }

        @Override
        protected void onCancelClicked() {
                if (!replay) {
                        activity.onPopResult((byte) 11,
                                        null);
                }
                dismiss();
        }

        @Override
        protected void onConfirmClicked() {
                GameOptions opt = new GameOptions();
                // side is not set here, so it keeps the int field default of 0.
                opt.level = selectedValues[0];
                // 第二组选项从级别3开始
                opt.hintLevel = selectedValues[1] + 3;
                activity.onPopResult((byte) 30, opt);
                dismiss();
        }

        @Override
        protected void initOptions() {
                // aiLevel seeds the first row, the level row, so it must be within 0 to 5. The
                // second index is hintLevel - 3: hint level 4 shows index 1, and confirming it
                // gives back 4.
                selectedValues = new int[] { aiLevel, hintLevel - 3 };
                // The hint row starts at the level-3 label, so its three labels line up with
                // indexes 0 to 2.
                options = new int[][] {
                                { R.string.ai_level0, R.string.ai_level1,
                                                R.string.ai_level2, R.string.ai_level3,
                                                R.string.ai_level4, R.string.ai_level5 },
                                { R.string.ai_level3, R.string.ai_level4,
                                                R.string.ai_level5 } };
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                boolean result = false;
                // The back key sends the same result as the cancel button and returns true to
                // consume the event.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (!replay) {
                                activity.onPopResult(
                                                (byte) 11, null);
                        }
                        dismiss();
                        result = true;
                } else {
                        result = super.onKeyDown(keyCode, event);
                }
                return result;
        }

}
