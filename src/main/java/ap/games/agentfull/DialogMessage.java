/*
 * Shows a one-off text message with a Done button and an optional second button that opens a URI
 * through an ACTION_VIEW intent. The message comes from the constructor and the optional action
 * from setActionButton, both before the view is built. Every close path runs doClosingProcedures,
 * which dismisses and records the message's hash code in GameProgress.lastMessageHashCode. If game
 * progress isn't loaded, the dialog closes itself and builds no view.
 */
package ap.games.agentfull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ap.games.agentshooter.GameProgress;

public class DialogMessage extends AgentShooterDialog {
    
    /** Default constructor */
    public DialogMessage() {}
    
    /**
     * Message body; null leaves the layout's own text and skips recording a hash on close.
     */
    private String mMessage = null;
    private String mActionText = null;
    /**
     * URI string opened by the More Info button; null hides that button.
     */
    private String mActionExec = null;
    
    /** Constructor to bind message to agent */
    public DialogMessage(final String message) {
        mMessage = message;
    }
    
    /**
     * Only has an effect if called before createView, since the button is set up only there. A
     * null text keeps the button's layout label; a null exec hides the button.
     */
    public final void setActionButton(final String text, final String exec) {
        mActionText = text;
        mActionExec = exec;
        
    }
    
    public static final String AGENT_TAG = "dialog_message";
    
    @Override
    protected View createView() {
        
        LinearLayout layout = null;
        
        // With no loaded progress, the method returns null after calling closeDialog.
        if (!GameProgress.isLoaded()) {
            closeDialog();
        } else {
            layout = (LinearLayout) inflate(R.layout.dialog_message);
            TextView textView = (TextView) layout.findViewById(R.id.textMessage);
            if (mMessage != null) {
                textView.setText(mMessage);
            }
            
            setTitle(R.string.ACT_STORE_HEY);
            Button doneButton = (Button) layout.findViewById(R.id.buttonDone);
            doneButton.setOnClickListener(this);
            
            Button buttonMoreInfo = (Button)layout.findViewById(R.id.buttonMoreInfo);
            
            // if no exec then don't show button
            if(mActionExec == null){
                buttonMoreInfo.setVisibility(View.GONE);                
            }else{
                
                // sets text
                if(mActionText != null){
                    buttonMoreInfo.setText(mActionText);
                }
                
                buttonMoreInfo.setOnClickListener(this);
    
                // set its visibility
                buttonMoreInfo.setVisibility(View.VISIBLE);
            }
        }
        
        return layout;
    }
    
    // Cancel event
    @Override
    public final void onCancel() {
        // Do closing procedure
        doClosingProcedures();
    }
    
    // individual button click event
    @Override
    public final void onClickEvent(final View view) {
        switch (view.getId()) {
            case R.id.buttonDone:
                vibrate(20); // Vibrate (haptic feedback)
                doClosingProcedures(); // Do procedure
                break;
            case R.id.buttonMoreInfo:
                // Opens the action with whatever handles that URI, so a web address goes to a
                // browser; the dialog then closes the same way as with Done.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mActionExec)));
                vibrate(20); // Vibrate (haptic feedback)
                doClosingProcedures(); // Do procedure                
                break;
        }
    }
    
    // procedures upon dismissing the dialog
    private final void doClosingProcedures() {
        dismiss();
        // Only a non-null message leaves a hash. String.hashCode depends only on the text, so the
        // same message gives the same value on every run.
        if (mMessage != null) {
            GameProgress.lastMessageHashCode = mMessage.hashCode();
        }
    }
    
    @Override
    public final void onAgentDialogDestroy() {
        // Once all three fields are cleared, a reused instance shows no text and no action button
        // until they are set again.
        mMessage = null;
        mActionExec = null;
        mActionText = null;
    }

    @Override
    public String getAgentTag() {
        return AGENT_TAG;
    }
}
