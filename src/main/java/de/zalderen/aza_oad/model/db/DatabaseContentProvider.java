/*
 * Exposes the app's SQLite tables through Android's content provider interface. onCreate builds
 * the DatabaseHelper, registers each TableDefinition with it and then gives the UriMatcher a
 * directory pattern and a numeric item pattern per table name, plus one join pattern. Each CRUD
 * method then looks the table up in the helper by Uri, matches the Uri to pick directory, item or
 * join handling, and runs the SQL through the helper's database. Writes notify the content
 * resolver and query cursors watch their Uri, so observers learn of changes. onCreate must run
 * before any other call, because the matcher and the helper are empty until then.
 */
package de.zalderen.aza_oad.model.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

public class DatabaseContentProvider extends ContentProvider {

	/**
	 * Used both in the matcher patterns and in each table's content Uri; the two must agree for a
	 * Uri to match.
	 */
	public static final String AUTHORITY = ".model.db.DatabaseContentProvider";

	/**
	 * zur unterscheidung der Uri's
	 */
	private final UriMatcher sUriMatcher;

	/**
	 * Initialisiert die Datenbankverbindung
	 */
	private DatabaseHelper databaseHelper;

	/**
	 * Konstruktor, initialisiert den UriMatcher
	 */
	public DatabaseContentProvider() {
		// NO_MATCH is the code returned for a Uri that matches no pattern, which lands in the
		// default branches.
		this.sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
	}

