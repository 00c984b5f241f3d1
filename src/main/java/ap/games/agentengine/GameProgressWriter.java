package ap.games.agentengine;

import android.content.Context;
import android.content.SharedPreferences;

import ap.common.Convert;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Write side of GameProgressReader: values are collected under the same keys the reader asks for,
 * then written to the preferences and, on request, to the disc backup.
 */
public class GameProgressWriter {
	
	/**
	 * The internal DTD declares the id attribute as an ID, so that Document.getElementById in
	 * GameProgressReader finds the rows.
	 */
	private final static String DISC_BACKUP_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
			+ "<!DOCTYPE progress [\n"
			+ "<!ELEMENT progress (row*)>\n"
			+ "<!ELEMENT row (#PCDATA)>\n"
			+ "<!ATTLIST row id ID #REQUIRED>\n"
			+ "]>\n"
			+ "<progress>\n";
	private final static String DISC_BACKUP_FOOTER = "</progress>\n";

	/**
	 * Insertion order is kept, so backup rows follow the order of the first set of each key.
	 * Setting a key again replaces its value in place.
	 */
	private final LinkedHashMap<String, Object> _values = new LinkedHashMap<String, Object>();
	
	private final void set(String rowId, final Object value) {
		// Hashed under the same flag the reader checks, so both sides use the same stored name:
		// "e" followed by the hashcode.
		if (GameProgressReader.useHashCodes)
			rowId = "e"+Convert.toHashcode(rowId);
		
		_values.put(rowId, value);
	}

	public final void setInt(final String rowId, final int value) {
		set(rowId, value);
	}
	public final void setLong(final String rowId, final long value) {
		set(rowId, value);
	}
	public final void setString(final String rowId, final String value) {
		set(rowId, value);
	}
	public final void setBoolean(final String rowId, final boolean value) {
		set(rowId, value);
	}
	public final void setFloat(final String rowId, final float value) {
		set(rowId, value);
	}
	

	public final void save(final Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(Constants.PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		for (Map.Entry<String, Object> row : _values.entrySet()) {
			final Object value = row.getValue();
			if (value instanceof Integer) {
				editor.putInt(row.getKey(), (Integer) value);
			} else if (value instanceof Long) {
				editor.putLong(row.getKey(), (Long) value);
			} else if (value instanceof Float) {
				editor.putFloat(row.getKey(), (Float) value);
			} else if (value instanceof Boolean) {
				editor.putBoolean(row.getKey(), (Boolean) value);
			} else {
				// Only Strings reach this branch, since the setters store just these five types.
				editor.putString(row.getKey(), (String) value);
			}
		}
		// commit writes before returning, unlike apply.
		editor.commit();
	}
	
	/**
	 * Writes one row element per value, with the value as its text, to the file
	 * GameProgressReader.loadFromDiscBackup reads.
	 */
	public final void saveDiscBackup() throws IOException {
		Writer file = null;
		try {
			file = new OutputStreamWriter(new FileOutputStream(GameProgressReader.getDiscBackup()), "UTF-8");
			file.write(DISC_BACKUP_HEADER);
			for (Map.Entry<String, Object> row : _values.entrySet()) {
				// Keys and values are escaped for both the quoted attribute and the element text.
				// A null String value is written as "null".
				file.write("<row id=\"" + escape(row.getKey()) + "\">" + escape(String.valueOf(row.getValue())) + "</row>\n");
			}
			file.write(DISC_BACKUP_FOOTER);
			// Flushing inside the try makes a write failure surface as this method's IOException;
			// a failure on close is swallowed.
			file.flush();
		} finally {
			if (file != null)
				try { file.close(); } catch (IOException e) {}
		}
	}
	
	private static final String escape(final String text) {
		// & is replaced first so the entities added after it are not escaped twice.
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}
	
	public final void dispose() {
		// Only clears pending values; nothing already saved is changed.
		_values.clear();
	}
}
