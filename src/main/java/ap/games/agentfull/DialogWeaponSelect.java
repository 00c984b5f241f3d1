package ap.games.agentfull;

import java.util.Arrays;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.GameProgress;
import ap.games.agentshooter.InventoryItem;
import ap.games.agentshooter.PlayerWeapon;
import ap.games.engine.video.BitmapFactory;
import ap.games.engine.video.Renderer;
import ap.io.ResourceManager;

/**
 * Lets the player pick the weapon for one of two spots; the gallery omits the weapon held in the
 * other spot and weapons whose unlocking map is still locked.
 */
public class DialogWeaponSelect extends AgentShooterDialog implements AdapterView.OnItemSelectedListener {
	
	/** Agent tag. */
	public static final String AGENT_TAG = "dialog_weaponselect";
	
	/** Array of all weapon types. */
	public static final int[] sAllWeapons = new int[] { PlayerWeapon.WEAPON_PISTOL, PlayerWeapon.WEAPON_SMG, PlayerWeapon.WEAPON_SHOTGUN, PlayerWeapon.WEAPON_M16, PlayerWeapon.WEAPON_AK47 };
	
	/** Gallery displaying all weapons. */
	private Gallery mWeaponImageGallery = null;
	
	/** Text view that displays weapon name. */
	private TextView mWeaponName = null;
	
	/** Custom weapon select event handler. */
	private OnWeaponSelectEventHandler mHandler = null;
	
	/**
	 * Event handler for the Weapon Select Dialog.
	 */
	public interface OnWeaponSelectEventHandler {
		
		/**
		 * Called when a weapon selection change is cancelled.
		 */
		public void onCancelSelectWeapon();
		
		/**
		 * Called when a weapon is selected to be equipped.
		 * 
		 * @param spot - Spot where weapon is to be equipped.
		 * @param weaponType - Equiped weapon type.
		 */
		public void onSelectWeapon(int spot, int weaponType);
	}
	
	/**
	 * Default constructor.
	 */
	public DialogWeaponSelect() {
		
		// Nothing to do here.
	}
	
	/** Weapon spot where weapon is to be changed. */
	private int mWeaponSpot = -1;
	/**
	 * Stays -1 until the gallery reports a selection, so Done before any selection would pass -1
	 * to the handler.
	 */
	private int mWeaponType = -1;
	private int mInitialWeaponType = -1;
	
	/**
	 * Constructor for creating the weapon select dialog.
	 * 
	 * @param weaponSpot - Weapon spot for which weapon needs
	 * 					   to be selected.
	 */
	public DialogWeaponSelect(final int weaponSpot) {
		
		// Set weapon spot.
		mWeaponSpot = weaponSpot;
	
		// Recorded at construction so Done can skip the handler when the choice did not change;
		// weaponSpot must index the equipment weapons array.
		mInitialWeaponType = GameProgress.getEquipment().weapons[mWeaponSpot];
	}
	
	/**
	 * Sets a custom weapon select event handler.
	 * 
	 * @param handler
	 */
	public final void setOnWeaponSelectEventHandler(final OnWeaponSelectEventHandler handler) {
		mHandler = handler;
	}
	
	/**
	 * Returns the custom weapon select event handler.
	 */
	public final OnWeaponSelectEventHandler getOnWeaponSelectEventHandler() {
		return mHandler;
	}
	
	/** @return Agent tag for this dialog. */
	@Override
	public String getAgentTag() {
		return AGENT_TAG;
	}

	@Override
	protected View createView() {
		
		// Get dialog view.
		final View v = this.inflate(R.layout.dialog_weaponselect);
		
		// Add adapter to gallery.
		final ImageAdapter adapter = this.new ImageAdapter(getMain(), sAllWeapons, mWeaponSpot);
		
		// Get and set gallery adapter.
		mWeaponImageGallery = (Gallery)v.findViewById(R.id.Weapons);
		mWeaponImageGallery.setAdapter(adapter);
		mWeaponImageGallery.setOnItemSelectedListener(this);
		
		// Maps the equipped type to its gallery position; -1 comes back when that type is not in
		// the filtered list.
		mWeaponImageGallery.setSelection(getPositionOfWeaponType(GameProgress.getEquipment().weapons[mWeaponSpot], adapter));
		
		// Convert pixel to dip based on device's density.
		mWeaponImageGallery.setSpacing((int)(8.0f*Renderer.androidDensity));
		
		// Get weapon name.
		mWeaponName = (TextView)v.findViewById(R.id.weapon_name);
		
		// Get and set done button handler.
		final Button doneButton = (Button)v.findViewById(R.id.buttonDone);
		doneButton.setOnClickListener(this);
		
		// Get and set cancel button handler.
		final Button cancel = (Button)v.findViewById(R.id.buttonCancel);
		cancel.setOnClickListener(this);
		
		return v;
	}

	
	/*!
	 * Re-set title when the dialog resumes.
	 */
	@Override
	public final void onAgentDialogResume() {
		
		setTitle(getString(R.string.ACT_LEVELDETAILS_EQUIPWEAPON));
	}
	
