/*
 * Defines the azloggers table for DatabaseContentProvider and DatabaseHelper: its content Uri,
 * which is also its key in the helper's map, its MIME types, its default sort and its CREATE
 * statement. Columns holds the column names used here and by callers that build ContentValues or
 * projections.
 */
package de.zalderen.aza_oad.model.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class TableDefinitionAzLogger implements TableDefinition {

	public static final String TABLE_NAME = "azloggers";
	public static final Uri CONTENT_URI = Uri.parse("content://" + DatabaseContentProvider.AUTHORITY + "/" + TABLE_NAME);

	private final String CONTENT_TYPE;

	private final String CONTENT_ITEM_TYPE;

	private final String DEFAULT_SORT_ORDER;

	public TableDefinitionAzLogger() {
		// Gives vnd.android.cursor.dir/azloggers and vnd.android.cursor.item/azloggers, which the
		// provider's getType returns for directory and item Uris.
		this.CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + TABLE_NAME;
		this.CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + TABLE_NAME;
		// Used by directory queries that pass no sort order: rows come ordered by SERIAL_NUMBER,
		// smallest first.
		this.DEFAULT_SORT_ORDER = Columns.AZLOGGER_SERIAL_NUMBER + " asc";
	}

	@Override
	public Uri getContentURI() {
		return CONTENT_URI;
	}

	@Override
	public String getContentItemType() {
		return this.CONTENT_ITEM_TYPE;
	}

	@Override
	public String getContentType() {
		return this.CONTENT_TYPE;
	}

	/**
	 * Every column except INFO_TEXT, WAKE_UP_MODE and BATTERY_VOLTAGE is NOT NULL with no default,
	 * so an insert that omits one fails and the provider reports it as an SQLException.
	 * WAKE_UP_MODE defaults to 0 and BATTERY_VOLTAGE to -999 when omitted. The last column has no
	 * trailing comma, so a new column must go before it or that comma must be added.
	 */
	@Override
	public String getCreateTableString() {
		String value = "";
		value += "CREATE TABLE " + TABLE_NAME + " (";
		value += BaseColumns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, ";
		value += Columns.AZLOGGER_SERIAL_NUMBER + " INTEGER NOT NULL, ";
		value += Columns.AZLOGGER_NETWORK_NUMBER + " INTEGER NOT NULL, ";
		value += Columns.AZLOGGER_DATE_TIME_RECIVER + " INTEGER NOT NULL, ";
		value += Columns.AZLOGGER_TIME_LOGGER + " INTEGER NOT NULL, ";
		value += Columns.AZLOGGER_LEAK_STATE + " INTEGER NOT NULL, ";
		value += Columns.AZLOGGER_AMPLYFICATION + " INTEGER NOT NULL, ";
		value += Columns.AZLOGGER_ACTUAL_LOW + " INTEGER NOT NULL, ";
		value += Columns.AZLOGGER_ACTUAL_HIGH + " INTEGER NOT NULL, ";
		value += Columns.AZLOGGER_BASE_LEVEL + " INTEGER NOT NULL, ";
		value += Columns.AZLOGGER_INFO_TEXT + " TEXT, ";
		value += Columns.AZLOGGER_DAY_VERSION + " INTEGER NOT NULL, ";
		value += Columns.AZLOGGER_LONGITUDE + " INTEGER NOT NULL, ";
		value += Columns.AZLOGGER_LATITUDE + " INTEGER NOT NULL, ";
		value += Columns.AZLOGGER_ALTITUDE + " INTEGER NOT NULL, ";
		value += Columns.AZLOGGER_WAKE_UP_MODE + " INTEGER DEFAULT 0, ";
		value += Columns.AZLOGGER_BATTERY_VOLTAGE + " INTEGER DEFAULT -999";

		value += ");";

		return value;
	}

	@Override
	public String getDefaultSorteOrder() {
		return this.DEFAULT_SORT_ORDER;
	}

	@Override
	public String getTableName() {
		return TABLE_NAME;
	}

	/**
	 * Because it implements BaseColumns, the autoincrement primary key _ID is also reachable as
	 * Columns._ID.
	 */
	public static class Columns implements BaseColumns {
		public static final String AZLOGGER_SERIAL_NUMBER = "SERIAL_NUMBER";
		public static final String AZLOGGER_NETWORK_NUMBER = "NETWORK_NUMBER";
		public static final String AZLOGGER_DATE_TIME_RECIVER = "DATE_TIME_RECIVER";
		public static final String AZLOGGER_TIME_LOGGER = "TIME_LOGGER";
		public static final String AZLOGGER_LEAK_STATE = "LEAK_STATE";
		public static final String AZLOGGER_AMPLYFICATION = "AMPLYFICATION";
		public static final String AZLOGGER_ACTUAL_LOW = "ACTUAL_LOW";
		public static final String AZLOGGER_ACTUAL_HIGH = "ACTUAL_HIGH";
		public static final String AZLOGGER_BASE_LEVEL = "BASE_LEVEL";
		public static final String AZLOGGER_INFO_TEXT = "INFO_TEXT";
		public static final String AZLOGGER_DAY_VERSION = "DAY_VERSION";
		public static final String AZLOGGER_LONGITUDE = "LONGITUDE";
		public static final String AZLOGGER_LATITUDE = "LATITUDE";
		public static final String AZLOGGER_ALTITUDE = "ALTITUDE";
		public static final String AZLOGGER_WAKE_UP_MODE = "WAKE_UP_MODE";
		public static final String AZLOGGER_BATTERY_VOLTAGE = "BATTERY_VOLTAGE";
	}

}
