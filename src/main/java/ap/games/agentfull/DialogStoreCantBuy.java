/*
 * Tells the player why a store purchase can't go ahead. It shows the reason string given to the
 * constructor under a fixed title, with one Done button that vibrates and dismisses. It has no
 * listener, so the caller hears nothing about how it was closed.
 */
package ap.games.agentfull;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogStoreCantBuy extends AgentShooterDialog
{
	// ctor
	public DialogStoreCantBuy() {}
	
	public DialogStoreCantBuy(String reasonMessage)
	{
		mReasonMessage = reasonMessage;
	}
	
	public static final String AGENT_TAG = "dialog_storecantbuy";

	/**
	 * Null after the default constructor, and TextView.setText shows null as empty text.
	 */
	private String mReasonMessage = null;
	
    @Override
    protected View createView()
    {        
        LinearLayout layout = (LinearLayout)inflate(R.layout.dialog_cantbuyitem);

        setTitle(R.string.ACT_STORE_CANTBUY);
        
        TextView ReasonMessage = (TextView)layout.findViewById(R.id.txtCantBuyReason);
        ReasonMessage.setText(mReasonMessage);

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
	public final void onClickEvent(View view)  
	{
        switch(view.getId()) 
        {
        	case R.id.buttonDone:
        	{
	    		vibrate(20);
        		dismiss();
        		break;
        	}
        }		
	}

	@Override
	public final void onAgentDialogDestroy()
	{		
		// Cleared on destroy, so a rebuild after that shows no reason.
		mReasonMessage = null;
	}
}