	@Override
	protected final void onClickEvent(final View view) {
		
		switch(view.getId()) {
		
			case R.id.buttonDone:
				
				if(mHandler!=null) {
					
					// Unchanged choices fire nothing, so pressing Done without moving the gallery
					// is silent.
					if(mInitialWeaponType!=mWeaponType) {
						
						mHandler.onSelectWeapon(mWeaponSpot, mWeaponType);
					}
				}
				vibrate(20L);
				
				dismiss();
				break;
				
			case R.id.buttonCancel:
				
				// Notifies the handler of the cancel before dismissing, as the back key does
				// through onCancel.
				onCancel(null);
				vibrate(20L);
				
				dismiss();
				break;
		}
	}
	
	/*!
	 * Trigger a cancel weapon select event.
	 */
	@Override
	public final void onCancel() {
		
		if(mHandler!=null) {
			
			mHandler.onCancelSelectWeapon();
		}
	}
	
	/**
	 * Returns the gallery position of a weapon type, or -1 when it is absent.
	 */
	private final int getPositionOfWeaponType(final int weaponType, final ImageAdapter adapter) {
		
		final int length = adapter.weaponsList.length;
		
		for(int i=0;i<length;++i) {
			
			if(adapter.weaponsList[i]==weaponType) {
				
				return i;
			}
		}
		
		return -1;
	}
	
	/**
	 * Image adapter for setting Images in the image gallery.
	 */
	public class ImageAdapter extends BaseAdapter {

		/** Constructor. */
		public ImageAdapter(final Context context, final int[] availableWeapons, final int weaponSpot) {
			
			// Save context.
			_context = context;
			
			// Only two spots exist here; any spot other than WEAPON_SPOT_1 treats WEAPON_SPOT_1 as the
			// other spot.
			int otherWeaponSpot;
			if(weaponSpot==GameProgress.Equipment.WEAPON_SPOT_1) {
				otherWeaponSpot = GameProgress.Equipment.WEAPON_SPOT_2;
			}
			else {
				otherWeaponSpot = GameProgress.Equipment.WEAPON_SPOT_1;
			}
			
			// Get the weapon type of the other spot.
			final int otherSpotWeaponType = GameProgress.getEquipment().weapons[otherWeaponSpot];
			// Counts filled entries; the array is sized one shorter than the full list since the
			// other spot's weapon is left out, but locked weapons are also left out, so the array
			// is trimmed to the filled entries afterwards.
			int k = 0;
			// Create list of weapons.
			weaponsList = new int[availableWeapons.length-1];
			
			for(int i=0,count=availableWeapons.length;i<count;++i) {
				final int weaponType = availableWeapons[i];
				// Do not select the weapon chosen in the other spot.
				if(weaponType!=otherSpotWeaponType && isOwned(weaponType)) {
					weaponsList[k] = availableWeapons[i];
					k++;
				}
			}
			weaponsList = Arrays.copyOf(weaponsList, k);
		}

		/** Context. */
		private Context _context = null;
		
		/** List of weapons. */
		public int[] weaponsList = null;

		/**
		 * Checks if the weapon id is owned by the user.
		 * 
		 * @return - True if weapon if weapon is owned else
		 * 			 false is returned.
		 */
		private boolean isOwned(int weaponType) {
			
			// Types outside the switch keep id 0 and are looked up as such.
			int inventoryId = 0;
			
			switch(weaponType) {
			
				case 0:
					inventoryId = 89090;
					break;
			
				case 1:
					inventoryId = 99090;
					break;
					
				case 2:
					inventoryId = 119090;
					break;
					
				case 10:
					inventoryId = 139090;
					break;
					
				case 3:
					inventoryId = 109090;
					break;
			}
			
			// Get the inventory item.
			InventoryItem item = InventoryItem.getInventoryById(inventoryId);
			
			// Check if map for this episode and map is locked.
			return !GameProgress.getEpisode(item.minEpisodeNum).getMap(item.minMapNum).isLocked();
		}
		
