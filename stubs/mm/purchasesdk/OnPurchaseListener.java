// Stand-in for the billing SDK's callback interface; there is no billing service here.
package mm.purchasesdk;

import java.util.HashMap;

public interface OnPurchaseListener {
    void onAfterApply();

    void onAfterDownload();

    void onBeforeApply();

    void onBeforeDownload();

    void onBillingFinish(int result, HashMap info);

    void onInitFinish(int result);

    void onQueryFinish(int code, HashMap info);

    void onUnsubscribeFinish(int code);
}
