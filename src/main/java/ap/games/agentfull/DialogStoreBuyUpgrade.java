/*
 * Asks the player to confirm buying an upgrade, showing the item's cost as a formatted number and
 * its title. Done passes the same InventoryItem to the handler's onUpgrade and then dismisses; the
 * Cancel button calls cancel(), and onCancel reports onUpgradeCancel. The item comes only from the
 * one-argument constructor, and createView reads it.
 */
package ap.games.agentfull;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import ap.common.Util;
import ap.games.agentshooter.InventoryItem;

public class DialogStoreBuyUpgrade extends AgentShooterDialog
{
		/**
		 * Tag returned by getAgentTag.
		 */
		public static final String AGENT_TAG = "dialog_storecantbuy";
		
		public interface OnUpgradeEventHandler 
		{
			void onUpgrade(InventoryItem inventoryItem);
			void onUpgradeCancel();
		}
		
		// ctor
		public DialogStoreBuyUpgrade() {}
		
		public DialogStoreBuyUpgrade(InventoryItem inventoryItem)
		{
			// Must be non-null before the view is built, because createView reads its cost and
			// title.
			mInventoryItem = inventoryItem;
		}
		
		private InventoryItem mInventoryItem = null;
		
		private OnUpgradeEventHandler mHandler = null;
		
		public final void setOnUpgradeEventHandler(OnUpgradeEventHandler handler)
		{
			mHandler = handler;
		}
		
		public final OnUpgradeEventHandler getOnUpgradeEventHandler()
		{
			return mHandler;
		}																	

		@Override
		public final void onAgentDialogDestroy()
		{		
			mInventoryItem = null;
			mHandler = null;
		}

	    @Override
	    protected View createView()
	    {        
	        LinearLayout layout = (LinearLayout)inflate(R.layout.dialog_buyupgrade);
	
	        setTitle(getString(R.string.ACT_STORE_BUYUPGRADE_HEADER));
	        
	        TextView buyUpgradeText = (TextView)layout.findViewById(R.id.txtBuyUpgradeText);
	        // The cost, formatted by Util.IntegerToNumberString, fills the format string's first
	        // argument and the title fills the second.
	        buyUpgradeText.setText(getString(R.string.ACT_STORE_BUYUPGRADE, Util.IntegerToNumberString(mInventoryItem.cost), mInventoryItem.title));
	
	        Button doneButton = (Button)layout.findViewById(R.id.buttonDone);
			doneButton.setOnClickListener(this);
			
			Button cancelButton = (Button)layout.findViewById(R.id.buttonCancel);
			cancelButton.setOnClickListener(this);
			
	        return layout;
	    }
	        
	    @Override
		public String getAgentTag()
		{
			return AGENT_TAG;
		}
		     
	    @Override
		public final void onCancel() 
		{
			if(mHandler != null)
			{
				mHandler.onUpgradeCancel();
			}
		}
	    
	    private final void onPurchase()
	    {
	    	// The handler runs before dismiss; with no handler, the dialog closes without any
	    	// purchase being reported.
	    	if(mHandler != null)
			{
				mHandler.onUpgrade(mInventoryItem);
			}
			
			dismiss();
	    }

		@Override
		public final void onClickEvent(View view)
		{
			switch(view.getId())
			{
			case R.id.buttonDone:
				onPurchase();
	    		vibrate(20);
	    		break;
			case R.id.buttonCancel:
				cancel();
	    		vibrate(20);
	    		break;
	        }
		}
	}
