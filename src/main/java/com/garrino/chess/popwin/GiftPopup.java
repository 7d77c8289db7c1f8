/*
 * Shows a gift popup whose one wired button claims the reward. The inflated box is placed by
 * layout slot 12 and the button sized by slot 13. A GiftClickListener closes the popup and calls
 * claimGift. The setupViews, confirm and cancel hooks of PopupDialog are left empty.
 */
package com.garrino.chess.popwin;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garrino.chess.BoardLayout;
import com.garrino.chess.GameUiUtils;
import com.garrino.chess.MainActivity;
import com.garrino.chess.R;
import com.garrino.chess.support.DateUtil;
import com.garrino.chess.support.GamePrefs;

/**
 * Popup with a single claim button. Claiming adds to the counts and stamps the login time.
 */
public class GiftPopup extends PopupDialog {
        /**
         * The context must be a MainActivity: the constructor casts it, and claimGift calls
         * addCounts on it.
         */
        private MainActivity activity;
        private GamePrefs prefs;

        public GiftPopup(Context context) {
                super(context);

                activity = (MainActivity) context;
                prefs = new GamePrefs(context);
        }

        /**
         * Adds 3 hints, 3 takebacks and 100 coins, then records the current
         * timestamp as the login time.
         */
        final void claimGift() {
                int hintCount = 3;
                int backCount = 3;
                activity.addCounts(hintCount, backCount, 100);
                // claimGift does not read the stored login time itself, so each call adds the
                // counts again before writing the new timestamp.
                prefs.setLoginTime(DateUtil.currentTimestamp());
        }

        @Override
        protected View createContentView() {
                // 创建弹窗的主布局(指定布局及其宽高)
                View view = activity.getLayoutInflater().inflate(R.layout.pop_gift,
                                null /* root */);
                // The box uses slot 12 with a margin of tinyMargin plus smallMargin, the same
                // placement ShopPopup uses.
                GameUiUtils.applyAbsoluteLayout((LinearLayout) view
                                .findViewById(R.id.pop_gift),
                                12,
                                BoardLayout.tinyMargin + BoardLayout.smallMargin);

                ImageButton getGiftButton = (ImageButton) view
                                .findViewById(R.id.btn_get_gift);
                GameUiUtils.applyLinearLayout(getGiftButton,
                                13);

                GiftClickListener listener = new GiftClickListener(this);

                getGiftButton.setOnClickListener(listener);
                return view;
        }

        @Override
        protected void setupViews() {

        }
        @Override
        protected void onConfirmClicked() {
        }

        @Override
        protected void onCancelClicked() {

        }
}
