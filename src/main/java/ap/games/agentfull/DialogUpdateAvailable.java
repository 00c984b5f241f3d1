/*
 * Offers the player an app update with an optional message, an Update button and a Not Now button.
 * Closing goes through doCloseProcedure, which notifies the listener, dismisses and vibrates.
 * After that, Update starts the activity built by MenuMain.goToMarketPage from the main activity.
 * Not Now calls cancel().
 */
package ap.games.agentfull;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogUpdateAvailable extends AgentShooterDialog
{
	public static final String AGENT_TAG = "dialog_updateavailable";
	
	public interface DialogUpdateAvailableListener
	{
		public void onDialogUpdateAvailableClose(); 
	}
	
	// ctor
	public DialogUpdateAvailable() {}
	
	// ctor
	public DialogUpdateAvailable(final String updateMessage)
	{
		mUpdateMessage = updateMessage;
	}
	
	/**
	 * Null keeps the layout's own text.
	 */
	private String mUpdateMessage = null;
	
	/**
	 * Null until set, and the only call site checks for that.
	 */
	private DialogUpdateAvailableListener mListener;
	
	public final void setDialogUpdateAvailableListener(final DialogUpdateAvailableListener listener)
	{
		mListener = listener;
	}
	
	public final DialogUpdateAvailableListener getDialogUpdateAvailableListener()
	{
		return mListener;
	}
	
    @Override
    protected View createView()
    {                 
    	LinearLayout layout = (LinearLayout)inflate(R.layout.dialog_updateavailable);    
                 
        if(mUpdateMessage != null)
        {
        	TextView updateMessage = (TextView)layout.findViewById(R.id.textUpdateMessage);
            updateMessage.setText(mUpdateMessage);
        }
        
        setTitle(R.string.ACT_STORE_HEY);
	    
	    // 'update' button tapped
        Button updateButton = (Button)layout.findViewById(R.id.buttonUpdate);
		updateButton.setOnClickListener(this);
		
		// 'not now' button tapped
		Button notnowButton = (Button)layout.findViewById(R.id.buttonSkip);
		notnowButton.setOnClickListener(this);
                            
        return layout;
    }    
            		
	@Override
	public final void onCancel() 
	{
		this.doCloseProcedure();
	}
	
	private final void doCloseProcedure()
	{
		// The listener gets the same close event whether the player updates or cancels.
		if(mListener != null)
		{
			mListener.onDialogUpdateAvailableClose();
		}

		dismiss();			
		
		vibrate(20);
	}
	
	@Override
	public final void onClickEvent(View view)
	{
		switch(view.getId())
		{
			// if update pressed go to store page
			case R.id.buttonUpdate:
			{				
				// The close steps run first, so the listener is told and the dialog dismissed
				// before the store page opens.
				this.doCloseProcedure();
				getMain().startActivity(MenuMain.goToMarketPage());
				break;
			}
	
			// if 'not now' is pressed, then do the same as cancel pressed
			case R.id.buttonSkip:
			{
				cancel();
				break;
			}
	    }
	}

    @Override
	public String getAgentTag()
	{
		return AGENT_TAG;
	}

	@Override
	public final void onAgentDialogDestroy()
	{
		mUpdateMessage = null;
		mListener = null;
	}
}
