/*
 * Rebuilds the global InventoryItem.allItems list from the inventory XML resource, including items
 * nested inside other items. parseInventory(Resources) opens the resource, advances one event and
 * calls the parser overload. That overload disposes and clears every existing item, then walks the
 * inventory element and hands each inventory-item start tag to parseInventoryItems. That method
 * fills one item from its attributes, appends it to allItems, links it to its parent and recurses
 * into nested items, so each parent lands in allItems ahead of its children. The handle and parser
 * are disposed in finally.
 */
package ap.games.agentshooter.parsers;

import android.content.res.Resources;

import ap.Application;
import ap.common.Convert;
import ap.common.Util;
import ap.games.agentshooter.AgentConstants;
import ap.games.agentshooter.GameLevelGoals;
import ap.games.agentshooter.InventoryItem;
import ap.io.GenericXmlResourceParser;
import ap.io.ResourceManager;

public final class InventoryParser
{
  public static final String ATTRIBUTE_ACHIEVEMENT = "achievement";
  public static final String ATTRIBUTE_BIGDRAWABLE = "big-drawable";
  public static final String ATTRIBUTE_COST = "cost";
  public static final String ATTRIBUTE_DESCRIPTION = "description";
  public static final String ATTRIBUTE_DRAWABLE = "drawable";
  public static final String ATTRIBUTE_HIDEFROMSTORE = "hide-from-store";
  public static final String ATTRIBUTE_ID = "id";
  public static final String ATTRIBUTE_MINEPISODE = "min-episode";
  public static final String ATTRIBUTE_MINMAP = "min-map";
  public static final String ATTRIBUTE_MINMEDAL = "min-medal";
  public static final String ATTRIBUTE_TYPE = "type";
  public static final String ATTRIBUTE_UPGRADETO = "upgrade-to";
  public static final String ELEMENT_INVENTORY = "inventory";
  public static final String ELEMENT_INVENTORYITEM = "inventory-item";
  /**
   * Accepted min-medal values; matching is exact, so lower-case spellings are not recognised.
   */
  public static final String MEDAL_BRONZE = "BRONZE";
  public static final String MEDAL_DIAMOND = "DIAMOND";
  public static final String MEDAL_GOLD = "GOLD";
  public static final String MEDAL_PLATINUM = "PLATINUM";
  public static final String MEDAL_SILVER = "SILVER";
  
  private InventoryParser()
  {
  }
	
	public static final void parseInventory(Resources resources) throws Exception
	{
		GenericXmlResourceParser parser = null;
		ResourceManager.ResourceHandle handle = null;
		
		try
		{
			handle = ResourceManager.getResource(resources, AgentConstants.Xml_inventory, ResourceManager.RESOURCE_TYPE_XML);
			parser = new GenericXmlResourceParser(handle);
			parser.next();
			parseInventory(resources, parser);
		}
		finally
		{
			if (handle != null) { handle.dispose(); }
			if (parser != null) { parser.dispose(); }
		}
	}
	
	public static final void parseInventory(Resources resources, GenericXmlResourceParser parser) throws Exception
	{
		int eventType = parser.getEventType();
		String nodeName = parser.getNodeName();
		
		if ((eventType == GenericXmlResourceParser.START_TAG) && (ELEMENT_INVENTORY.equals(nodeName)))
		{
			// Existing items are disposed and removed before reading, so a repeated call replaces
			// the list instead of appending duplicates.
			int count = InventoryItem.allItems.size();
			
			for (int i=0;i<count;i++)
			{
				InventoryItem.allItems.get(i).dispose();
			}
			
			InventoryItem.allItems.clear();
			
			// Reads the current event at the top and advances at the bottom, because
			// parseInventoryItems returns with the parser still on the last event it read, and
			// that event must not be skipped unseen.
			while (true)
			{
				eventType = parser.getEventType();
				nodeName = parser.getNodeName();
				
				if (eventType == GenericXmlResourceParser.START_TAG && (ELEMENT_INVENTORYITEM.equals(nodeName)))
				{
          parseInventoryItems(resources, parser, null);
				}
				else if (eventType == GenericXmlResourceParser.END_TAG && (ELEMENT_INVENTORY.equals(nodeName)))
				{
					break;
				}
				
				parser.next();
			}
		}
	}
	
