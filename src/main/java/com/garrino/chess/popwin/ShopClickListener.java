/*
 * Closes the shop on any click, then passes 0, 1 or 2 to shareToPlatform for the hint, takeback
 * and all buttons; any other id only closes it.
 */
package com.garrino.chess.popwin;

import android.view.View;

import com.garrino.chess.R;

class ShopClickListener implements View.OnClickListener {

        final ShopPopup owner;

        ShopClickListener(ShopPopup owner) {
                this.owner = owner;
        }

        @Override
        public void onClick(View v) {
                // The dismiss comes before the share call, so the popup is already closed when
                // shareToPlatform runs.
                owner.dismiss();
                switch (v.getId()) {
                case R.id.btn_pay_hint: {
                        owner.activity.shareToPlatform(0);
                        break;
                }
                case R.id.btn_pay_back: {
                        owner.activity.shareToPlatform(1);

                        break;
                }
                case R.id.btn_pay_all: {
                        owner.activity.shareToPlatform(2);

                        break;
                }
                default:
                        break;
                }
        }

}
