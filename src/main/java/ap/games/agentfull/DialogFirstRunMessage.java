/*
 * Shows the first-run welcome dialog and swaps in the advertising version of its message when
 * Constants.showAdvertisements is set. The Done button and a cancel close it the same way: the
 * listener, if one is set, gets onCloseFirstRunDialog, and then the dialog is dismissed. The
 * listener is held until onAgentDialogDestroy clears it, so any event after that reaches no one.
 */
package ap.games.agentfull;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ap.games.agentengine.Constants;

/** Welcome user to the game */
public final class DialogFirstRunMessage extends AgentShooterDialog {
    
    /**
     * Tag returned by getAgentTag to identify this dialog.
     */
    public static final String AGENT_TAG = "dialog_firstrun";
    
    // ctor
    public DialogFirstRunMessage() {
    }
    
    /** Callback used to receive event(s) from this control */
    public interface DialogFirstRunListener {
        
        void onCloseFirstRunDialog();
    }
    
    private DialogFirstRunListener mListener = null;
    
    /** Add a listener to fire event(s) from */
    public final void setDialogFirstRunListener(final DialogFirstRunListener listener) {
        mListener = listener;
    }
    
    /** Returns the listener (if any) used in firing event(s) from this control */
    public final DialogFirstRunListener getDialogFirstRunListener() {
        return mListener;
    }
    
    
    @Override
    protected View createView() {
                
        setTitle(R.string.ACT_MAINMENU_WELCOME_AGENT);
        LinearLayout dialog = (LinearLayout)inflate(R.layout.dialog_firstrun);
        
        // When ads are off, the message text stays as the layout defines it; only the ads build
        // overwrites it.
        if(Constants.showAdvertisements){
            TextView messageView = (TextView)dialog.findViewById(R.id.FirstRunMessage);
            messageView.setText(getString(R.string.DIALOG_FIRSTRUN_MESSAGE_ADS));
        }
        
        Button buttonDone = (Button)dialog.findViewById(R.id.buttonDone);
        // The dialog itself is the click listener, and the tap is handled in onClickEvent below.
        buttonDone.setOnClickListener(this);
        
        return dialog;
    }

    @Override
    public final void onCancel() {
        // Notifies before dismissing; with no listener set, the dialog just closes.
        if(mListener != null){
            mListener.onCloseFirstRunDialog();
        }
        dismiss();
    }

    @Override
    public final void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.buttonDone:
                if(mListener != null){
                    mListener.onCloseFirstRunDialog();
                }
                dismiss();
                break;
        }
    }

    @Override
    public String getAgentTag() {
        return AGENT_TAG;
    }

    @Override
    public final void onAgentDialogDestroy() {
        // Dropping the listener on destroy stops the dialog from holding a reference to the caller
        // after it is gone.
        mListener = null;
    }    
}
