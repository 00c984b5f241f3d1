/*
 * Reads saved game values from one of two sources, chosen by the factory used. loadNative wraps
 * the private shared preferences, and loadFromDiscBackup parses an XML file in external storage
 * into a DOM document. Each getter first rewrites the key when useHashCodes is on. It then reads
 * from preferences if they contain the key, otherwise from the document element with that id, and
 * otherwise returns the caller's default. cancel only sets a flag that isCanceld reports.
 */
package ap.games.agentengine;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import ap.common.Convert;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class GameProgressReader {
	/**
	 * Value type tags, each the hash code of a fixed type word.
	 */
	public final static int KEY_TYPE_INT		= "int".hashCode();
	public final static int KEY_TYPE_LONG		= "long".hashCode();
	public final static int KEY_TYPE_FLOAT		= "float".hashCode();
	public final static int KEY_TYPE_STRING		= "string".hashCode();
	public final static int KEY_TYPE_BOOLEAN	= "boolean".hashCode();
	
	/**
	 * Static, so it affects every reader; when true, each key passed to a getter becomes "e"
	 * followed by Convert.toHashcode(key), and stored keys must follow the same scheme to be
	 * found.
	 */
	public static boolean useHashCodes	= true;

	/**
	 * Set by cancel and reported by isCanceld.
	 */
	private boolean _canceled = false;
	
	private final Document _document;
	private final SharedPreferences _preferences;
	
	/**
	 * Each constructor sets exactly one of _document and _preferences, and the getters branch on
	 * which one is non-null.
	 */
	private GameProgressReader(final Document document) {
		_preferences = null;
		_document = document;
	}
	private GameProgressReader(final SharedPreferences preferences) {
		_preferences = preferences;
		_document = null;
	}
	

	public final void cancel(){
		_canceled = true;
	}
	
	public final boolean isCanceld(){
		return _canceled;
	}

	
	
	
	public static final boolean hasDiscBackup() {
		return getDiscBackup().exists();
	}
	public static final boolean hasDiscBackup(String fileName) {
		return getDiscBackup(fileName).exists();
	}
	public static final File getDiscBackup() {
		return getDiscBackup(Constants.DISC_BACKUP_FILENAME);
	}
	/**
	 * The file is resolved relative to the external storage directory; the name is not checked
	 * here.
	 */
	public static final File getDiscBackup(String fileName) {
		return new File(Environment.getExternalStorageDirectory(), fileName);
	}
	/**
	 * A missing file or a parse error propagates to the caller, while the stream is closed in
	 * finally either way and any failure to close is ignored.
	 */
	public static final GameProgressReader loadFromDiscBackup(final String fileName) throws Exception {
		FileInputStream file = null;
		try {
			file = (new FileInputStream(getDiscBackup(fileName)));
			// The document is parsed with the default factory; getElementById only finds elements
			// whose attribute is typed as an ID, for example by a DTD in the file, and otherwise
			// each DOM getter falls back to its default.
			return new GameProgressReader(
					DocumentBuilderFactory
					.newInstance()
					.newDocumentBuilder()
					.parse(file)
			);
		} finally {
			if (file != null)
				try { file.close(); } catch (IOException e) {}
		}
	}
	public static final GameProgressReader loadFromDiscBackup() throws Exception {
		return loadFromDiscBackup(Constants.DISC_BACKUP_FILENAME);
	}
	

	public static final boolean hasGameProgress(final Context context) {
		// True when the preferences file holds any entry at all, whatever its key or type.
		return context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE).getAll().size() > 0;
	}
	public static final GameProgressReader loadNative(final Context context) {
		return new GameProgressReader(context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE));
	}
	

	/**
	 * The order is preferences if they hold the key, otherwise the document; a preferences-backed
	 * reader missing the key has no document, so it returns defaultValue.
	 */
	public final int getInt(String rowId, final int defaultValue) {
		if (useHashCodes)
			rowId = "e"+Convert.toHashcode(rowId);
		
		int ret = defaultValue;
		if (_preferences != null && _preferences.contains(rowId)) {
			ret = _preferences.getInt(rowId, defaultValue);
		} else if (_document != null) {
			ret = getDomInt(rowId, defaultValue);
		}
		return ret;
	}
	public final long getLong(String rowId, final long defaultValue) {
		if (useHashCodes)
			rowId = "e"+Convert.toHashcode(rowId);
		
		long ret = defaultValue;
		if (_preferences != null && _preferences.contains(rowId)) {
			ret = _preferences.getLong(rowId, defaultValue);
		} else if (_document != null) {
			ret = getDomLong(rowId, defaultValue);
		}
		return ret;
	}
	
	public final String getString(String rowId, final String defaultValue) {
		if (useHashCodes)
			rowId = "e"+Convert.toHashcode(rowId);
		
		String ret = defaultValue;
		if (_preferences != null && _preferences.contains(rowId)) {
			ret = _preferences.getString(rowId, defaultValue);
		} else if (_document != null) {
			ret = getDomString(rowId, defaultValue);
		}
		return ret;
	}
	

	public final boolean getBoolean(String rowId, final boolean defaultValue) {
		if (useHashCodes)
			rowId = "e"+Convert.toHashcode(rowId);
		
		boolean ret = defaultValue;
		if (_preferences != null && _preferences.contains(rowId)) {
			ret = _preferences.getBoolean(rowId, defaultValue);
		} else if (_document != null) {
			ret = getDomBoolean(rowId, defaultValue);
		}
		return ret;
	}
	public final float getFloat(String rowId, final float defaultValue) {
		if (useHashCodes)
			rowId = "e"+Convert.toHashcode(rowId);
		
		float ret = defaultValue;
		if (_preferences != null && _preferences.contains(rowId)) {
			ret = _preferences.getFloat(rowId, defaultValue);
		} else if (_document != null) {
			ret = getDomFloat(rowId, defaultValue);
		}
		return ret;
	}
	
	

	
	private final int getDomInt(final String rowId, final int defaultValue) {
		Element ele = _document.getElementById(rowId);
		// The value is the text of the element's first child node; an element with no children
		// yields the default, otherwise Convert.toInteger parses that text.
		return (ele != null && ele.getFirstChild() != null) ? Convert.toInteger(ele.getFirstChild().getNodeValue()) : defaultValue;
	}
	private final long getDomLong(final String rowId, final long defaultValue) {
		Element ele = _document.getElementById(rowId);
		return (ele != null && ele.getFirstChild() != null) ? Convert.toLong(ele.getFirstChild().getNodeValue()) : defaultValue;
	}
	private final float getDomFloat(final String rowId, final float defaultValue) {
		Element ele = _document.getElementById(rowId);
		return (ele != null && ele.getFirstChild() != null) ? Convert.toFloat(ele.getFirstChild().getNodeValue()) : defaultValue;
	}
	private final boolean getDomBoolean(final String rowId, final boolean defaultValue) {
		Element ele = _document.getElementById(rowId);
		return (ele != null && ele.getFirstChild() != null) ? Convert.toBoolean(ele.getFirstChild().getNodeValue()) : defaultValue;
	}
	private final String getDomString(final String rowId, final String defaultValue) {
		Element ele = _document.getElementById(rowId);
		// The text is returned as stored, without any conversion.
		return (ele != null && ele.getFirstChild() != null) ? ele.getFirstChild().getNodeValue() : defaultValue;
	}
}
