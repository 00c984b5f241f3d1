package ap.games.agentfull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import ap.Market;

/**
 * This dialog box will tell the user that a particular option
 * is only enjoyed by users of the Ad-free version.<br><br>
 * 
 * This dialog may launch a store app when initiated.
 */
public class DialogAdFreeVersionOnly
	extends
		AgentShooterDialog
{
    // ===================================================================================
    // CONSTANTS
    // ===================================================================================

    public static final String AGENT_TAG = "dialog_adfreeversiononly";
    
    // ===================================================================================
    // METHODS
    // ===================================================================================
    
    // ===========================================================
    // Superclass Method Overrides
    // ===========================================================
    
    @Override
    protected View createView() {
        final LinearLayout dialog = (LinearLayout) inflate(R.layout.dialog_adfreeversiononly);
        setTitle(R.string.ACT_STORE_HEY);
        
        /* Setup buttons */
        final Button buttonDone = (Button) dialog.findViewById(R.id.buttonDone);
        buttonDone.setOnClickListener(this);
        final Button buttonRemoveAds = (Button) dialog.findViewById(R.id.buttonRemoveAds);
        buttonRemoveAds.setOnClickListener(this);
        
        return dialog;
    }
    
    @Override
    public String getAgentTag() {
        return AGENT_TAG;
    }
    
    // ===========================================================
    // Abstract Method Implementations
    // ===========================================================
    
    @Override
    public final void onClickEvent(View view) {
        switch (view.getId()) {
            case R.id.buttonDone:
                vibrate(20L);
                dismiss();
                break;
                
            case R.id.buttonRemoveAds:
                vibrate(20L);
                dismiss();
                // The dialog is dismissed before the store is launched, so it is gone when the
                // user returns.
                removeAds();
                break;
        }
    }
    
    // ===========================================================
    // Private Methods
    // ===========================================================
    
    /**
     * This method launches a web browser or other 3rd party application to
     * allow the user to procure the ad-free version of this game.
     */
    private final void removeAds() {
        
        Intent i = null;

        // Only the "mar_goog" and "mar_amaz" sources build an intent; any other source leaves it
        // null and the button just closes the dialog.
        if (Market.getMarketSource().equals("mar_goog")) {
            
            /* Launch market using the standard market intent. */
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=ap.games.agentfull"));

        } else if (Market.getMarketSource().equals("mar_amaz")) {
            
            i = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/android?p=ap.games.agentnoads"));
            
        } else if (Market.getMarketSource().equals("mar_ndoo")) {
            
            // TODO : Not implemented
        }
        
        if (i != null) {
            startActivity(i);
        }
    }
    
}
