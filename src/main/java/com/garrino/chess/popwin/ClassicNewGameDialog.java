/*
 * Sets up a new classic game through a chooser with side, AI level and hint level rows, seeded
 * from the constructor arguments. Confirming passes a GameOptions to the GameActivity with result
 * 30. Cancelling by button or back key sends result 11 only when the dialog is not a replay, and
 * then dismisses either way. This class supplies the row contents through initOptions, the texts
 * through setupViews, and the two button handlers.
 */
package com.garrino.chess.popwin;

import android.content.Context;
import android.view.KeyEvent;

import com.garrino.chess.GameActivity;
import com.garrino.chess.R;
import com.garrino.chess.TextStyles;

/**
 * Chooser with three rows: side, AI level and hint level. The 3 passed up matches the three rows
 * bound in initOptions.
 */
public final class ClassicNewGameDialog extends ChooserDialog {
        private GameActivity activity;

        /**
         * The replay flag picks the title and suppresses result 11 on cancel, so closing a replay
         * chooser reports nothing.
         */
        private boolean replay;

        /**
         * Each level seeds the selected index of a six-entry row in initOptions, so values from 0
         * to 5 match a label.
         */
        private int side, aiLevel, hintLevel;

        public ClassicNewGameDialog(Context context, boolean replay, int side,
                        int level, int hintLevel) {
                super(context, 3);

                activity = (GameActivity) context;
                this.replay = replay;
                this.side = side;
                this.aiLevel = level;
                this.hintLevel = hintLevel;
        }

        @Override
        protected void setupViews() {
                // 设置提示文字
                if (replay) {
                        // The title is the only view text that differs between a replay and a
                        // fresh game.
                        TextStyles.setStyledIntText(titleView,
                                        (byte) 0,
                                        R.string.new_title_classic_re);
                } else {
                        TextStyles.setStyledIntText(titleView,
                                        (byte) 0,
                                        R.string.new_title_classic);
                }

                TextStyles.setStyledIntText(labelViews[0], (byte) 1,
                                R.string.new_ai_side);
                TextStyles.setStyledIntText(labelViews[1], (byte) 1,
                                R.string.new_ai_level);
                TextStyles.setStyledIntText(labelViews[2], (byte) 1,
                                R.string.new_hint_level);

                // 设置按钮文字
                TextStyles.applyStyle(valueButtons[0], (byte) 3);
                TextStyles.applyStyle(valueButtons[1], (byte) 3);
                TextStyles.applyStyle(valueButtons[2], (byte) 3);
                TextStyles.setStyledIntText(cancelButton, (byte) 3,
                                R.string.window_btn_cancel);
                TextStyles.setStyledIntText(confirmButton, (byte) 3,
                                R.string.window_btn_confirm);

        }

        @Override
        protected void onCancelClicked() {
                // A fresh game reports result 11 before closing; a replay just closes.
                if (!replay) {
                        activity.onPopResult((byte) 11,
                                        null);
                }
                dismiss();
        }

        @Override
        protected void onConfirmClicked() {
                GameOptions opt = new GameOptions();
                // The side mapping is the inverse of initOptions: side 1 shows as index 0 (red),
                // and confirming index 0 gives side 1 back. Both places must change together.
                opt.side = (selectedValues[0] == 0) ? 1
                                : 0;
                // Both level rows pass through unchanged, so selected index 3 gives level 3.
                opt.level = selectedValues[1];
                opt.hintLevel = selectedValues[2];
                activity.onPopResult((byte) 30, opt);
                dismiss();
        }

        @Override
        protected void initOptions() {
                // Any side other than 1 shows as index 1, the black label.
                selectedValues = new int[] { (side == 1) ? 0 : 1,
                                aiLevel, hintLevel };
                // Both level rows use the same six labels, so aiLevel and hintLevel share the 0 to
                // 5 scale.
                options = new int[][] {
                                { R.string.new_side_red, R.string.new_side_black },
                                { R.string.ai_level0, R.string.ai_level1,
                                                R.string.ai_level2, R.string.ai_level3,
                                                R.string.ai_level4, R.string.ai_level5 },
                                { R.string.ai_level0, R.string.ai_level1,
                                                R.string.ai_level2, R.string.ai_level3,
                                                R.string.ai_level4, R.string.ai_level5 } };
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                boolean result = false;
                // The back key does the same as the cancel button and returns true, so the default
                // back handling does not also run.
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
