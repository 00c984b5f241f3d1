/*
 * Builds an AdQueryOrder from an ad-order element of an XML resource and installs it in Settings.
 * parseAdOrder must be called while the parser sits on the ad-order start tag; it reads the
 * order-wide timeout, then advances the parser, handing each service start tag to parseAdService
 * until the matching end tag. Services whose market-source differs from the current market are
 * dropped, and the finished order replaces Settings.adQueryOrder only when AdServices recognises
 * at least one of its service ids.
 */
package ap.advertisements;

import ap.Market;
import ap.Settings;
import ap.common.Convert;
import ap.common.Util;
import ap.io.GenericXmlResourceParser;

public final class AdQueryOrderParser {

    /** Tag names constant */
    public static final String ELEMENT_ADORDER = "ad-order";
    public static final String ELEMENT_SERVICE = "service";
    
    /** Attribute name constant */
    public static final String ATTRIBUTE_ID = "id";
    public static final String ATTRIBUTE_ADUNITID = "ad-unit-id";
    public static final String ATTRIBUTE_SUPPORTEDADSIZES = "supported-adsizes";
    public static final String ATTRIBUTE_ARGUMENTS = "arguments";
    public static final String ATTRIBUTE_WEIGHT = "weight";
    public static final String ATTRIBUTE_FULLSCREENFREQMIN = "fullscreen-ad-frequency-min";
    public static final String ATTRIBUTE_FULLSCREENFREQMAX = "fullscreen-ad-frequency-max";
    public static final String ATTRIBUTE_MARKETSOURCE = "market-source";
    public static final String ATTRIBUTE_MAXTIMEOUT = "max-timeout";
    
	private AdQueryOrderParser() {}
	
	/**
	 * Parses the ad order element of an XML resource
	 * 
	 * @param parser the {@link GenericXmlResourceParser} object to parse the values from
	 * @throws Exception if any parsing error occurs
	 */
	public static final void parseAdOrder(GenericXmlResourceParser parser) throws Exception {
		
		// Anything other than the ad-order start tag makes this a no-op, leaving the parser where
		// it was.
		final int currentEventType = parser.getEventType();
		final String currentElementName = parser.getNodeName();

		// Event codes as reported by GenericXmlResourceParser
		if(currentEventType == GenericXmlResourceParser.START_TAG && ELEMENT_ADORDER.equals(currentElementName)) {
			
		    // Each service inherits this default unless it sets its own timeout.
		    long adOrderMaxTimeout = AdViewManager.MAX_TIMEOUT;
		    // An absent or empty max-timeout keeps the 30000 ms default from AdViewManager.
		    String buffer = parser.getAttribute(ATTRIBUTE_MAXTIMEOUT);
		    if(!Util.StringUtil.isStringNullOrEmpty(buffer)) {
		        adOrderMaxTimeout = Convert.toLong(buffer);
		    }
		    final AdQueryOrder adQueryOrder = new AdQueryOrder(adOrderMaxTimeout);
			
		    while(true) {
				
				final int eventType = parser.next();
				final String elementName = parser.getNodeName();

				if(eventType == GenericXmlResourceParser.START_TAG && ELEMENT_SERVICE.equals(elementName)) {
					parseAdService(parser, adQueryOrder);
				} else if (eventType == GenericXmlResourceParser.END_TAG && ELEMENT_ADORDER.equals(elementName)) {
					
				    if(ensureValidAdServiceOrder(adQueryOrder)) {
					    // Only replace the current order when at least one service is valid
					    Settings.adQueryOrder = adQueryOrder;
					}
					break;
				}
			}
		}
	}
	
	private static final void parseAdService(GenericXmlResourceParser parser, AdQueryOrder adQueryOrder) {

	    // Whenever this attribute is present, the comparison reads Market.getMarketSource, which
	    // needs a marketplace set through Market.setMarketPlace.
	    String marketSource = parser.getAttribute(ATTRIBUTE_MARKETSOURCE);
		// A service without a market source applies to every market
		if(marketSource == null || Market.getMarketSource().equals(marketSource)) {
			
            final String adService = parser.getAttribute(ATTRIBUTE_ID);
            final String adUnitId = parser.getAttribute(ATTRIBUTE_ADUNITID);
            final String adSizes = parser.getAttribute(ATTRIBUTE_SUPPORTEDADSIZES);
            final String arguments = parser.getAttribute(ATTRIBUTE_ARGUMENTS);
            final String weight = parser.getAttribute(ATTRIBUTE_WEIGHT);
            // A missing weight counts as 1.
            int adServiceWeight = (weight == null) ? 1 : Convert.toInteger(weight);
            
            // A per-service max-timeout overrides the order's; e.g. an order value of 30000 with a
            // service value of 5000 gives 5000, while an empty attribute keeps 30000.
            long maxTimeout = adQueryOrder.maxTimeout;
            String buffer = parser.getAttribute(ATTRIBUTE_MAXTIMEOUT);
            if(!Util.StringUtil.isStringNullOrEmpty(buffer)) {
                maxTimeout = Convert.toLong(buffer);
            }
            
            // Services are pushed in document order, which is the order AdViewManager tries them
            // in; a missing supported-adsizes list yields null, so that service fails every size
            // check.
            adQueryOrder.pushAdService(adService, 
                    adUnitId,
                    (adSizes != null) ? Util.ArrayUtils.convertStringToHashcodeArray(adSizes) : null,
                    (arguments != null) ? Util.ArrayUtils.convertStringToArray(arguments) : null,
                    adServiceWeight,
                    maxTimeout);
		}
	}
	
	/**
	 * Counts services whose id AdServices knows; unknown ones stay in the order and are skipped at
	 * request time.
	 */
	private static final boolean ensureValidAdServiceOrder(AdQueryOrder adQueryOrder) {
	    
	    int numOfValidSerivce = 0;
        
        for(int i = 0, c = adQueryOrder.getNumberOfServicesSupported(); i < c; i++) {
            if(AdServices.isValidServiceId(adQueryOrder.getAdServiceAtIndex(i).adServiceId)) {
                numOfValidSerivce++;
            }
            // Invalid, continue as we may have more data
        }
        
	    return numOfValidSerivce > 0;
	}
}
