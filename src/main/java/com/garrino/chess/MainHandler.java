/*
 * On message 0, runs the activity's license check on this handler's thread; a ParseException is
 * printed and nothing else happens.
 */
package com.garrino.chess;

import android.os.Handler;
import android.os.Message;

import java.text.ParseException;

class MainHandler extends Handler
{
	final MainActivity activity;
	
	MainHandler(MainActivity mainActivity) {
		super();
		activity = mainActivity;
	}
	
	public void handleMessage(Message msg) {  
        switch (msg.what)  
        {  
            case 0:
            {
                try {
					activity.checkLicense();
				} catch (ParseException e) {
					e.printStackTrace();
				}
            } break;
        }  
    }
}
