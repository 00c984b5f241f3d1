/*
 * Tells the player there is no network connection, using a layout chosen by the caller, and offers
 * to carry on or leave the game. Done and a cancel both dismiss, call getMain().clearAlertDialog()
 * and vibrate; Exit dismisses and finishes the main activity. If game progress isn't loaded, the
 * dialog closes itself and builds no view.
 */
package ap.games.agentfull;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import ap.games.agentshooter.GameProgress;

public class DialogNoNetworkConnection extends AgentShooterDialog
{
	// ctor
	public DialogNoNetworkConnection() {}
	
	// ctor
	public DialogNoNetworkConnection(final int xmlLayoutId) {
		// The layout must contain buttonDone and buttonExit, because createView looks up and uses
		// both.
		layoutId = xmlLayoutId;
	}
			
	public static final String AGENT_TAG = "dialog_nonetworkconnection";
	
	/**
	 * Zero after the no-argument constructor; inflate receives whatever value is set here.
	 */
	private int layoutId = 0;
	
	
    @Override
    protected View createView()
    {                 
    	LinearLayout layout = null;
    	
        if(!GameProgress.isLoaded())
    	{
    		// The method then returns null.
    		closeDialog();
    	}
    	else
    	{        	
	        layout = (LinearLayout)inflate(layoutId);
			
			setTitle(R.string.ACT_STORE_HEY);
	        
	        Button doneButton = (Button)layout.findViewById(R.id.buttonDone);
			doneButton.setOnClickListener(this);
			
			Button exitButton = (Button)layout.findViewById(R.id.buttonExit);
			exitButton.setOnClickListener(this);
    	}
                            
        return layout;
    }    
    
    @Override
	public String getAgentTag()
	{
		return AGENT_TAG;
	}
            		
	@Override
	public final void onCancel() 
	{
		// Same three steps as the Done button.
		dismiss();			
		getMain().clearAlertDialog();
		vibrate(20);
	}

	@Override
	public final void onClickEvent(View view)
	{
		switch(view.getId())
		{
			case R.id.buttonDone:
			{
				// Do done menu item (i.e. dismiss this dialog)
				dismiss();			
				getMain().clearAlertDialog();
				vibrate(20);
				break;
			}
	
			case R.id.buttonExit:
			{
				dismiss();	            
	            getMain().finish(); // Leave the game now
						
				vibrate(20);
				break;
			}
	    }
	}
}
