/*
 * Resolves the launcher entry through the package manager instead of naming a class, starts it
 * with that intent, and follows the splash to the main menu.
 */
package com.garrino.chess;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app in its host, as the launcher does, and prints what the main menu shows. Left out
 * of the default test run: mvn test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp extends AppTest {
    @Test
    public void start() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage("com.garrino.chess");
        // Takes the first activity matching the launcher intent; get(0) throws if none is
        // declared.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .queryIntentActivities(launcher, 0).get(0);
        // Setting the class name makes the intent explicit, as it is when the launcher starts an
        // app.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        LoadActivity splash = Robolectric.buildActivity(LoadActivity.class, launcher).setup().get();
        // The splash finishes by itself; the wait ends when it does.
        waitUntil(splash::isFinishing);
        MainActivity main = next(splash, MainActivity.class);
        System.out.println("Started " + info.activityInfo.name + ", then " + main.getClass().getName());
        int[] ids = {R.id.main_menu_btn_start, R.id.main_menu_btn_endgame, R.id.main_menu_btn_setting,
                R.id.main_menu_btn_exit};
        for (int id : ids)
            System.out.println("Main menu: " + ((Button) main.findViewById(id)).getText());
    }
}
