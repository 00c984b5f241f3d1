/*
 * Market description that reports support for expansion files and in-app purchase and returns the
 * MARKET_SOURCE_GOOGLE source constant.
 */
package ap.markets;

import ap.Market;

public class GooglePlayMarket extends GenericMarketPlace {

	@Override
	public boolean supportsExpansionFiles() {
		return true;
	}

	@Override
	public boolean supportsInAppPurchase() {
		return true;
	}

	@Override
	public String getMarketSource() {
		return Market.MarketSources.MARKET_SOURCE_GOOGLE;
	}

}
