/*
 * Maps int keys to boolean flags in two parallel static arrays of MAX_LOOKUPS slots, shared
 * process-wide. Used entries form an unbroken prefix; key 0 marks an empty slot, so each search
 * stops at the first 0, and removeKey shifts later entries down to keep the prefix unbroken.
 */
package ap.games.engine;

public class GlobalLookup {
	public static final int MAX_LOOKUPS = 200;

	private static final int[] sLookupKeys = new int[MAX_LOOKUPS];
	private static final boolean[] sLookupValues = new boolean[MAX_LOOKUPS];

	private static int size = 0;

	public static final void clear() {
		int c = sLookupKeys.length;
		for (int i = 0; i < c; i++) {
			sLookupKeys[i] = 0;
			sLookupValues[i] = false;
		}
		size = 0;
	}

	public static final int size(){
		return size;
	}

	public static final boolean hasKey(int key) {
		int tmp = 0;
		boolean ret = false;

		int c = sLookupKeys.length;

		for (int i = 0; i < c; i++) {
			tmp = sLookupKeys[i];

			if (tmp == key) {
				ret = true;
				break;
			} else if (tmp == 0) {
				break;
			}
		}

		return ret;
	}

	/**
	 * An absent key reads as false, just like a stored false; hasKey tells the two apart.
	 */
	public static final boolean getValue(int key) {
		int tmp;
		int i;
		int c;
		boolean ret = false;
		c = sLookupKeys.length;
		for (i = 0; i < c; i++) {
			tmp = sLookupKeys[i];
			if (tmp == key) {
				ret = sLookupValues[i];
				break;
			} else if (tmp == 0) {
				break;
			}
		}

		return ret;
	}
	
	public static final int getKeyAtIndex(int index) {
		return sLookupKeys[index];
	}

	/**
	 * Updates an existing key, or fills the first empty slot; when all 200 slots hold other keys
	 * the call does nothing. Key 0 matches an empty slot and only sets its value, leaving size
	 * unchanged.
	 */
	public static final void setKey(int key, boolean value) {
		int tmp;
		int i;
		int c;
		c = sLookupKeys.length;
		for (i = 0; i < c; i++) {
			tmp = sLookupKeys[i];
			if (tmp == key) {
				sLookupValues[i] = value;
				break;
			} else if (tmp == 0) {
				sLookupKeys[i] = key;
				sLookupValues[i] = value;
				size++;
				break;
			}
		}
	}

	/**
	 * With keys 5, 7, 9: removing 7 clears slot 1, then 9 moves into slot 1 and slot 2 is cleared,
	 * leaving 5, 9.
	 */
	public final void removeKey(int key) {
		int tmp;
		int i;
		int c;
		boolean valueFound = false;
		c = sLookupKeys.length;

		for(i = 0; i < c; i++){
			tmp = sLookupKeys[i];
			if (tmp == key) {
				sLookupKeys[i] = 0;
				sLookupValues[i] = false;
				valueFound = true;
				size--;
			} else if (tmp == 0) {
				break;
			}else if(valueFound){
				// shift the following entries down to close the gap
				sLookupKeys[i-1] = tmp;
				sLookupValues[i-1] = sLookupValues[i];
				sLookupKeys[i] = 0;
				sLookupValues[i] = false;
			}
		}


	}

}
