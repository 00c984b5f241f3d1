/*
 * Shows the in-game pause menu and turns each of its four text items into one call on
 * OnPauseMenuEventListener: resume, options, restart or exit. A cancel of the dialog counts as
 * resume. No item tap dismisses the menu, so the listener decides what happens to it after a
 * choice; onAgentDialogPause does dismiss it. The listener is dropped on destroy.
 */
package ap.games.agentfull;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogPauseMenu extends AgentShooterDialog implements View.OnClickListener
{
	public static final String AGENT_TAG = "dialog_pausemenu";
	
	/**
	 * Each method matches one menu item; the dialog itself asks for no confirmation.
	 */
	public interface OnPauseMenuEventListener
	{
		void confirmRestart();
		void confirmExit();
		void resumeGame();
		void showOptions();
	}
		
	private OnPauseMenuEventListener mListener = null;
	
	public final void setOnPauseMenuEventListener(OnPauseMenuEventListener listener)
	{
		mListener = listener;
	}
	
	public final OnPauseMenuEventListener getOnPauseMenuEventListener()
	{
		return mListener;
	}

	@Override
	public String getAgentTag()
	{
		return AGENT_TAG;
	}

	/**
	 * The menu is closed, not kept up, while the dialog is paused.
	 */
	@Override
	public final void onAgentDialogPause()
	{
		dismiss();
	}
	
	@Override
	protected View createView()
	{
		LinearLayout layout = (LinearLayout)inflate(R.layout.dialog_pausemenu);
		
		setTitle(R.string.GAMEPLAY_MENU_TITLE);
		
		// Set click listeners for the menu items
		TextView resume = (TextView)layout.findViewById(R.id.txtPauseMenuResume);
	    resume.setOnClickListener(this);	 
	    
	    TextView options = (TextView)layout.findViewById(R.id.txtPauseMenuOptions);
	    options.setOnClickListener(this);	
	    
	    TextView restart = (TextView)layout.findViewById(R.id.txtPauseMenuRestart);
	    restart.setOnClickListener(this);	
	    
	    TextView exit = (TextView)layout.findViewById(R.id.txtPauseMenuExit);
	    exit.setOnClickListener(this);	
	    
	    // Set a cancel listener for the dialog
	    this.getDialog().setOnCancelListener(this);
	    
	    return layout;
	}
	
	@Override
	public final void onCancel()
	{
		// A cancel resumes the game, the same as tapping the Resume item.
		if(mListener != null)
		{
			mListener.resumeGame();
		}	
	}
	
	@Override
	public final void onClickEvent(View view)
	{
		// Runs for every tap, matched or not, and each case below calls vibrate(20) once more.
		vibrate(20);
		
		// No case dismisses the menu; any closing is left to the listener.
		switch(view.getId())
	    {
	        case R.id.txtPauseMenuResume:
	        {
	        	if(mListener != null)
	        	{
	        		mListener.resumeGame();
	        	}
	        	
	    		vibrate(20);
	        	
	            break;
	        }
	        
	        case R.id.txtPauseMenuOptions:
	        {
	        	if(mListener != null)
	        	{
	        		mListener.showOptions();
	        	}
	        	
	    		vibrate(20);
	        	
	            break;
	        }
	        
	        case R.id.txtPauseMenuRestart:
	        {
	        	if(mListener != null)
	        	{
	        		mListener.confirmRestart();
	        	}
	        	
	    		vibrate(20);
	        	
	            break;
	        }
	        
	        case R.id.txtPauseMenuExit:
	        {
	        	if(mListener != null)
	        	{
	        		mListener.confirmExit();
	        	}
	        	
	    		vibrate(20);
	        	
	            break;
	        }
	    }		
	}
	
	@Override
	public final void onAgentDialogDestroy()
	{
		mListener = null;
	}
}
