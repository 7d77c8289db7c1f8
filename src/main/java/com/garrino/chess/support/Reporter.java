/*
 * On construction, passes the activity and a fixed key string to two calls of com.a.b.c.c.a;
 * report hands each event description, with the same key, to j.a.
 */
package com.garrino.chess.support;

import com.a.b.j;
import com.garrino.chess.GameActivity;

public class Reporter {
    private GameActivity activity;

    public Reporter(GameActivity activity) {
        this.activity = activity;
        initReporting(activity);
    }

    private void initReporting(GameActivity activity) {
        com.a.b.c.c.a(activity, "YOUR_APP_KEY");
        com.a.b.c.c.a(activity, 1, "YOUR_APP_KEY");
    }

    public void report(String eventDesc) {
        j.a(eventDesc, "YOUR_APP_KEY");
    }
}
