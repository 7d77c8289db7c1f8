/*
 * Shows a two-button warning whose texts and results depend on kind. Kinds 2 and 3 offer to
 * continue or drop a found save, and kinds 0 and 1 ask to exit the game or return to the main
 * page. Any other kind dismisses during setupViews. Confirm sends 10, 11, 12 or 14 for kinds 0 to
 * 3, and cancel sends 13 or 15 only for kinds 2 and 3. Kinds 0, 2 and 3 need a MainActivity and
 * kind 1 a GameActivity, because each result is sent through a cast.
 */
package com.garrino.chess.popwin;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrino.chess.BoardLayout;
import com.garrino.chess.GameActivity;
import com.garrino.chess.GameUiUtils;
import com.garrino.chess.MainActivity;
import com.garrino.chess.R;
import com.garrino.chess.TextStyles;

public final class WarningDialog extends PopupDialog {
        private TextView titleView;
        private TextView subtitleView;

        // 0: 退出游戏, 1: 返回主页, 2: 发现残局存档, 3: 发现经典存档
        private byte kind = 0;
        /**
         * Stored as a plain Activity because the dialog works with both activity types; each
         * result path casts it to the type its kind needs.
         */
        private Activity activity;

        public WarningDialog(Context context, byte kind) {
                super(context);

                activity = (Activity) context;
                this.kind = kind;
        }

        @Override
        public View createContentView() {
                View view = activity.getLayoutInflater().inflate(
                                R.layout.pop_warning, null /* root */);
                GameUiUtils.applyAbsoluteLayout((LinearLayout) view
                                .findViewById(R.id.pop_warning_win),
                                8,
                                BoardLayout.tinyMargin + BoardLayout.smallMargin);

                titleView = (TextView) view
                                .findViewById(R.id.pop_warning_title1);
                subtitleView = (TextView) view
                                .findViewById(R.id.pop_warning_title2);
                // These assign the inherited button fields that setupViews then labels, so
                // setupViews needs this method to have run first.
                cancelButton = (Button) view.findViewById(R.id.pop_warning_cancel);
                confirmButton = (Button) view
                                .findViewById(R.id.pop_warning_confirm);
                return view;

        }

        @Override
        protected void setupViews() {
                // Both save kinds share the button and subtitle texts; only the title tells
                // whether the save is classic or endgame.
                if (kind == 3
                                || kind == 2) {
                        TextStyles.setStyledIntText(cancelButton,
                                        (byte) 3,
                                        R.string.warning_btn_drop);
                        TextStyles.setStyledIntText(confirmButton,
                                        (byte) 3,
                                        R.string.warning_btn_continue);
                        TextStyles.setStyledIntText(subtitleView,
                                        (byte) 0,
                                        R.string.warning_title_continue);
                        if (kind == 3) {
                                TextStyles.setStyledIntText(titleView,
                                                (byte) 0,
                                                R.string.warning_title_classic_found);
                        } else {
                                TextStyles.setStyledIntText(titleView,
                                                (byte) 0,
                                                R.string.warning_title_endgame_found);
                        }
                } else if (kind == 0
                                || kind == 1) {

                        // Kinds 0 and 1 use the plain cancel and confirm labels and leave
                        // subtitleView as inflated.
                        TextStyles.setStyledIntText(cancelButton,
                                        (byte) 3,
                                        R.string.window_btn_cancel);
                        TextStyles.setStyledIntText(confirmButton,
                                        (byte) 3,
                                        R.string.window_btn_confirm);
                        if (kind == 0) {
                                TextStyles.setStyledIntText(titleView,
                                                (byte) 0,
                                                R.string.warning_title_exit_game);
                        } else {
                                TextStyles.setStyledIntText(titleView,
                                                (byte) 0,
                                                R.string.warning_title_return_mainpage);
                        }
                } else {
                        // An unknown kind closes the dialog instead of showing unlabelled views.
                        dismiss();
                }
        }

        @Override
        protected void onCancelClicked() {
                // Cancel sends 15 for kind 3 and 13 for kind 2, while kinds 0 and 1 just close;
                // since kind holds one value, at most one of the two checks fires.
                if (kind == 3) {
                        ((MainActivity) activity)
                                        .onPopResult(
                                                        (byte) 15,
                                                        null);
                }
                if (kind == 2) {
                        ((MainActivity) activity)
                                        .onPopResult(
                                                        (byte) 13,
                                                        null);
                }
                dismiss();
        }

        @Override
        protected void onConfirmClicked() {
                // Each kind sends its own confirm code; for example, kind 2 sends 12 where its
                // cancel sends 13. An unknown kind sends nothing and only closes.
                switch (kind) {
                case 0:
                        ((MainActivity) activity).onPopResult((byte) 10, null);
                        break;
                // Kind 1 is the only case that casts to GameActivity, so this warning must be
                // opened from one.
                case 1:
                        ((GameActivity) activity).onPopResult((byte) 11,
                                        null);
                        break;
                case 2:
                        ((MainActivity) activity)
                                        .onPopResult(
                                                        (byte) 12,
                                                        null);
                        break;
                case 3:
                        ((MainActivity) activity)
                                        .onPopResult(
                                                        (byte) 14,
                                                        null);
                        break;
                default:
                        break;
                }

                dismiss();
        }
}
