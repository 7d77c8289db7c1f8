/*
 * Receives the purchase library's callbacks and turns the two it acts on into handler messages for
 * the activities held by PurchaseManager. Billing results go to the game screen's handler, and
 * init completion goes to the main screen's handler. The other callbacks only log or do nothing.
 */
package com.garrino.chess.support;

import android.util.Log;

import java.util.HashMap;

import mm.purchasesdk.OnPurchaseListener;

class PurchaseListener implements OnPurchaseListener {
    @Override
    public void onAfterApply() {
        Log.e(PurchaseManager.logTag, "onAfterApply()");
    }

    @Override
    public void onAfterDownload() {
        Log.e(PurchaseManager.logTag, "onAfterDownload()");
    }

    @Override
    public void onBeforeApply() {
    }

    @Override
    public void onBeforeDownload() {
    }

    @Override
    public void onBillingFinish(int result, HashMap arg1) {
        // Result codes 102 and 104 send message 1 and any other code sends message 2; gameActivity
        // must already be set by PurchaseManager.order.
        if(result == 102
         || result == 104) {
            PurchaseManager.gameActivity.gameHandler.sendEmptyMessage(1);
        } else {
            PurchaseManager.gameActivity.gameHandler.sendEmptyMessage(2);
        }
    }

    @Override
    public void onInitFinish(int result) {
        // On the first init the flag is cleared and message 0 is sent after 3000 ms; later inits
        // send it at once.
        if(PurchaseManager.mainActivity.propStore.isFirstInit()) {
            PurchaseManager.mainActivity.propStore.setFirstInit(false);
            PurchaseManager.mainActivity.mainHandler.sendEmptyMessageDelayed(0, 3000L);
        } else {
            PurchaseManager.mainActivity.mainHandler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onQueryFinish(int code, HashMap arg1) {
    }

    @Override
    public void onUnsubscribeFinish(int code) {
    }

}