		public int getCount() {
			// Holds only the filled entries.
			return weaponsList.length;
		}

		public Object getItem(int position) {
			return weaponsList[position];
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * A new ImageView is built on every call; convertView is not reused.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			// Create an ImageView to display the weaopn image.
			final ImageView imageView = new ImageView(_context);
			
			final int weaponType = weaponsList[position];
			
			// Get the image id of the weapon.
			String imageResourceId = null;
			
			switch(weaponType) {
		
				case PlayerWeapon.WEAPON_PISTOL:
					imageResourceId = AgentConstants.hud_weapon_pistol;
					break;
			
				case PlayerWeapon.WEAPON_SMG:
					imageResourceId = AgentConstants.hud_weapon_smg;
					break;
					
				case PlayerWeapon.WEAPON_M16:
					imageResourceId = AgentConstants.hud_weapon_m16;
					break;
					
				case PlayerWeapon.WEAPON_AK47:
					imageResourceId = AgentConstants.hud_weapon_ak47;
					break;
					
				case PlayerWeapon.WEAPON_SHOTGUN:
					imageResourceId = AgentConstants.hud_weapon_shotgun;
					break;
			}
			
			// Adjust meaures according to device density.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// Sizes are in dip: 80 by 45 becomes 160 by 90 pixels at density 2.0.
			final Gallery.LayoutParams lp = new Gallery.LayoutParams((int)(80.0f*Renderer.androidDensity), (int)(45.0f*Renderer.androidDensity));
			imageView.setLayoutParams(lp);
			
			// Add weapon type to image view as tag.
			imageView.setTag(weaponType);
			
			// Set bg of the image view.
			imageView.setBackgroundResource(R.drawable.hud_weapon_bg);
			
			// Get resource handle for the weapon hud resource.
			ResourceManager.ResourceHandle handle = null;
			// Set the image view with the bitmap.
			try {
				// Load failures are reported and leave the view with only its background.
				handle = ResourceManager.getResource(DialogWeaponSelect.this.getResources(), imageResourceId, ResourceManager.RESOURCE_TYPE_BITMAP);
				// Set image from the bitmap of the resource handle.
				imageView.setImageBitmap(BitmapFactory.getBitmap(handle));
			}
			catch(Exception e) {
				// Report exception.
				DialogWeaponSelect.this.reportException(e);
			}
			finally {
				
				// Dispose resource handle.
				if(handle!=null) {
					
					// The handle is released whether or not the bitmap was obtained.
					handle.dispose();
				}
			}
			
			return imageView;
		}
		
		/*!
		 * Dispose the adapter.
		 */
		public void dispose() {
			// Set null.
			_context = null;
		}
	}
	
	/*
	 * Shows the name of the selected weapon and remembers its type.
	 */
	public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		
		vibrate(20L);
		
		// Get the weapon type from the tag.
		final int weaponType = Integer.parseInt(view.getTag().toString());
		String weaponName = null;
		
		switch(weaponType) {
		
			case PlayerWeapon.WEAPON_PISTOL:
				weaponName = getString(R.string.WEAPON_PISTOL_DUAL_NAME);
				break;
				
			case PlayerWeapon.WEAPON_SMG:
				weaponName = getString(R.string.WEAPON_SMG_DUAL_NAME);
				break;
					
			case PlayerWeapon.WEAPON_M16:
				weaponName = getString(R.string.WEAPON_M16_NAME);
				break;
				
			case PlayerWeapon.WEAPON_AK47:
				weaponName = getString(R.string.WEAPON_AK47_NAME);
				break;
					
			case PlayerWeapon.WEAPON_SHOTGUN:
				weaponName = getString(R.string.WEAPON_SHOTGUN_NAME);
				break;
		}
		
		// Stored for Done; the last selected item wins.
		mWeaponType = weaponType;
		mWeaponName.setText(weaponName);
	}

	public final void onNothingSelected(AdapterView<?> parent) {
		
		// Nothing to do here.
	}
	
	/*!
	 * Clears references when the dialog is destroyed.
	 */
	@Override
	public final void onAgentDialogDestroy() {
		
		// Set null.
		mHandler = null;
	
		// The gallery and name view are dropped on destroy; onItemSelected must not run after
		// this.
		mWeaponImageGallery = null;
	
		mWeaponName = null;
	}
}
