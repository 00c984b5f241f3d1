/*
 * Tells the user the device is likely out of memory and offers two actions. The user can exit the
 * application through the main activity, or open a help page in an outside viewer. Cancelling is
 * switched off and More info does not dismiss, so Exit is the only button that closes the dialog.
 */
package ap.games.agentfull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

/**
 * This class is designed to report to the user that the device on which they
 * are playing is likely out of memory.
 */
public class DialogErrorOutOfMemory
    extends
		AgentShooterDialog
{
    // ===================================================================================
    // CONSTANTS
    // ===================================================================================

    public static final String AGENT_TAG = "dialog_error_outofmemory";
    
    // ===========================================================
    // Fields
    // ===========================================================

    private OnDialogErrorCloseListener mListener = null; 
    
    // ===========================================================
    // Accessors and Mutators
    // ===========================================================
    
    /**
     * Listener for the error report decision.
     * @see DialogErrorReport.OnDialogErrorCloseListener 
     */
    public final void setOnDialogErrorCloseListener(OnDialogErrorCloseListener listener) { mListener = listener; }
    public final OnDialogErrorCloseListener getOnDialogErrorCloseListener() { return mListener; }
    
    // ===========================================================
    // Methods
    // ===========================================================
    
    @Override
    protected View createView() {
        setTitle(getString(R.string.ERROR_TITLE));
        
        /* We don't want the user to be able to cancel this dialog! */
        setCancelable(false);
        
        // Both buttons share this dialog as their click listener, and onClickEvent tells them
        // apart by view id.
        final LinearLayout dialog = (LinearLayout) inflate(R.layout.dialog_error_outofmemory);
        dialog.findViewById(R.id.buttonExit).setOnClickListener(this);
        dialog.findViewById(R.id.buttonMoreInfo).setOnClickListener(this);
        
        return dialog;
    }
    
    @Override
    public String getAgentTag() {
        return AGENT_TAG;
    }
    
    @Override
    public final void onAgentDialogDestroy() {
        // The listener reference is released when the dialog is destroyed.
        mListener = null;
    }
    
    // ===========================================================
    // Implementation of Superclass Abstracts
    // ===========================================================
    
    @Override
    public final void onClickEvent(View view) {
        switch (view.getId()) {
        
            case R.id.buttonExit:
                vibrate(20L);
                // The application exit is requested before this dialog is dismissed.
                getMain().exitApplication();
                dismiss();
                break;
                
            case R.id.buttonMoreInfo:
                vibrate(20L);
                // The dialog stays open after the page is launched, so the user comes back to it.
                launchMoreInfo();
                break;
        }
    }

    // ===========================================================
    // Private Methods
    // ===========================================================
    
    private final void launchMoreInfo() {
        // The page address comes from a string resource and is opened with ACTION_VIEW, so the
        // system picks the app that handles it.
        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website_faq_outofmemory)));
        // Started through the main activity rather than through the dialog.
        getMain().startActivity(i);
    }
    
    // ===========================================================
    // Subclasses
    // ===========================================================
    
    public interface OnDialogErrorCloseListener
    {
        /**
         * Callbacks for a caller registered through setOnDialogErrorCloseListener.
         */
        public void onSendErrorReport();
        public void onCancelSendErrorReport();
    }
}
