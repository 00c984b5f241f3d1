package ap;

import ap.markets.GenericMarketPlace;

/**
 * Static access to the current marketplace; setMarketPlace must be called before any getter, or
 * they throw a NullPointerException.
 */
public final class Market {

	private Market() {}
	
	private static GenericMarketPlace sMarketPlace = null;
	
	/**
	 * String tags compared against the market-source attribute of ad configuration.
	 */
	public final static class MarketSources {

        /** Value string for Amazon */
        public static final String MARKET_SOURCE_AMAZON = "mar_amaz";
        
        /** Value string for Google */
        public static final String MARKET_SOURCE_GOOGLE = "mar_goog";
        
        /** Value string for the third market source */
        public static final String MARKET_SOURCE_NDOO = "mar_ndoo" ;
        
        /**
         * Checks if a string value is a valid market source.
         * A valid string is null or one of the MARKET_SOURCE_* values.
         * 
         * @param value {@link String} to be compare to the various of valid source
         * @return {@link Boolean} true if it's a valid market source string, false otherwise.
         */
        public static final boolean isValidMarketSource(String value) {
            // Null counts as valid because a missing market source means every market.
            return value == null 
                || MARKET_SOURCE_AMAZON.equals(value) 
                || MARKET_SOURCE_GOOGLE.equals(value)
                || MARKET_SOURCE_NDOO.equals(value);
        }
    }
	
	/**
     * Sets the {@link GenericMarketPlace} object to be used
     * @param marketPlace the generic marketplace
     */
    public static final void setMarketPlace(GenericMarketPlace marketPlace) {
        // Replaces the marketplace for the whole process; passing null makes the getters throw.
        sMarketPlace = marketPlace;
    }
    
    /**
     * Returns the marketsource string, use to filter out ad services based
     * on market place.
     * @return marketplace source
     */
    public static final String getMarketSource() {
        return sMarketPlace.getMarketSource();
    }
    
    /**
     * Checks if the market place supports expansion files or not
     * @return whether the store supports expansion files 
     */
    public static final boolean supportsExpansionFiles() {
        return sMarketPlace.supportsExpansionFiles();
    }
   
    /**
     * Checks if market place support in app purchase system
     */
    public static final boolean supportsInAppPurchase() {
        return sMarketPlace.supportsInAppPurchase();
    }
}
