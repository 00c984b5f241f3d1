package ap.games.agentshooter;

import java.util.ArrayList;

/**
 * Store or inventory entry; items can form a tree through children and parent.
 */
public class InventoryItem 
{
	// Properties
	//---------------------------------------------
	public static final int QUANTITY_INFINITE = -1;
	
	/**
	 * Consumable and upgrade ids are small numbers kept apart from the large weapon ids, so one id
	 * space holds both.
	 */
	public static final int INVENTORY_HEALTH10 = 7;
	public static final int INVENTORY_HEALTH25 = 8;
	public static final int INVENTORY_HEALTH50 = 9;
	public static final int INVENTORY_COMBAT_BOOST = 10;

	public static final int INVENTORY_BODY_ARMOR = 11;
	public static final int INVENTORY_INVENTORY2 = 12;
	public static final int INVENTORY_INVENTORY4 = 13;
	public static final int INVENTORY_INVENTORY6 = 14;
	
	public static final int INVENTORY_GRENADE = 6;
	
	public static final int INVENTORY_WEAPON_UPGRADE_CLIP = 15;
	public static final int INVENTORY_WEAPON_UPGRADE_TRIGGER = 16;
	public static final int INVENTORY_WEAPON_UPGRADE_SCOPE = 17;
	public static final int INVENTORY_WEAPON_UPGRADE_AMMO = 18;
	
	// Each weapon has a unique id
	public static final int INVENTORY_WEAPON_PISTOL = 89090;
	public static final int INVENTORY_WEAPON_SMG = 99090;
	public static final int INVENTORY_WEAPON_SHOTGUN = 109090;
	public static final int INVENTORY_WEAPON_AUTOMATIC = 119090;
	public static final int INVENTORY_WEAPON_SNIPERRIFLE = 129090;
	public static final int INVENTORY_WEAPON_AK47 = 139090;
	
	// Fields
	//---------------------------------------------
	public static final ArrayList<InventoryItem> allItems = new ArrayList<InventoryItem>();
	
	public int id; // The id of this item
	public String title; // The title of this item
	public String description; // The description of this item
	public String drawableId; // The name of the drawable associated with this item
	public String bigDrawableId; // Large image for this item
	public int minMapNum;
	public int minMedal;
	public int minEpisodeNum;
	public int achievement;
	public int itemType;
	public int upgradeTo;
	public int cost; // The cost of this item
	public boolean hideFromStore = false; //Whether this inventory item is hidden from the store
	
	// Child items; items can be nested
	public ArrayList<InventoryItem> children = new ArrayList<InventoryItem>();
	
	// The parent of this node, if any
	public InventoryItem parent = null;
	
	/**
	 * Disposes the whole subtree depth first, then empties this item's child list; the parent link
	 * is left as it is.
	 */
	public void dispose()
	{
		if (children != null)
		{
			int c=children.size();
			for(int i=0;i<c;i++) children.get(i).dispose();
			children.clear();
		}
	}
	
	public static final InventoryItem getInventoryById(int id)
	{
		return(getInventoryById(id, allItems));
	}
	
	/**
	 * Linear search over the given list only, not into children; returns the first match by id, or
	 * null when none matches or the list is empty.
	 */
	public static final InventoryItem getInventoryById(int id, ArrayList<InventoryItem> arr )
	{
		int c=arr.size();
		for(int i=0;i<c;i++)
			if (arr.get(i).id==id) return(arr.get(i));
		return(null);
	}
}
