/*
 * Splash screen that shows the load layout and starts LoadTask on a new background thread.
 * openMainActivity launches MainActivity and finishes this screen so that it is not kept in the
 * back stack. onPause and onResume call j.b and j.a with the activity and the same key string.
 */
package com.garrino.chess;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.view.WindowManager;

import com.a.b.j;

public class LoadActivity extends Activity {
	LoadHandler splashHandler = new LoadHandler(this);
	
	private void initLayout() {
		setContentView(R.layout.activity_load);
	}

	final void openMainActivity() {
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
			WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		initLayout();
		// The load runs off the UI thread, so onCreate returns while it works.
		new Thread(new LoadTask(this)).start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		j.b(this, "YOUR_APP_KEY");
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		j.a(this, "YOUR_APP_KEY");
	}
}
