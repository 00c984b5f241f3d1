package ap.markets;

/**
 * Generic class for a market place like Google Play, Amazon app store etc..
 */
public abstract class GenericMarketPlace {
	
	/**
	 * Returns whether market supports expansion files
	 */
	public abstract boolean supportsExpansionFiles();
	
	/**
	 * Returns whether market supports in-app purchase
	 */
	public abstract boolean supportsInAppPurchase();
	
	/**
	 * Returns market source.
	 * e.g. mar_goog, mar_amaz etc..
	 */
	public abstract String getMarketSource();
	
}
