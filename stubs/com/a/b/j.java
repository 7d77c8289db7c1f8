// Stand-in for the analytics SDK's session and event calls (package com.a.b), which no registry
// serves: each call is written to the log and nothing else happens.
package com.a.b;

import android.content.Context;
import android.util.Log;

public class j {
    private static final String TAG = "analytics";

    public static void a(Context context, String appKey) {
        Log.i(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void b(Context context, String appKey) {
        Log.i(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void a(String event, String appKey) {
        Log.i(TAG, "event " + event);
    }
}
