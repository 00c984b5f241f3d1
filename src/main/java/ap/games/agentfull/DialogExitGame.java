/*
 * Asks the user to confirm leaving the game and reports the answer to a registered listener. The
 * message is a string resource id chosen at construction, and it defaults to the menu-button
 * message. Yes calls onConfirmExit, while No and cancelling call onCancelExit, each only when a
 * listener is set. The dialog itself only dismisses and takes no exit action of its own.
 */
package ap.games.agentfull;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class DialogExitGame
    extends
    AgentShooterDialog
    implements
    View.OnClickListener
{
	
    // ===========================================================
    // Constants
    // ===========================================================
    
    public static final String AGENT_TAG = "dialog_exitgame";

    // ===========================================================
    // Fields
    // ===========================================================

    private OnConfirmExitListener mListener = null; 
    /**
     * Holds a string resource id, not text, and is passed to setText as a resource id.
     */
    private int _messageId = 0;
    
    // ===========================================================
    // Constructor
    // ===========================================================

    public DialogExitGame() {
        
        _messageId = R.string.dialog_exitgame_menubutton;
    }
    
    /**
     * messageId must name a string resource, because createView hands it to setText as a resource
     * id.
     */
    public DialogExitGame(int messageId) {
        
        _messageId = messageId;
    }
    
    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    protected View createView() {
        final LinearLayout dialog = (LinearLayout) inflate(R.layout.dialog_exitgame);
        
        /* Supply the exit message, depending on how this dialog was constructed */
        final TextView text = (TextView) dialog.findViewById(R.id.textExitMessage);
        text.setText(_messageId);
        
        final Button yes = (Button) dialog.findViewById(R.id.buttonYes);
        yes.setOnClickListener(this);
        
        final Button no = (Button) dialog.findViewById(R.id.buttonNo);
        no.setOnClickListener(this);
        
        // Cancelling is allowed here, and onCancel treats a cancel the same as No.
        setCancelable(true);
        
        setTitle(getResources().getString(R.string.dialog_exitgame_title));
        return dialog;
    }

    /**
     * Default implementation will consider this the same as "No".
     */
    @Override
	public final void onCancel() {
	    if (mListener != null) {
	        mListener.onCancelExit(this);
	    }
	}

    @Override
    public final void onClickEvent(View v) {

        switch (v.getId()) {
        
            case R.id.buttonYes:
                // On Yes, the listener runs before the dialog is dismissed.
                if (mListener != null) mListener.onConfirmExit(this);
                dismiss();
                vibrate(20L);
                break;
            
            case R.id.buttonNo:
                if (mListener != null) mListener.onCancelExit(this);
                vibrate(20L);
                dismiss();
                break;
        }
    }

    /**
     * A listener which is notified when exit is confirmed ("Yes")
     * or cancelled ("No" or cancel).
     */
    public final void setOnConfirmExitListener(OnConfirmExitListener listener) { mListener = listener; }
    public final OnConfirmExitListener getOnConfirmExitListener() { return mListener; }
    
    @Override
    public final void onAgentDialogDestroy() {
        // Releases the listener so the dialog keeps no reference to the caller after it is
        // destroyed.
        mListener = null;
    }
    
    @Override
    public String getAgentTag() {
        return AGENT_TAG;
    }
    
    // ===========================================================
    // Event Listener Accessors
    // ===========================================================
    
    public interface OnConfirmExitListener {
        /**
         * Each callback receives the dialog that raised it.
         */
        public void onConfirmExit(DialogExitGame dialog);
        public void onCancelExit(DialogExitGame dialog);
    }
}
