/*
 * Shows an error message and asks whether an error report should be sent, forwarding the answer to
 * a registered listener. Yes calls onSendErrorReport, while No and cancelling both call
 * onCancelSendErrorReport, each only when a listener is set. The message is passed through the
 * constructor and shown once the view is created.
 */
package ap.games.agentfull;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * This class is designed to report to the user that an ugly error
 * has occurred, and ask whether an error report may be sent.
 */
public class DialogErrorReport
   extends
		AgentShooterDialog
{
    // ===========================================================
    // Constants
    // ===========================================================

    public static final String AGENT_TAG = "dialog_error";

    // ===========================================================
    // Fields
    // ===========================================================

    private OnDialogErrorCloseListener mListener = null; 
    /**
     * Stays null when the no-argument constructor is used, and is set back to null on destroy.
     */
    private String mErrorMessage = null;
    
    // ===========================================================
    // Constructor
    // ===========================================================
    
    public DialogErrorReport() {
        super();
    }
    
    public DialogErrorReport(String message) {
        super();
        // Kept until createView puts it into the ErrorMessage text view.
        mErrorMessage = message;
    }
    
    // ===========================================================
    // Accessors and Mutators
    // ===========================================================
    
    /**
     * This listener receives an event once we know whether or not you intend
     * to send out an error report.
     */
    public final void setOnDialogErrorCloseListener(OnDialogErrorCloseListener listener) { mListener = listener; }
    public final OnDialogErrorCloseListener getOnDialogErrorCloseListener() { return mListener; }
    
    // ===========================================================
    // Methods
    // ===========================================================

    @Override
    protected View createView() {
        setTitle(getString(R.string.ERROR_TITLE));
        
        final LinearLayout dialog = (LinearLayout) inflate(R.layout.dialog_error_report);

        final TextView message = (TextView) dialog.findViewById(R.id.ErrorMessage);
        // The text comes straight from the constructor argument; with the no-argument constructor
        // it is null.
        message.setText(mErrorMessage);
        
        dialog.findViewById(R.id.buttonYes).setOnClickListener(this);
        dialog.findViewById(R.id.buttonNo).setOnClickListener(this);
        
        return dialog;
    }
    
    @Override
    public String getAgentTag() {
        return AGENT_TAG;
    }
    
    @Override
    public final void onCancel() {
        // A cancel is reported the same way as No, so the listener hears a refusal whichever way
        // the user declines.
        if (mListener != null) {
            mListener.onCancelSendErrorReport();
        }
    }
    
    @Override
    public final void onAgentDialogDestroy() {
        // Both references are dropped on destroy, so the dialog keeps neither the caller nor the
        // message.
        mListener = null;
        mErrorMessage = null;
    }
    
    // ===========================================================
    // Implementation of Superclass Abstracts
    // ===========================================================

    @Override
    public final void onClickEvent(View view) {
        switch (view.getId()) {
        
            case R.id.buttonYes:
                vibrate(20L);
                // The listener is notified before dismiss, while the dialog is still showing.
                if (mListener != null) {
                    mListener.onSendErrorReport();
                }
                dismiss();
                break;
                
            case R.id.buttonNo:
                vibrate(20L);
                // A refusal follows the same order: the listener is notified first, then the
                // dialog is dismissed.
                if (mListener != null) {
                    mListener.onCancelSendErrorReport();
                }
                dismiss();
                break;
        }
    }

    // ===========================================================
    // Subclasses
    // ===========================================================
    
    public interface OnDialogErrorCloseListener
    {
        /**
         * onSendErrorReport follows Yes; onCancelSendErrorReport follows No or a cancel.
         */
        public void onSendErrorReport();
        public void onCancelSendErrorReport();
    }
}
