/*
 * Maps each of the four menu buttons to a result code from 20 to 23 sent to the GameActivity. It
 * then closes the menu and restores the normal background of the button that opened it. The
 * dismiss and the background reset run for every click, including ids that match no case.
 */
package com.garrino.chess.popwin;

import android.view.View;

import com.garrino.chess.GameUiUtils;
import com.garrino.chess.R;

class MenuClickListener implements View.OnClickListener {

        final MenuDialog owner;

        MenuClickListener(MenuDialog owner) {
                this.owner = owner;
        }

        @Override
        public void onClick(View v) {

                switch (v.getId()) {
                case R.id.pop_menu_btn_new: {
                        owner.activity.onPopResult((byte) 20,
                                        null);
                        break;
                }
                case R.id.pop_menu_btn_adjust: {
                        owner.activity.onPopResult(
                                        (byte) 21, null);
                        break;
                }
                case R.id.pop_menu_btn_setting: {
                        owner.activity
                                        .onPopResult((byte) 22,
                                                        null);
                        break;
                }
                case R.id.pop_menu_btn_exit: {
                        owner.activity.onPopResult((byte) 23,
                                        null);
                        break;
                }
                default:
                        break;
                }

                // Restoring the anchor background undoes the pressed look that MenuDialog's
                // constructor set.
                owner.dismiss();
                GameUiUtils.setButtonBackground(owner.anchorButton,true);
        }

}
