package com.elmelia.client.android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

/**
 * Activity which takes care of lifecycle of View and AdHelper
 *
 */
public class VDOWebActivity extends Activity
{
    // The helper that drives the ad.
    protected ActivityHelper helper;
     
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

    	Elmelia.Logger.log(this, "Activity onCreate()");
    	
        // Create the helper for the interstitial ad.
        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras; without them, getExtras() returns null and this line
        // throws.
        int adCode = bundle.getInt("adCode");
        
        helper = new InterstitialHelper(this, "interstitial", adCode );

        //Setup the window for related configurations
        helper.setupWindow();
    	
    	// This is interestial Ad
    	VDO.currentActivity = this;
    }
    
    @Override
    protected void onStart() {
    	super.onStart();
    	
    	Elmelia.Logger.log(this, "Activity onStart()");
    	
    	if( helper == null ) {
    		finish();
    	}
    }
    
    /*
     * This methode will get called when another activity will come 
     * in resume state
     *  */
    @Override
    protected void onPause() {
    	super.onPause();
    	
    	if( helper == null ) {
    		finish();
    	}
    	else{
    		
    		Elmelia.Logger.log(this, "Activity onPause()");
    		// After the ad has finished, the activity is finished and the
    		// static flag is cleared for the next ad.
    		if(InterstitialHelper.adFinished == true){
    			finish();
    			InterstitialHelper.adFinished =false;
    		}
    	}
    }
    
    @Override
    protected void onStop() {
    	super.onStop();

    	Elmelia.Logger.log(this, "Activity onStop()");
    	
    	if( helper == null ) {
    		finish();
    	}
    }
    
    @Override
    protected void onResume() {
    	super.onResume();

    	Elmelia.Logger.log(this, "Activity onResume()");
    	if( helper == null ) {
    		finish();
    	}
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    	Elmelia.Logger.log(this, "Configuration change received for " + newConfig);
    	super.onConfigurationChanged(newConfig);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	boolean ret = true;
    	if( helper == null ) {
    		ret = false;
    		finish();
    	}
    	else{
    		// Key handling is delegated to the helper; without one, the key is not consumed and
    		// the activity finishes.
    		ret = helper.onKeyPressed(keyCode, event);
    	}
    	return ret;
    }
    
    @Override
    public void onUserLeaveHint() {
    	if( helper == null ) {
    		finish();
    	}
    }
    
    @Override
    public void onDestroy() {
    	super.onDestroy();
    	
    	Elmelia.Logger.log(this, "ACTIVITY is being detroyed");
    	
    	// helper is set to null here, so a second call does not
    	// reset the ad twice.
    	if( helper != null ) {
    		helper.resetAd();
    		helper = null;
    		
    	}
    }
    
    @Override
    public void finish() {
    	super.finish();
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
    	return super.onCreateDialog(id);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	Elmelia.Logger.log(this, "FINISING ACTIVITY requestCOde = " + requestCode + "\tresultCOde = " + resultCode);
    	
    	
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    /**
     * Throws NullPointerException once onDestroy has cleared the helper.
     */
    public void setExitStatus(boolean exitStatus) {
    	helper.setSkipped(exitStatus);
    }
}
