package com.garrino.chess;

import android.os.Handler;
import android.os.Message;

/**
 * Holds the activity strongly for as long as messages are queued.
 */
class GameActivityHandler extends Handler 
{ 
    final GameActivity activity;
    
    GameActivityHandler(GameActivity gameActivity) {
    	super();
    	activity = gameActivity;
    }
    
    @Override  
    public void handleMessage(Message msg)  
    {  
        switch (msg.what)  
        {
	        // what 1 grants 10 hints, 10 takebacks or both, by selectedIndex, in the
	        // shop's button order. Any other index grants nothing, but the counters are still
	        // refreshed.
	        case 1:{
	        	// payment succeeded: grant the selected items
	        	switch (activity.selectedIndex) {
					case 0:
						activity.propStore.addTipTimes(10);
						break;
					case 1:
						activity.propStore.addBackTimes(10);
						break;
					case 2:
						activity.propStore.addBackTimes(10);
						activity.propStore.addTipTimes(10);
						break;
				}
	        	activity.setTakebackCount(activity.propStore.getBackTimes());
	        	activity.setHintCount(activity.propStore.getTipTimes());
	        } break;
	        // what 2 only shows a toast. Other values are ignored.
	        case 2:{
	        	activity.showToast("支付失败");
	        } break;
        }
    }  
}
