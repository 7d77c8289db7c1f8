/*
 * Shows the in-game menu as a dialog over layout slot 11, with four buttons that share one
 * MenuClickListener. The constructor marks the anchor button as pressed and stores slot 11's
 * edges. Every close path resets the anchor's background: a button click, the back key, or a touch
 * outside those edges. onCreate builds the view, binds texts by mode, sets it as the content and
 * fits the dialog to the screen.
 */
package com.garrino.chess.popwin;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.garrino.chess.BoardLayout;
import com.garrino.chess.GameActivity;
import com.garrino.chess.GameUiUtils;
import com.garrino.chess.R;
import com.garrino.chess.TextStyles;

public final class MenuDialog extends Dialog {
        /**
         * The listener is built in a field initialiser, before the constructor body runs, but it
         * reads activity and anchorButton only when a click arrives, by which time both are set.
         */
        private MenuClickListener listener = new MenuClickListener(this);

        private Button newButton;
        private Button adjustButton;
        private Button settingButton;
        private Button exitButton;

        /**
         * Mode 1 gives the new-game button the classic replay label; any other value gives the
         * endgame one.
         */
        private int mode;

        /**
         * Package-private so MenuClickListener can send results through it and reset anchorButton.
         */
        GameActivity activity;
        private int leftEdge, rightEdge, topEdge, bottomEdge;
        // 上一次被按下的按钮
        Button anchorButton;

        public MenuDialog(Context context, int mode, Button anchorButton) {
                super(context, R.style.MyMenu);
                activity = (GameActivity) context;
                this.mode = mode;
                this.anchorButton = anchorButton;

                GameUiUtils.setPressedButtonBackground(this.anchorButton);

                // The edges are computed once: left plus width gives the right edge and top plus
                // height the bottom, so a left of 40 and a width of 200 give a right edge of 240.
                leftEdge = BoardLayout.layoutRects[11][BoardLayout.indexLeft];
                rightEdge = leftEdge
                                + BoardLayout.layoutRects[11][BoardLayout.indexWidth];
                topEdge = BoardLayout.layoutRects[11][BoardLayout.indexTop];
                bottomEdge = topEdge
                                + BoardLayout.layoutRects[11][BoardLayout.indexHeight];
        }

        private View createView() {
                // 创建菜单窗口的主布局(指定布局及其宽高)
                View view = activity.getLayoutInflater().inflate(R.layout.pop_menu,
                                null /* root */);
                // This is the same slot 11 whose edges the constructor stored, so the touch test
                // in onTouchEvent matches the drawn box.
                GameUiUtils.applyAbsoluteLayout(
                                (LinearLayout) view.findViewById(R.id.pop_menu_win),
                                11, BoardLayout.smallMargin);

                // 获取各个按钮
                newButton = (Button) view.findViewById(R.id.pop_menu_btn_new);
                adjustButton = (Button) view.findViewById(R.id.pop_menu_btn_adjust);
                settingButton = (Button) view.findViewById(R.id.pop_menu_btn_setting);
                exitButton = (Button) view.findViewById(R.id.pop_menu_btn_exit);

                // 注册事件监听器
                newButton.setOnClickListener(listener);
                adjustButton.setOnClickListener(listener);
                settingButton.setOnClickListener(listener);
                exitButton.setOnClickListener(listener);
                return view;
        }

        private void bindText() {

                if (mode == 1) {
                        TextStyles.setStyledIntText(newButton,
                                        (byte) 3, R.string.menu_new_classic_re);
                } else {
                        TextStyles.setStyledIntText(newButton,
                                        (byte) 3, R.string.menu_new_endgame_re);
                }
                TextStyles.setStyledIntText(adjustButton, (byte) 3,
                                R.string.menu_adjust);
                TextStyles.setStyledIntText(settingButton, (byte) 3,
                                R.string.menu_setting);
                TextStyles.setStyledIntText(exitButton, (byte) 3,
                                R.string.menu_mainpage);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);

                // createView must run before bindText, because bindText writes into the buttons
                // that createView looks up; the view becomes the content only after both.
                View view = createView();
                bindText();
                setContentView(view);

                GameUiUtils.fitDialogToScreen(this);
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
                boolean result;
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                        GameUiUtils.setButtonBackground(anchorButton, true);
                        dismiss();
                        result = true;
                } else {
                        result = super.onKeyDown(keyCode, event);
                }
                return result;
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
                int x = (int) event.getX(), y = (int) event.getY();

                // A touch outside the box on either axis closes the menu; with edges 40 and 240,
                // an x of 250 closes it. A touch outside on both axes runs the dismiss and the
                // reset twice.
                if (x < leftEdge || x > rightEdge) {
                        GameUiUtils.setButtonBackground(anchorButton, true);
                        dismiss();
                }
                if (y < topEdge || y > bottomEdge) {
                        dismiss();
                        GameUiUtils.setButtonBackground(anchorButton, true);
                }

                // Returning true consumes every touch, inside or outside the box; a touch inside
                // does nothing.
                return true;
        }
}
