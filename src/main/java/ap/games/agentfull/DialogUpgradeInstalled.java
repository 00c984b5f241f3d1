package ap.games.agentfull;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ap.games.agentengine.Constants;

/**
 * Shows the upgrade notice with a single Done button; whether closed by Done or by cancel, the
 * listener is told once and the dialog is dismissed.
 */
public final class DialogUpgradeInstalled extends AgentShooterDialog {

	/** Agent tag for this dialog. */
	public static final String AGENT_TAG = "dialog_upgradeinstalled";
	
	/**
	 * Listener defining methods that should be implemented
	 * handling user interaction events for Upgrade Installed
	 * dialog.
	 */
	public interface DialogUpgradeInstalledListener {
		
		/**
		 * Fired when the user closes the Upgrade Installed
		 * dialog.
		 */
		public void onCloseUpgradeInstalledDialog();
	}
	
	/** Reference to upgrade installed dialog listener. */
	private DialogUpgradeInstalledListener mListener = null;
	
	/**
	 * Sets the dialog listener which gets notified of user
	 * clicks and cancel actions.
	 * 
	 * @param listener
	 */
	public final void setDialogUpgradeInstalledListener(final DialogUpgradeInstalledListener listener) {
		mListener = listener;
	}
	
	/**
	 * Returns the dialog listener.
	 */
	public final DialogUpgradeInstalledListener getDialogUpgradeInstalledListener() {
		return mListener;
	}
	
	/*!
	 * Creates the view for the dialog.
	 */
	@Override
	protected View createView() {
		
		// Set title for the dialog.
		setTitle(getString(R.string.ACT_MAINMENU_UPGRADE_INSTALLED));
		
		// Inflate the upgrade installed dialog xml.
		final LinearLayout dialog = (LinearLayout)this.inflate(R.layout.dialog_upgradeinstalled);

		// Get the upgrade installed message view.
		final TextView messageView = (TextView)dialog.findViewById(R.id.UpgradeInstalledMessage);
		
		// Change message based on demo and full version.
		if(Constants.showAdvertisements) {
			
			// Only the demo build swaps the message; otherwise the text from the layout is kept as
			// is.
			messageView.setText(R.string.DIALOG_UPGRADEINSTALLED_MESSAGE_DEMO);
		}
		
		final Button buttonDone = (Button)dialog.findViewById(R.id.buttonDone);
		// Clicks are routed to onClickEvent, which only handles this button's id.
		buttonDone.setOnClickListener(this);
		
		return dialog;
	}
	
	/*!
	 * Cancel the dialog.
	 */
	@Override
	public final void onCancel() {
		
		// The listener may be absent or already cleared by onAgentDialogDestroy, so it is checked
		// before use.
		if(mListener!=null) {
			
			mListener.onCloseUpgradeInstalledDialog();
		}
		
		// Dismiss the dialog by default.
		dismiss();
	}
	
	/*!
	 * Clicking the done button notifies the listener and
	 * dismisses the dialog.
	 */
	@Override
	public final void onClickEvent(final View view) {
	
		switch(view.getId()) {
		
			case R.id.buttonDone:
				
				if(mListener!=null) {
					
					mListener.onCloseUpgradeInstalledDialog();
				}
				
				// Dismiss the dialog by default.
				dismiss();
				
				break;
		}
	}

	/** @return Agent tag for this dialog. */
	@Override
	public String getAgentTag() {
		return AGENT_TAG;
	}
	
	/*!
	 * Clears references when the dialog is destroyed.
	 */
	@Override
	public final void onAgentDialogDestroy() {
		
		// Clear the listener.
		mListener = null;
	}
}