	/**
	 * Deletes rows and returns how many were removed. The table comes from a lookup of the exact
	 * Uri in the helper's map, and an unknown Uri throws before the database is opened. For an
	 * item Uri the id from the last path segment goes in front of the caller's clause:
	 * .../azloggers/5 with where "x=? OR y=?" gives "_id=5 AND (x=? OR y=?)", and the parentheses
	 * keep the OR from widening the delete past that id.
	 */
	@Override
	public int delete(final Uri uri, final String where, final String[] selectionArgs) {
		int count = 0;
		final TableDefinition tableDefenition = this.databaseHelper.getTableDefenition(uri);
		if (tableDefenition == null) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		final SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
		switch (this.sUriMatcher.match(uri)) {
		case TableDefinition.DIRECTORY_ID:
			count = db.delete(tableDefenition.getTableName(), where, selectionArgs);
			break;
		case TableDefinition.ITEM_ID:
			String finalWhere = BaseColumns._ID + "=" + uri.getLastPathSegment();
			finalWhere += !TextUtils.isEmpty(where) ? " AND (" + where + ")" : "";
			count = db.delete(tableDefenition.getTableName(), finalWhere, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// Notification needs a context; without one the count is still returned.
		if (getContext() != null) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	/**
	 * Returns the directory or item MIME type from the table definition; a Uri the helper knows
	 * but that matches neither pattern gives null instead of an exception.
	 */
	@Override
	public String getType(final Uri uri) {
		final TableDefinition tableDefenition = this.databaseHelper.getTableDefenition(uri);
		if (tableDefenition == null) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		String type;
		switch (this.sUriMatcher.match(uri)) {
		case TableDefinition.DIRECTORY_ID:
			type = tableDefenition.getContentType();
			break;
		case TableDefinition.ITEM_ID:
			type = tableDefenition.getContentItemType();
			break;
		default:
			type = null;
		}

		return type;
	}

	/**
	 * Inserts only through a directory Uri and returns the new row's Uri, which is the table's
	 * content Uri with the row id appended. A copy of the values is inserted, and null values
	 * become an empty set; passing _ID as the null-column hack lets an empty set still produce a
	 * row. SQLiteDatabase.insert returns -1 on failure, and that becomes an SQLException.
	 */
	@Override
	public Uri insert(final Uri uri, final ContentValues initalValues) {
		Uri rowUri = null;
		final TableDefinition tableDefenition = this.databaseHelper.getTableDefenition(uri);
		if (tableDefenition == null) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (this.sUriMatcher.match(uri) == TableDefinition.DIRECTORY_ID) {
			final SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
			final ContentValues values = initalValues != null ? new ContentValues(initalValues) : new ContentValues();
			final long rowId = db.insert(tableDefenition.getTableName(), BaseColumns._ID, values);
			if (rowId > 0) {
				rowUri = ContentUris.withAppendedId(tableDefenition.getContentURI(), rowId);
			} else {
				throw new SQLException("Fail to insert row into " + uri);
			}
		} else {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (getContext() != null) {
			// The notification goes to the new row's Uri, not to the directory Uri that was passed
			// in.
			getContext().getContentResolver().notifyChange(rowUri, null);
		}
		return rowUri;
	}

	/**
	 * Definitions are added to the helper before the matcher loop reads them back, and nothing
	 * here opens the database: SQLiteOpenHelper does that on the first
	 * getReadable/WritableDatabase call. For table azloggers the patterns are "azloggers"
	 * (DIRECTORY_ID) and "azloggers/#" (ITEM_ID), where # matches a numeric segment.
	 */
	@Override
	public boolean onCreate() {
		this.databaseHelper = new DatabaseHelper(getContext());

		this.databaseHelper.addTableDefinition(new TableDefinitionAzLogger());
		this.databaseHelper.addTableDefinition(new TableDefinitionAzLoggerLevel());
		this.databaseHelper.addTableDefinition(new TableDefinitionBidirectionSettings());
		this.databaseHelper.addTableDefinition(new TableDefinitionDayTimes());
		this.databaseHelper.addTableDefinition(new TableDefinitionCorrelationItemV2());
		this.databaseHelper.addTableDefinition(new TableDefinitionFullFirmwareUpdate());
		this.databaseHelper.addTableDefinition(new TableDefinitionReceivedLoggers());

		for (final Uri key : this.databaseHelper.getTableDefenitions().keySet()) {
			final TableDefinition tableDef = this.databaseHelper.getTableDefenition(key);
			this.sUriMatcher.addURI(AUTHORITY, tableDef.getTableName(), TableDefinition.DIRECTORY_ID);
			this.sUriMatcher.addURI(AUTHORITY, tableDef.getTableName() + "/#", TableDefinition.ITEM_ID);
		}
		/* verbindet die Table azlogger mit received_loggers */
		this.sUriMatcher.addURI(AUTHORITY, TableDefinition.INNER_JOIN_AZ_LOGGER_RECEIVED_LOGGER + "/#", TableDefinition.INNER_JOIN_AZ_LOGGER_RECEIVED_LOGGER);

		return true;
	}

	/**
	 * Returns the whole definition for the Uri, or throws IllegalArgumentException if none is
	 * registered; query's directory and item branches both use it.
	 */
	private TableDefinition getTableName(final Uri uri) throws IllegalArgumentException {
		final TableDefinition tableDefenition = this.databaseHelper.getTableDefenition(uri);
		if (tableDefenition == null) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		return tableDefenition;
	}

	/**
	 * Sets the FROM clause and any extra WHERE on an SQLiteQueryBuilder according to the matched
	 * Uri, then runs the caller's projection, selection and sort on the readable database. The
	 * table lookup happens inside the branches, so the join Uri needs no registered definition.
	 */
	@Override
	public Cursor query(final Uri uri, final String[] projectionIn, final String selection,
			final String[] selectionArgs, final String sortOrder) {
		final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		String orderBy;
		switch (this.sUriMatcher.match(uri)) {
		case TableDefinition.DIRECTORY_ID:
			final TableDefinition tableDefenition = getTableName(uri);
			qb.setTables(tableDefenition.getTableName());
			// Only directory queries fall back to the table's default sort; item and join queries
			// pass the caller's value, which may be null.
			if (TextUtils.isEmpty(sortOrder)) {
				orderBy = tableDefenition.getDefaultSorteOrder();
			} else {
				orderBy = sortOrder;
			}
			break;
		case TableDefinition.ITEM_ID:
			final TableDefinition tableName = getTableName(uri);
			qb.setTables(tableName.getTableName());
			// The builder ANDs this with the caller's selection, so only the row whose _id is the
			// last path segment can be returned.
			qb.appendWhere(BaseColumns._ID + "=" + uri.getLastPathSegment());
			orderBy = sortOrder;
			break;
		case TableDefinition.INNER_JOIN_AZ_LOGGER_RECEIVED_LOGGER:
			// Yields "azloggers INNER JOIN received_loggers ON azloggers._id =
			// received_loggers.ACOUSTIC_LOGGER_ID", which pairs each received-logger row with its
			// logger row.
			qb.setTables("azloggers" +
					" INNER JOIN " +
					"received_loggers" +
					" ON " +
					"azloggers" +
					"." + BaseColumns._ID +
					" = " +
					"received_loggers" +
					"." + "ACOUSTIC_LOGGER_ID");
			orderBy = sortOrder;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		final SQLiteDatabase db = this.databaseHelper.getReadableDatabase();

		final Cursor cursor = qb.query(db, projectionIn, selection, selectionArgs, null, null, orderBy);
		if (getContext() != null) {
			// Makes the cursor hear notifyChange calls on this Uri from the write methods.
			cursor.setNotificationUri(getContext().getContentResolver(), uri);
		}
		return cursor;
	}

	/**
	 * Matches the Uri and handles the id the same way as delete, but runs UPDATE with the given
	 * values and returns the number of changed rows.
	 */
	@Override
	public int update(final Uri uri, final ContentValues values, final String where, final String[] selectionArgs) {
		int count = 0;
		final TableDefinition tableDefenition = this.databaseHelper.getTableDefenition(uri);
		if (tableDefenition == null) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		final SQLiteDatabase db = this.databaseHelper.getWritableDatabase();
		switch (this.sUriMatcher.match(uri)) {
		case TableDefinition.DIRECTORY_ID:
			count = db.update(tableDefenition.getTableName(), values, where, selectionArgs);
			break;

		case TableDefinition.ITEM_ID:
			String finalWhere = BaseColumns._ID + "=" + uri.getLastPathSegment();
			finalWhere += !TextUtils.isEmpty(where) ? " AND (" + where + ")" : "";
			count = db.update(tableDefenition.getTableName(), values, finalWhere, selectionArgs);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		if (getContext() != null) {
			getContext().getContentResolver().notifyChange(uri, null);
		}
		return count;
	}

	/**
	 * Drops and recreates every registered table. Passing 7 as both versions matches neither
	 * backup branch in onUpgrade, so existing rows are not carried over. Does nothing if onCreate
	 * has not yet created the helper.
	 */
	public void reinitializeDataBaseTables() {

		if (this.databaseHelper != null) {
			SQLiteDatabase db = this.databaseHelper.getReadableDatabase();
			if (db != null) {
				// löscht alle von dieser App benötigten Tabellen und legt sie neu an
				this.databaseHelper.onUpgrade(db, 7, 7);
			}
		}
	}

}
