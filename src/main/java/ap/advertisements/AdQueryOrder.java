/*
 * Holds an ordered, fixed-capacity list of ad services read from configuration, each with its own
 * timeout, weight and request statistics. Services are appended with pushAdService and read back
 * by index, so their position is the order in which they are tried. Each AdService keeps running
 * counts of requests and total elapsed time, which callers update through addSuccess and
 * addFailure, and shouldShowAdvertisement decides whether it can serve a given ad size.
 */
package ap.advertisements;

import ap.common.Convert;

public final class AdQueryOrder {

	/** The maximum ad service request to support per ad order */
	public static final int MAX_AD_SERVICES = 20;
	
	/** Contains the array of ad services */
	private final AdService[] sAdServices = new AdService[MAX_AD_SERVICES];
	/**
	 * Count of filled slots; slots below it are non-null and all others are null.
	 */
	private int sNumServices = 0;
	
	/** The maximum time for the adservice request to timeout */
	public final long maxTimeout;
	
	public AdQueryOrder(long maxTimeout) {
	    this.maxTimeout = maxTimeout;
	}
	
	public final int getNumberOfServicesSupported() {
	    return sNumServices;
	}
	
	/**
	 * No check against sNumServices: an index past the count returns null, and one at or past
	 * MAX_AD_SERVICES throws.
	 */
	public final AdService getAdServiceAtIndex(int index) {
	    return sAdServices[index];
	}
	
	/**
	 * Appends at slot sNumServices, so at most MAX_AD_SERVICES calls fit between clears; the 21st
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public final void pushAdService(String adServiceStr, String adUnitId, int[] supportedAdTypes, String[] arguments, int weight, long maxTimeout) {
	    int totalWeight = 0;
	    sAdServices[sNumServices] = new AdService(adServiceStr, adUnitId, supportedAdTypes, arguments, weight, maxTimeout);
	    for(int i = 0; i < sNumServices; i++) {
	        totalWeight += sAdServices[i].weight;
	    }
	    
	    for(int i = 0; i < sNumServices; i++) {
            sAdServices[i].totalWeight = totalWeight;
        }
	    
	    sNumServices++;
	}
	
	public final void clearAllAdServices() {
	    // Clears every slot, not only the used ones, so the null rule for unused slots holds
	    // again.
	    for(int i = 0; i < MAX_AD_SERVICES; i++) { sAdServices[i] = null; }
	    sNumServices = 0;
	}

	@Override
	public final String toString() {
	    // With two services the result reads AdQueryOrder {(id:...,pub:...),(id:...,pub:...)},
	    // each id being the hashed service name.
	    String s = "AdQueryOrder {";
	    
	    for(int i = 0, c = this.getNumberOfServicesSupported(); i < c; i++) {
	        s += ((i > 0) ? "," : "") + "(id:" + getAdServiceAtIndex(i).adServiceId + ",pub:" + getAdServiceAtIndex(i).adUnitId + ")";
	    }
	    
	    return s + "}";
	}
	
	public final static class AdService {
	    
        
	    /* Time measurement for percentage calculation */
        private long mLifeTime = 0;
	    private int mRequestsMade = 0;
	    private int mRequestsSuccess = 0;
	    private int mRequestsFailed = 0;
	    
	    public final String adUnitId;
	    public final int adServiceId;
	    public final int weight;
	    public final long maxTimeout;
	    public final String[] arguments;
	    public final int[] supportedAdTypes;
	    
	    private final String adServiceStr;
	    
	    /** Used for weighted calculation */
	    protected int totalWeight = 0;
	    
	    private AdService(String adServiceStr, String adUnitId, int[] supportedAdTypes, String[] arguments, int weight, long maxTimeout) {
	        this.adServiceStr = adServiceStr;
	        // adServiceId comes from Convert.toHashcode of the name and is the value AdServices
	        // matches against.
	        this.adServiceId = Convert.toHashcode(adServiceStr);
	        this.adUnitId = adUnitId;
	        this.supportedAdTypes = supportedAdTypes;
	        this.arguments =  arguments;
	        this.weight = weight;
	        this.maxTimeout = maxTimeout;
	    }
	    
	    public final String getName() {
            return this.adServiceStr;
        }
	    
        /**
         * Returns false when supportedAdTypes is null, so a service with no listed sizes fails
         * every size check.
         */
        public final boolean supportsScreenSize(int adSize) {
            if(supportedAdTypes != null) {
                for(int i = 0, c = supportedAdTypes.length; i < c; i++) {
                    if(supportedAdTypes[i] == adSize) return true;
                }
            }
            
            return false;
        }
        
	    public final boolean shouldShowAdvertisement(float seedNum, int adSize) {
	        // Calculate percentage value
	        // 1. Potential success weight rate calculation
	        final float percentWeight = (float)this.weight / this.totalWeight;
	        // 2. Current Success rate
	        final float weightSuccessRate = (float)mRequestsSuccess / mRequestsMade;
	        // 3. Time to get ad rate
	        final float weightTimeTaken = (maxTimeout - (float)mLifeTime / mRequestsMade) / maxTimeout;
	        // 4. Multiply all
	        final float weightedScore = percentWeight * weightSuccessRate * weightTimeTaken;
	        
	        return supportsScreenSize(adSize);
	    }
	    
	    /**
	     * Each outcome adds one request and its elapsed milliseconds, so mLifeTime / mRequestsMade
	     * is the mean time per request; e.g. outcomes after 200 and 400 ms give 600 / 2 = 300.
	     */
	    public final void addSuccess(long lifeTime) {
	        mLifeTime += lifeTime;
	        mRequestsMade++;
	        mRequestsSuccess++;
	    }
	    
	    public final void addFailure(long lifeTime) {
	        mLifeTime += lifeTime;
	        mRequestsMade++;
	        mRequestsFailed++;
	    }
	}
}
