/*
 * Edits three general settings as on/off chooser rows: background music, game sound and animation.
 * initOptions turns each flag into an index, 0 for on and 1 for off. onConfirmClicked turns the
 * indexes back into flags and saves them with saveGeneralSettings before closing. Cancel closes
 * without saving.
 */
package com.garrino.chess.popwin;

import android.content.Context;

import com.garrino.chess.GameUiUtils;
import com.garrino.chess.R;
import com.garrino.chess.TextStyles;

public final class SettingDialog extends ChooserDialog {

        /**
         * Kept because saving on confirm needs the Context the dialog was built with.
         */
        private Context context;
        private boolean bgSound;
        private boolean gameSound;
        private boolean animation;

        public SettingDialog(Context context, boolean loopMusic,
                        boolean gameSound, boolean animation) {
                super(context, 3);
                this.context = context;
                this.bgSound = loopMusic;
                this.gameSound = gameSound;
                this.animation = animation;
        }

        @Override
        protected void setupViews() {
                // 设置标题、标签和按钮文字
                TextStyles
                                .setStyledIntText(titleView, (byte) 0,
                                                R.string.setting_title);

                TextStyles.setStyledIntText(labelViews[0], (byte) 1,
                                R.string.setting_bg_sound);
                TextStyles.setStyledIntText(labelViews[1], (byte) 1,
                                R.string.setting_game_sound);
                TextStyles.setStyledIntText(labelViews[2], (byte) 1,
                                R.string.setting_game_animation);

                TextStyles.applyStyle(valueButtons[0], (byte) 3);
                TextStyles.applyStyle(valueButtons[1], (byte) 3);
                TextStyles.applyStyle(valueButtons[2], (byte) 3);
                TextStyles.setStyledIntText(cancelButton, (byte) 3,
                                R.string.window_btn_cancel);
                TextStyles.setStyledIntText(confirmButton, (byte) 3,
                                R.string.window_btn_confirm);
        }

        @Override
        protected  void onCancelClicked() {
                this.dismiss();
        }

        @Override
        protected void onConfirmClicked() {
                // The three flags follow the row order, music, sound, animation, and index 0 means
                // on, so selected values of 0, 1, 0 save on, off, on.
                GameUiUtils.saveGeneralSettings(context, selectedValues[0] == 0,
                                selectedValues[1] == 0, selectedValues[2] == 0);
                this.dismiss();

        }

        @Override
        protected void initOptions() {
                // On maps to index 0 to match the label order below: true gives 0, which shows
                // setting_on.
                selectedValues = new int[] { bgSound ? 0 : 1, gameSound ? 0 : 1,
                                animation ? 0 : 1 };
                options = new int[][] { { R.string.setting_on, R.string.setting_off },
                                { R.string.setting_on, R.string.setting_off },
                                { R.string.setting_on, R.string.setting_off } };
        }

}
