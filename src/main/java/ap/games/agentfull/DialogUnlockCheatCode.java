/*
 * Collects a cheat code typed by the player and hands it to OnCheatCodeReturnHandler. Its buttons
 * and the dialog's cancel use anonymous listeners set up in createView rather than onClickEvent.
 * Done forwards the text only when it is non-empty, clears the handler and input reference, then
 * dismisses and vibrates. The Cancel button and the dialog's cancel listener only dismiss and
 * vibrate; onCancel, which reports onUnlockCheatCodeCancel, is a separate override.
 */
package ap.games.agentfull;

import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import ap.common.Util;

public class DialogUnlockCheatCode extends AgentShooterDialog 
{
	// Constructor
	public DialogUnlockCheatCode() {}
	
	public static final String AGENT_TAG = "dialog_unlockcheatcode";
	
	// Listener for this dialog
	public static interface OnCheatCodeReturnHandler
	{
		void onUnlockCheatCodeCancel();
		void onUnlockCheatCodeReceiveUserInput(String cheatCode);
	}
	
	/**
	 * Must be set before Done is tapped; once dispose or destroy clears it, a later Done sends
	 * nothing.
	 */
	private OnCheatCodeReturnHandler mHandler = null;
	
	public final void setOnCheatCodeReturnHandler(OnCheatCodeReturnHandler handler)
	{
		mHandler = handler;
	}
	
	public final OnCheatCodeReturnHandler getOnCheatCodeReturnHandler()
	{
		return mHandler;
	}
	
	// Text box where the cheat code text is located
	private EditText mCheatInput = null;

	// Initialize dialog with its title, cheat code text box, and click events
	@Override	
	protected View createView() 
	{
		LinearLayout layout = (LinearLayout)inflate(R.layout.dialog_unlockcheatcode);
		
		// Set the title
		setTitle(R.string.GAMEOPTIONS_CHEATS_UNLOCK_TITLE);
		
		// Load the cheat input box
		mCheatInput = (EditText)layout.findViewById(R.id.ctrlCheatCode);

		// If done closes and goes to unlock station
	    Button doneButton = (Button)layout.findViewById(R.id.buttonDone);
	    doneButton.setOnClickListener(new View.OnClickListener() 
	    {					
			@Override
			public void onClick(View view) 
			{
	    		// Runs before dismiss, while the text box is still readable.
	    		onReturnToMenu(); // Go to cheat station
	    		
	    		dismiss();
	    		
	    		vibrate(20);
			}
		});
	    
	    // Cancel button click and cancel event
	    Button cancelButton = (Button)layout.findViewById(R.id.buttonCancel);
	    cancelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) 
			{
	    		dismiss();
	    		vibrate(20);
			}
		});
	    
	    // Replaces any cancel listener already on the dialog with one that only dismisses and
	    // vibrates.
	    getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() 
	    {			
			@Override
			public void onCancel(DialogInterface dialog) 
			{
	    		dismiss();
	    		vibrate(20);
			}
		});
	    
	    return layout;
	}
	
	protected final void onReturnToMenu()
	{
		// Either reference may already be null after dispose or destroy, and then nothing is sent.
		if (mCheatInput != null)
		{			
			if (mHandler != null)
			{
				String cheatCode = mCheatInput.getText().toString();
				
				// Null or empty text is dropped: a blank Done, such as "", sends neither a code
				// nor a cancel callback.
				if (Util.StringUtil.isStringNullOrEmpty(cheatCode) == false)
				{
					mHandler.onUnlockCheatCodeReceiveUserInput(cheatCode);
				}
			}
		}
		
		// Clears both fields even when nothing was sent, so at most one code is forwarded unless
		// the handler is set again.
		dispose();
	}
		
	@Override
	protected final void onCancel() { 
		if(mHandler != null)
		{
			mHandler.onUnlockCheatCodeCancel();			
		}
		
		dispose();
	}
	
	/**
	 * Does the same clearing as onAgentDialogDestroy, but can be called before destroy.
	 */
	private final void dispose()
	{
		mCheatInput = null;
		mHandler = null;
	}
	
	@Override
	public String getAgentTag()
	{
		return AGENT_TAG;
	}
	
	@Override
	public final void onAgentDialogDestroy()
	{
		mHandler = null;
		mCheatInput = null;
	}
	
}
