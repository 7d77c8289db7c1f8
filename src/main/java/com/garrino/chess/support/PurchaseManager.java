/*
 * Keeps the purchase instance and the activities that PurchaseListener reports to, all as static
 * fields. init must run first, with the MainActivity: it reads the app id and key from
 * DateUtil.getAppInfo and sets up the purchase. order then records the GameActivity and starts an
 * order for a pay code.
 */
package com.garrino.chess.support;

import android.app.Activity;

import com.garrino.chess.GameActivity;
import com.garrino.chess.MainActivity;

import mm.purchasesdk.Purchase;

public class PurchaseManager {
    private static Purchase purchase;
    static String logTag = "pay";
    static MainActivity mainActivity;
    static GameActivity gameActivity;

    public PurchaseManager(Activity activity) {

    }

    public static void init(Activity activity) {
        mainActivity = (MainActivity) activity;
        purchase = Purchase.getInstance();
        // The string is split at its semicolon into the id first and the key second.
        String[] appInfos = DateUtil.getAppInfo().split(";");
        String appId = appInfos[0];
        String appKey = appInfos[1];
        purchase.setAppInfo(appId, appKey, 1);
        purchase.init(activity, new PurchaseListener());
    }

    public static void order(Activity activity, String payCode) {
        gameActivity = (GameActivity) activity;
        purchase.order(activity, payCode, new PurchaseListener());
    }

    public void bindReporter(Reporter reporter) {
    }
}
