// Stand-in for the billing SDK. There is no billing service here: init reports that it finished,
// and every order is answered unpaid unless a test's own call to setOrderResult says otherwise.
// Answers are posted to the main thread, as a service's callbacks would arrive.
package mm.purchasesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class Purchase {
    private static final int INIT_DONE = 100;
    private static final int UNPAID = 401;
    private static Purchase instance;
    private int orderResult = UNPAID;

    public static synchronized Purchase getInstance() {
        if (instance == null)
            instance = new Purchase();
        return instance;
    }

    public void setAppInfo(String appId, String appKey, int mode) {
    }

    public void init(Context context, final OnPurchaseListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onInitFinish(INIT_DONE);
            }
        });
    }

    public void order(Context context, String payCode, final OnPurchaseListener listener) {
        final int result = orderResult;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                listener.onBillingFinish(result, null);
            }
        });
    }

    /** For tests only: the result code that later orders answer with. */
    public void setOrderResult(int result) {
        orderResult = result;
    }
}
