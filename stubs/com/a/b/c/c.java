// Stand-in for the analytics SDK's setup calls (package com.a.b.c), which no registry serves:
// each call is written to the log and nothing else happens.
package com.a.b.c;

import android.content.Context;
import android.util.Log;

public class c {
    private static final String TAG = "analytics";

    public static void a(Context context, String appKey) {
        Log.i(TAG, "setup " + context.getClass().getSimpleName());
    }

    public static void a(Context context, int mode, String appKey) {
        Log.i(TAG, "setup mode " + mode);
    }
}
