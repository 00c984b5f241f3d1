package ap.games.agentfull;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import ap.common.Util;

public class DialogResetGameProgress extends AgentShooterDialog
{
	public static final String AGENT_TAG = "dialog_resetgameprogress";
	
	public interface OnResetGameEventListener
	{
		void onFailedToResetGameProgress();
		void onCancelResetGameProgress();
		void onResetGameProgress();	
	}
	
	/**
	 * Static and filled from the YES string when MenuGameOptions starts and on every resume, so it
	 * follows the current locale.
	 */
	public static String CONFIRM_TEXT = null;	
	
	private OnResetGameEventListener mListener = null;
	
	public final void setOnResetGameEventListener(final OnResetGameEventListener listener)
	{
		mListener = listener;
	}
	
	public final OnResetGameEventListener getOnResetGameEventListener()
	{
		return mListener;
	}
	
	private EditText mConfirmEditBox = null;
	
	// Intialize dialog and get pointer to confirmation text box
	@Override
	protected View createView()
	{        
		LinearLayout view = (LinearLayout)inflate(R.layout.dialog_discardgameprogress);
	
		mConfirmEditBox = (EditText)view.findViewById(R.id.ConfirmNewGameEditBox);
		
        Button doneButton = (Button)view.findViewById(R.id.buttonDone);
		doneButton.setOnClickListener(this);
		
		Button cancelButton = (Button)view.findViewById(R.id.buttonCancel);
		cancelButton.setOnClickListener(this);
						
		return view;
	}
	
	@Override
	public String getAgentTag()
	{
		return AGENT_TAG;
	}
	
	// acquire strings, such as: the title and confirmation text
	@Override
	public final void onAgentDialogResume()
	{
    	// Title and confirm text are set on resume, not in createView().
    	setTitle(R.string.DIALOG_CONFIRMNEWGAME_TITLE);
        CONFIRM_TEXT = getString(R.string.YES);
	}
	
	// if cancel, then notify the listener that the reset was cancelled
	@Override
	public final void onCancel()
	{
		if(mListener != null)
		{
			mListener.onCancelResetGameProgress();
		}
	}
	
	// if click done then check the confirmation text, otherwise cancel the dialog
	@Override
	public final void onClickEvent(View view) 
	{
		switch(view.getId())
		{
			case R.id.buttonDone:
			{
				checkIfResetIsValid();
				vibrate(20);
				break;
			}
			case R.id.buttonCancel:
			{
				cancel();
	    		vibrate(20);
				break;
			}
		}
	}
	
	private final void checkIfResetIsValid()
	{
		// Text is read before dismiss() so the input is taken while the view still exists.
		String confirmText = mConfirmEditBox.getText().toString();
		
		dismiss();
		
		// Without a listener the dialog just closes and neither outcome is reported.
		if(mListener != null)
		{
			// Reset only happens when the typed text matches CONFIRM_TEXT; any other input,
			// including empty, reports failure.
			if(Util.StringUtil.compareStrings(confirmText, CONFIRM_TEXT))
			{
				mListener.onResetGameProgress();
			}
			else
			{
				mListener.onFailedToResetGameProgress();
			}
		}						
	}
	
	@Override
	public final void onAgentDialogDestroy()
	{
		mListener = null;
		mConfirmEditBox = null;		
	}
}
