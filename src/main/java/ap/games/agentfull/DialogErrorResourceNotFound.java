/*
 * Tells the user that application resources could not be found. It offers a help page, a shortcut
 * to application settings when the main activity has one, and a dismiss button. Whether the
 * settings button appears is decided once, in createView, from getMain().hasApplicationSettings().
 * No button reports back to a caller. The help button leaves the dialog open, while the settings
 * and dismiss buttons close it.
 */
package ap.games.agentfull;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * This class is designed to report to the user that application
 * resources could not be found.
 */
public class DialogErrorResourceNotFound
	extends
		AgentShooterDialog
{
    // ===================================================================================
    // CONSTANTS
    // ===================================================================================

    public static final String AGENT_TAG = "dialog_error_resourcenotfound";
    
    // ===================================================================================
    // METHODS
    // ===================================================================================
    
    @Override
    protected View createView() {
        setTitle(getString(R.string.ERROR_TITLE));
        
        final LinearLayout dialog = (LinearLayout) inflate(R.layout.dialog_error_resourcenotfound);
        
        final Button notNow = (Button) dialog.findViewById(R.id.buttonNotNow);
        final Button appSettings = (Button) dialog.findViewById(R.id.buttonAppSettings);
        
        /* Measure whether we should adjust the OK button's text */
        
        if (!getMain().hasApplicationSettings()) {
            
            // Without settings, the settings button is removed and the dismiss button is
            // relabelled with the Okay string.
            appSettings.setVisibility(View.GONE);
            notNow.setText(R.string.Button_Okay);
            
        } else /* We've decided to show the Application Settings button */ {
            
            // The click listener is attached only when the settings button stays visible.
            appSettings.setOnClickListener(this);
        }
        
        notNow.setOnClickListener(this);
        dialog.findViewById(R.id.buttonMoreInfo).setOnClickListener(this);
        
        return dialog;
    }
    
    @Override
    public String getAgentTag() {
        return AGENT_TAG;
    }
    
    // ===========================================================
    // Implementation of Superclass Abstracts
    // ===========================================================
    
    @Override
    public final void onClickEvent(View view) {
        
        switch (view.getId()) {
        
            case R.id.buttonMoreInfo:
                vibrate(20L);
                launchMoreInfo();
                break;
                
            case R.id.buttonAppSettings:
                vibrate(20L);
                // Settings are opened before the dialog is dismissed.
                showAppSettings();
                dismiss();
                break;
                
            case R.id.buttonNotNow:
                vibrate(20L);
                dismiss();
                break;
        }
    }
    
    // ===========================================================
    // Private Methods
    // ===========================================================
    
    private final void showAppSettings() {
        // Delegates to the main activity, which decides how the settings are shown.
        getMain().showApplicationsSettings();
    }
    
    private final void launchMoreInfo() {
        // The page address comes from a string resource and is opened with ACTION_VIEW through the
        // main activity.
        final Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.website_faq_resourcenotfound)));
        getMain().startActivity(i);
    }
    
    // ===========================================================
    // Superclass Method Overrides
    // ===========================================================

    @Override
	public final void onAgentDialogDestroy() {
	    
	}
}
