package com.garrino.chess;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class LoadHandler extends Handler
{
	/**
	 * Weak reference, so a pending delayed message does not keep the splash activity reachable.
	 */
	private final WeakReference activityRef;
	
	public LoadHandler(LoadActivity activity) {
		activityRef = new WeakReference(activity);
	}
	
	public void handleMessage(Message msg) {
		switch(msg.what)
		{
		case 0:{
		     LoadActivity activity = (LoadActivity)activityRef.get();
		     // Null once the splash has been left and collected: there is nothing to open from.
		     if (activity != null)
		          activity.openMainActivity();
		} break;
		}
		super.handleMessage(msg);
	}
}
