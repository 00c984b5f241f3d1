/*
 * Holds app-wide values in static fields. The final fields are fixed numbers and strings, and the
 * market ids are hash codes of fixed words. Every other field is public, static and non-final, so
 * it can be assigned at run time. Until then each color and debug text id is 0,
 * DISC_BACKUP_FILENAME is null and musicResource is 0. CollisionMap.render reads Colors.red as its
 * default color, and GameProgressReader reads PREFERENCES_NAME and DISC_BACKUP_FILENAME.
 */
package ap.games.agentengine;

public final class Constants {
	private Constants() {
		
	}

	public final static float VANTAGE_POINT_DISTANCE = 250f;
	public final static String STRING_EMPTY = "";
	
	public static final String EMAIL_ADDRESS 	= "support@mail.example";
	public static final String EMAIL_MIMETYPE 	= "plain/text";
	
	//Market locations
	public final static int MARKET_LOCATION_GOOGLE		= "google".hashCode();
	/**
	 * Market locations, like the other hash-coded ids, are compared as ints.
	 */
	public final static int MARKET_LOCATION_AMAZON		= "amazon".hashCode();

	/**
	 * GameProgressReader opens the shared preferences file of this name for both hasGameProgress
	 * and loadNative.
	 */
	public static String 					PREFERENCES_NAME			= "game-progress";
	/**
	 * Must be set before the no-argument disc backup methods of GameProgressReader are used,
	 * because they pass it straight to the File constructor, which rejects a null child name.
	 */
	public static String 					DISC_BACKUP_FILENAME		= null;
	public static boolean 					showAdvertisements			= false;
	public static boolean					isScreenshotMode			= false;
	public static boolean					trackAnalytics				= true;
	
	public static int musicResource = 0;
	
	/**
	 * Each color stays 0 until it is assigned; the CollisionMap.render overload without a color
	 * reads red at call time.
	 */
	public final static class Colors {
		public static int redLightest	= 0;
		public static int redLighter	= 0;
		public static int redLight		= 0;
		public static int red			= 0;
		public static int redDark		= 0;
		public static int redDarker		= 0;
		public static int redDarkest	= 0;
		
		public static int purpleLightest	= 0;
		public static int purpleLighter		= 0;
		public static int purpleLight		= 0;
		public static int purple			= 0;
		public static int purpleDark		= 0;
		public static int purpleDarker		= 0;
		public static int purpleDarkest		= 0;
		
		public static int blueDarkest	= 0;
		public static int blueDarker	= 0;
		public static int blueDark		= 0;
		public static int blue			= 0;
		public static int blueLight		= 0;
		public static int blueLighter	= 0;
		public static int blueLightest 	= 0;
		public static int blueHUD		= 0;
		
		public static int turqoiseLight		= 0;
		
		public static int greenLightest = 0;
		public static int greenLighter	= 0;
		public static int greenLight	= 0;
		public static int green			= 0;
		public static int greenDark		= 0;
		public static int greenDarker	= 0;		
		public static int greenDarkest 	= 0;
		
		public static int orange		= 0;
		
		public static int white			= 0;
		
		public static int gray			= 0;
		public static int grayDark		= 0;
		public static int grayDarker	= 0;
		public static int grayDarkest	= 0;
		
		public static int black			= 0;
		
		public static int yellow		= 0;
		
		public static int brown			= 0;
		
		public static int transparent	= 0;
	}
	
	/**
	 * Resource ids for debug text, all 0 until they are assigned.
	 */
	public final static class DebugTextResId {
		public static int GAMEPLAY_DEBUG_GAMECONTEXT		= 0;
		public static int GAMEPLAY_DEBUG_RENDERER			= 0;
		public static int GAMEPLAY_DEBUG_TEXTURES			= 0;
		public static int GAMEPLAY_DEBUG_COMPONENTS			= 0;
		public static int GAMEPLAY_DEBUG_SCENE				= 0;
		public static int GAMEPLAY_DEBUG_ANDROID			= 0;
		public static int GAMEPLAY_DEBUG_ORIENTATION		= 0;
		public static int GAMEPLAY_DEBUG_INPUT				= 0;
		public static int GAMEPLAY_DEBUG_PLAYER				= 0;
		public static int GAMEPLAY_DEBUG_SYSTEM				= 0;
	}
}
