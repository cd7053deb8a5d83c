/*
 * Reads int and long values by column name from the cursor's current row. The column names are
 * cached in a set at construction, and hasColumn answers from that set.
 */
package pl.wp.android.tools.cursor;

import android.database.Cursor;

import java.util.HashSet;

public class CursorWrapper {
	private android.database.Cursor cursor;
	private HashSet<String> columnNames;

	public CursorWrapper(Cursor cursor) {
		this.cursor = cursor;
		columnNames = new HashSet<String>(cursor.getColumnCount());

		String[] colNames = cursor.getColumnNames();
		for (String colName : colNames)
			columnNames.add(colName);
	}

	public int getInt(String column) {
		// getColumnIndex yields -1 for an absent name, so check hasColumn first.
		return cursor.getInt(cursor.getColumnIndex(column));
	}

	public long getLong(String column) {
		return cursor.getLong(cursor.getColumnIndex(column));
	}

	public boolean hasColumn(String column) {
		return columnNames.contains(column);
	}
}
