/*
 * Asks the player for a name after a new high score, prefilled with GameProgress.getLastPlayerName
 * when there is one, plus a checkbox for whether to save it. Done hands the typed name and the
 * checkbox state to onUserConfirmNewHighScore and dismisses; a cancel only calls
 * onUserCancelNewHighScore. The EditText and CheckBox references are set in createView and cleared
 * on destroy, so they are usable only between those two calls.
 */
package ap.games.agentfull;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;

import ap.games.agentshooter.GameProgress;

public class DialogNewHighscore extends AgentShooterDialog
{
	public interface OnUserEventListener
	{
		void onUserConfirmNewHighScore(String playerName, boolean saveName);
		void onUserCancelNewHighScore();
	}
		
	public static final String AGENT_TAG = "dialog_newhighscore";
	
	private OnUserEventListener mListener = null;
	
	public final void setOnUserEventListener(OnUserEventListener listener)
	{
		mListener = listener;
	}
	
	public final OnUserEventListener getOnUserEventListener()
	{
		return mListener;
	}
	
    @Override
    protected View createView()
    {                 
        LinearLayout layout = (LinearLayout)inflate(R.layout.dialog_newhighscore);
             
        setTitle(getString(R.string.PostLevel_New_HighScore));
        mPlayerNameText = (EditText)layout.findViewById(R.id.PlayerName);
        // A null last name leaves the field empty, as inflated.
        if(GameProgress.getLastPlayerName() != null)
		{
        	mPlayerNameText.setText(GameProgress.getLastPlayerName());
		}
        mSavePlayerName = (CheckBox)layout.findViewById(R.id.SaveName);
        Button doneButton = (Button)layout.findViewById(R.id.buttonDone);
		doneButton.setOnClickListener(this);
					                            
        return layout;
    }
    
    @Override
	public String getAgentTag()
	{
		return AGENT_TAG;
	}
    
    @Override
	public final void onAgentDialogDestroy()
	{
		mListener = null;
		mPlayerNameText = null;
		mSavePlayerName = null;
	}       
	    
	/**
	 * Read only when Done is tapped.
	 */
	private EditText mPlayerNameText = null;
	
	private CheckBox mSavePlayerName = null;
		
	@Override
	public final void onCancel() 
	{
		// This method calls no dismiss of its own; telling the listener is its only reaction to a
		// cancel.
		if(mListener != null)
		{
			mListener.onUserCancelNewHighScore();
		}
	}

	@Override
	public final void onClickEvent(View view)
	{
		switch(view.getId())
		{
		case R.id.buttonDone:
		{
			
			if(mListener != null)
			{
				// The name is passed as typed, possibly empty; the vibration happens only when a
				// listener gets the result.
				mListener.onUserConfirmNewHighScore(mPlayerNameText.getText().toString(), mSavePlayerName.isChecked());
	    		vibrate(20);
			}
			
			// Dismisses even with no listener, in which case the entry is dropped.
			dismiss();
		}
	    }
	}   
}
