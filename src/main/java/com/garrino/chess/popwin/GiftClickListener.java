/*
 * Dismisses the gift popup on any click, then calls claimGift only for the claim button, so any
 * other id closes the popup with no reward.
 */
package com.garrino.chess.popwin;

import android.view.View;

import com.garrino.chess.R;

class GiftClickListener implements View.OnClickListener {

        final GiftPopup owner;

        GiftClickListener(GiftPopup owner) {
                this.owner = owner;
        }

        @Override
        public void onClick(View v) {
                owner.dismiss();
                switch (v.getId()) {
                case R.id.btn_get_gift: {
                        owner.claimGift();
                        break;
                }
                default:
                        break;
                }
        }

}