	/**
	 * Each call consumes one inventory-item element together with any items nested in it, and
	 * returns with the parser on the last event it read; the caller then steps past that event
	 * with next().
	 */
	private static final void parseInventoryItems(Resources resources, GenericXmlResourceParser parser, InventoryItem parent) throws Exception
	{
    InventoryItem item = new InventoryItem();
    String buffer;
    String packageName = Application.strPackageName;
    
		buffer = parser.getAttribute(ATTRIBUTE_DRAWABLE);
		
		if (!Util.StringUtil.isStringNullOrEmpty(buffer))
		{
			item.drawableId = buffer;
		}
		
		buffer = parser.getAttribute(ATTRIBUTE_BIGDRAWABLE);
		
		if (!Util.StringUtil.isStringNullOrEmpty(buffer))
		{
			item.bigDrawableId = buffer;
		}
		
		item.achievement = Convert.toInteger(parser.getAttribute(ATTRIBUTE_ACHIEVEMENT));
		item.cost = Convert.toInteger(parser.getAttribute(ATTRIBUTE_COST));
		// The description and title attributes are string resource names, looked up in the
		// application package, not literal text.
		item.description = resources.getString(resources.getIdentifier(parser.getAttribute(ATTRIBUTE_DESCRIPTION), "string", packageName));
		item.id = Convert.toInteger(parser.getAttribute(ATTRIBUTE_ID));
		item.itemType = Convert.toInteger(parser.getAttribute(ATTRIBUTE_TYPE));
		item.minEpisodeNum = Convert.toInteger(parser.getAttribute(ATTRIBUTE_MINEPISODE));
		// Map numbers are clamped to at least 1: a min-map of 0 or below becomes 1, while 3 stays
		// 3.
		item.minMapNum = Math.max(Convert.toInteger(parser.getAttribute(ATTRIBUTE_MINMAP)), 1);
		item.hideFromStore = Convert.toBoolean(parser.getAttribute(ATTRIBUTE_HIDEFROMSTORE));
		
		buffer = parser.getAttribute(ATTRIBUTE_MINMEDAL);
		
		// A missing or unrecognised min-medal leaves item.minMedal at whatever value InventoryItem
		// starts it with.
		if (buffer != null)
		{
			if (MEDAL_BRONZE.equals(buffer))
			{
				item.minMedal = GameLevelGoals.MEDAL_BRONZE;
			}
			else if (MEDAL_SILVER.equals(buffer))
			{
				item.minMedal = GameLevelGoals.MEDAL_SILVER;
			}
			else if (MEDAL_GOLD.equals(buffer))
			{
				item.minMedal = GameLevelGoals.MEDAL_GOLD;
			}
			else if (MEDAL_PLATINUM.equals(buffer))
			{
				item.minMedal = GameLevelGoals.MEDAL_PLATINUM;
			}
			else if (MEDAL_DIAMOND.equals(buffer))
			{
				item.minMedal = GameLevelGoals.MEDAL_DIAMOND;
			}
		}
		
		item.title = resources.getString(resources.getIdentifier(parser.getAttribute("title"), "string", packageName));
		item.upgradeTo = Convert.toInteger(parser.getAttribute(ATTRIBUTE_UPGRADETO));
    
    // The item is added before its children are parsed, so in allItems a parent always comes
    // before its nested items.
    InventoryItem.allItems.add(item);
    
    if (parent != null)
    {
      item.parent = parent;
      parent.children.add(item);
    }
    
		/* Now parse any inventory items nested inside this one. */
		int eventType = parser.next();
		
		if (eventType == GenericXmlResourceParser.START_TAG)
		{
			while (true)
			{
				eventType = parser.getEventType();
				buffer = parser.getNodeName();
				
				if (eventType == GenericXmlResourceParser.START_TAG && (ELEMENT_INVENTORYITEM.equals(buffer)))
				{
          parseInventoryItems(resources, parser, item);
				}
				else if (eventType == GenericXmlResourceParser.END_TAG)
				{
					break;
				}
				
				parser.next();
			}
		}
	}
}
