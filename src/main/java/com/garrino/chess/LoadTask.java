/*
 * Startup work for the splash screen: sets up layout, text sizes and settings, then signals the
 * splash handler no sooner than splashDelayMs after starting.
 */
package com.garrino.chess;

import android.os.Message;

class LoadTask implements Runnable 
{
	final LoadActivity activity;
	
	LoadTask(LoadActivity loadActivity) {
		activity = loadActivity;
	}

	public void run() {
		long startTime = System.currentTimeMillis();
						
		// initLayout must come before scaleSizes, which reads BoardLayout.scale.
		BoardLayout.initLayout(activity);
		TextStyles.scaleSizes(BoardLayout.scale);
		GameUiUtils.loadSettings(activity);
		GameUiUtils.noOp(activity);
		
		Message msg = new Message();
		msg.what = 0;
		long workingFor = System.currentTimeMillis() - startTime;
		if (workingFor > BoardLayout.splashDelayMs) {
			activity.splashHandler.sendMessage(msg);
		} else {
			activity.splashHandler.sendMessageDelayed(
				msg, BoardLayout.splashDelayMs - workingFor);
		}
	}

}
