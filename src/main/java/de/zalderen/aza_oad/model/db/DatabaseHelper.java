/*
 * Opens the app database and creates its tables from the TableDefinition objects registered with
 * it, keyed by content Uri. An upgrade from version 5 or 6 to 7 first reads acoustic loggers and
 * correlation items into the two list fields through DbBackup and then drops every registered
 * table. onCreate then recreates the tables, writes the saved objects back and clears the fields.
 * Definitions must be added before the database is first opened, because SQLiteOpenHelper runs
 * onCreate or onUpgrade on that first open, and only registered tables are created or dropped.
 */
package de.zalderen.aza_oad.model.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import de.zalderen.aza_oad.model.correlation.CorrelationItemV2;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

class DatabaseHelper extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "de.zalderen.aza_oad";

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases; only old versions
	 * 5 and 6 keep their data on the way to 7.
	 */
	static final int DATABASE_VERSION = 7;

	private ArrayList<AcousticLogger> acousticLoggers;
	private ArrayList<CorrelationItemV2> correlations;

	private final HashMap<Uri, TableDefinition> tableDefinitions;

	DatabaseHelper(final Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		this.tableDefinitions = new HashMap<Uri, TableDefinition>();
	}

	/**
	 * Returns the definition stored before under the same content Uri, or null; a second
	 * definition with the same Uri replaces the first.
	 */
	TableDefinition addTableDefinition(final TableDefinition tableDef) {
		if (tableDef != null) {
			return this.tableDefinitions.put(tableDef.getContentURI(), tableDef);
		} else {
			return null;
		}
	}

	HashMap<Uri, TableDefinition> getTableDefenitions() {
		return this.tableDefinitions;
	}

	TableDefinition getTableDefenition(final Uri key) {
		return this.tableDefinitions.get(key);
	}

	@Override
	public void onCreate(final SQLiteDatabase db) {
		// All CREATE statements run in one transaction, so a failing one leaves no partial set of
		// tables; restore runs after the commit, against the new tables.
		try {
			db.beginTransaction();
			for (final Uri key : this.tableDefinitions.keySet()) {
				db.execSQL(getTableDefenition(key).getCreateTableString());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		restoreDataTo_DB_From_Version_5(db);
	}

	@Override
	public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion) {
		try {
			// Any other version pair, such as 4 to 7, drops the tables without keeping data;
			// backup errors are swallowed so the upgrade goes on.
			if (oldVersion == 6 && newVersion == 7) {
				backupDataFrom_DB_Version_5(db);
			} else if (oldVersion == 5 && newVersion == 7) {
				backupDataFrom_DB_Version_5(db);
			}
		} catch (Exception e) {
		}
		try {
			db.beginTransaction();
			for (final Uri key : this.tableDefinitions.keySet()) {
				db.execSQL("DROP TABLE IF EXISTS " + getTableDefenition(key).getTableName());
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		onCreate(db);
	}

	private void backupDataFrom_DB_Version_5(final SQLiteDatabase db) {
		try {
			this.acousticLoggers = DbBackup.loadAcousticLoggers(db);
		} catch (Exception e) {
			this.acousticLoggers = null;
		}
		try {
			this.correlations = new ArrayList();
			ArrayList<String> keys = DbBackup.loadCorrelationItemV2ItemsIDs(db);
			if (keys != null && keys.size() > 0) {
				String currentKey;
				for (Iterator keyIterator = keys.iterator(); keyIterator.hasNext(); ) {
					currentKey = (String)keyIterator.next();
					CorrelationItemV2 correlationItem = DbBackup.loadCorrelationItemV2(db, currentKey);
					if (correlationItem != null) {
						this.correlations.add(correlationItem);
					}
				}
			}
			// An empty list becomes null, so restore treats no items and a failed load the same
			// way.
			if (this.correlations.size() == 0) {
				this.correlations = null;
			}
		} catch (Exception e) {
			// Any exception discards even the items loaded so far.
			this.correlations = null;
		}

	}

	private void restoreDataTo_DB_From_Version_5(final SQLiteDatabase db) {
		AcousticLogger currentAcousticLogger;
		try {
			if (this.acousticLoggers != null && this.acousticLoggers.size() > 0) {
				for (int i = 0; i < this.acousticLoggers.size(); i++) {
					currentAcousticLogger = (AcousticLogger) this.acousticLoggers.get(i);
					if (currentAcousticLogger != null) {
						DbBackup.saveAzLogger(db, currentAcousticLogger);
					}
				}
				// Clearing the field after restoring keeps a later onCreate from writing the same
				// objects a second time.
				this.acousticLoggers = null;
			}
		} catch (Exception e) {
			this.acousticLoggers = null;
		}
		try {
			if (this.correlations != null && this.correlations.size() > 0) {
				for (int i = 0; i < this.correlations.size(); i++) {
					DbBackup.saveCorrelationItemV2(db, (CorrelationItemV2) this.correlations.get(i));
				}
				this.correlations = null;
			}
		} catch (Exception e) {
			this.correlations = null;
		}
	}

}
