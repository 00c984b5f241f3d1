/*
 * Keeps an ordered list of key-tagged settings, each holding one typed value, and finds them by
 * linear search on the integer key. getSetting creates and appends an empty entry when the key is
 * absent, while putSetting replaces any entry with the same key, so keys stay unique when entries
 * are added only through these two.
 */
package ap.configuration;

import java.util.ArrayList;

public final class AppSettings {
 
	/**
	 * Type codes recorded in a ConfigSetting's data type; -1 there means no value has been set
	 * yet.
	 */
	protected static int TYPE_BOOLEAN = 0, TYPE_INTEGER = 1, TYPE_FLOAT = 2, TYPE_STRING = 3, TYPE_LONG = 4;
	
    /**
     * A setting carries one value at a time: each setter erases all fields first and records the
     * type, so getters for other types return their defaults, e.g. after setIntegerValue(5)
     * getStringValue gives null.
     */
    public static class ConfigSetting {
        /**
         * Stays -1 until a setter runs, which marks entries that getSetting created empty.
         */
        private int mDataType = -1;
        private final int mKey;
        
        private boolean mValueBoolean;
        private int mValueInt;
        private float mValueFloat;
        private long mValueLong;
        private String mValueString;
        
        public ConfigSetting(int key) {
            this.mKey = key;
        }
        
        /* Clears every stored value, so that a setting re-used with another data type
         * keeps no stale data of the previous type.
         */
        private final void eraseAllStoredData() {
            mValueBoolean = false;
            mValueInt = 0;
            mValueFloat = 0;
            mValueLong = 0;
            mValueString = null;
        }
        
        public final int getDataType() {
            return this.mDataType;
        }
        
        public final int getKey() {
            return this.mKey;
        }
        
        public final void setIntegerValue(int value) {
            this.eraseAllStoredData();
            
            mDataType = TYPE_INTEGER;
            this.mValueInt = value;
        }
        
        public final int getIntegerValue() {
            return this.mValueInt;
        }
        
        public final void setBooleanValue(boolean value) {
            this.eraseAllStoredData();
            
            mDataType = TYPE_BOOLEAN;
            this.mValueBoolean = value;
        }
        
        public final boolean getBooleanValue() {
            return this.mValueBoolean;
        }
        
        public final void setFloatValue(float value) {
            this.eraseAllStoredData();
            
            this.mDataType = TYPE_FLOAT;
            this.mValueFloat = value;
        }
        
        public final float getFloatValue() {
            return this.mValueFloat;
        }
        
        public final void setStringValue(String value) {
            this.eraseAllStoredData();
            
            this.mDataType = TYPE_STRING;
            this.mValueString = value;
        }
        
        public final String getStringValue() {
            return this.mValueString;
        }

        public final void setLongValue(long value) {
            this.eraseAllStoredData();
            
            this.mDataType = TYPE_LONG;
            this.mValueLong = value;
        }
        
        public final long getLongValue() {
            return this.mValueLong;
        }
    }
    
    private ArrayList<ConfigSetting> mSettings = new ArrayList<ConfigSetting>();
    
    public final boolean hasSetting(int key) {
        boolean hasKey = false;
        final int c = mSettings.size();
        
        for(int n = 0; n < c; n++) {
            final ConfigSetting buff = mSettings.get(n);
            
            if(buff.getKey() == key) {
                hasKey = true;
                break;
            }
        }
        
        return hasKey;
    }
    
    /**
     * Removes only the first entry with the key and returns it, or null when none matched.
     */
    public final ConfigSetting remove(int key) {
        ConfigSetting setting = null;
        
        final int c = mSettings.size();
        
        for(int n = 0; n < c; n++) {
            final ConfigSetting buff = mSettings.get(n);
            
            if(buff.getKey() == key) {
                setting = buff;
                break;
            }
        }
        if(setting != null) {
        	mSettings.remove(setting);
        }
        return setting;
    }
    
    public final ConfigSetting getAtIndex(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to size minus one, as ArrayList
        // does.
        return this.mSettings.get(index);
    }
    
    /**
     * Never returns null: a missing key yields a new entry already appended to the list, so
     * calling this just to test for a key grows the list; hasSetting tests without adding.
     */
    public final ConfigSetting getSetting(int key) {
        ConfigSetting value = null;
        boolean contains = false;
        
        final int c = mSettings.size();
        
        for(int n = 0; n < c; n++) {
            final ConfigSetting buff = mSettings.get(n);
            
            if(buff.getKey() == key) {
                value = buff; //We've found it. Set so that it can be returned.
                contains = true;
                break;
            }
            
            contains = false;
            value = null;
        }
        
        if(contains == false) { //Our asked-for value has NOT been found in the list.
            //Create a new key and its associated but empty ConfigSetting object.
            value = new ConfigSetting(key);
            //Add our new entry to the list
            mSettings.add(value);
        }
        
        return value;
    }
    
    public final void putSetting(ConfigSetting setting) {
        // An existing entry with the same key is dropped first, so the new setting ends up last
        // and the size stays the same on replacement.
        if(hasSetting(setting.getKey())) {
            remove(setting.getKey());
        }
        mSettings.add(setting);
    }
    
    public final int size() {
    	return mSettings.size();
    }
    
    public final void dispose() {
    	// After dispose the list is null, so every later call other than dispose fails.
    	if(mSettings != null) {
    		final int c = 0;
    		for (int x = 0; x < c; x++) {
				mSettings.get(x).eraseAllStoredData();
			}
    		mSettings.clear();
    		mSettings = null;
    	}
    }
}
