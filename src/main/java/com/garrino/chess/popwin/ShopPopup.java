/*
 * Builds the shop popup: its box is placed by layout slot 12 and its three buttons are sized by
 * slots 17, 18 and 19. All three share one ShopClickListener, which closes the popup and calls
 * shareToPlatform. The setupViews, confirm and cancel hooks of PopupDialog do nothing here.
 */
package com.garrino.chess.popwin;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garrino.chess.BoardLayout;
import com.garrino.chess.GameActivity;
import com.garrino.chess.GameUiUtils;
import com.garrino.chess.R;

public class ShopPopup extends PopupDialog {
        /**
         * Package-private so ShopClickListener can call shareToPlatform on it; the constructor's
         * cast requires a GameActivity context.
         */
        GameActivity activity;

        public ShopPopup(Context context) {
                super(context);
                activity = (GameActivity) context;
        }

        @Override
        protected View createContentView() {
                // 创建弹窗的主布局(指定布局及其宽高)
                View view = activity.getLayoutInflater().inflate(R.layout.pop_shop,
                                null /* root */);
                // Same slot 12 and the same tinyMargin plus smallMargin as GiftPopup.
                GameUiUtils.applyAbsoluteLayout((LinearLayout) view
                                .findViewById(R.id.pop_shop),
                                12, BoardLayout.tinyMargin
                                                + BoardLayout.smallMargin);

                ImageButton btn_pay_hint = (ImageButton) view
                                .findViewById(R.id.btn_pay_hint);
                GameUiUtils.applyLinearLayout(btn_pay_hint, 17);

                ImageButton btn_pay_back = (ImageButton) view
                                .findViewById(R.id.btn_pay_back);
                GameUiUtils.applyLinearLayout(btn_pay_back, 18);

                ImageButton btn_pay_all = (ImageButton) view
                                .findViewById(R.id.btn_pay_all);
                GameUiUtils.applyLinearLayout(btn_pay_all, 19);

                ShopClickListener listener = new ShopClickListener(this);
                btn_pay_hint.setOnClickListener(listener);
                btn_pay_back.setOnClickListener(listener);
                btn_pay_all.setOnClickListener(listener);
                return view;
        }

        @Override
        protected void setupViews() {

        }

        @Override
        protected void onCancelClicked() {

        }

        @Override
        protected void onConfirmClicked() {

        }
}
