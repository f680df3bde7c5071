/*
 * Describes the SQLite table that holds one set of transmission and measurement settings per
 * logger. Through the TableDefinition methods it hands out the table name, schema, content URI,
 * cursor MIME types and default sort order, all fixed strings derived from TABLE_NAME and the
 * Columns names.
 */
package de.zalderen.aza_oad.model.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class TableDefinitionBidirectionSettings implements TableDefinition {


    public static final Uri CONTENT_URI = Uri.parse("content://.model.db.DatabaseContentProvider/" + TableDefinitionBidirectionSettings.TABLE_NAME);
    public static final String TABLE_NAME = "azloggersbisettings";


    /**
     * Joins the cursor directory base type to the table name, giving
     * vnd.android.cursor.dir/azloggersbisettings for multi-row results; CONTENT_ITEM_TYPE below
     * does the same for single rows.
     */
    private final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + TABLE_NAME;
    private final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + TABLE_NAME;
    private final String DEFAULT_SORT_ORDER = Columns.AZLOGGER_ACOUSTIC_LOGGER_ID + " asc";

    public static class Columns implements BaseColumns {
        public static final String AZLOGGER_ACOUSTIC_LOGGER_ID = "ACOUSTIC_LOGGER_ID";
        public static final String AZLOGGER_MEASURE_START_TIME = "MEASURE_START_TIME";

        public static final String AZLOGGER_MEASUREMENT_ON = "MEASUREMENT_ON";
        public static final String AZLOGGER_TRANSMISSION_POWER = "TRANSMISSION_POWER";
        public static final String AZLOGGER_SENDING_INTERVALL = "SENDING_INTERVALL";
        public static final String AZLOGGER_SAVE_SIGNAL_TRANSMISSION = "SAVE_SIGNAL_TRANSMISSION";

    }

    @Override
    public Uri getContentURI() {
        return CONTENT_URI;
    }

    @Override
    public String getContentItemType() {
        return CONTENT_ITEM_TYPE;
    }

    @Override
    public String getContentType() {
        return CONTENT_TYPE;
    }

    @Override
    public String getCreateTableString() {
        // ACOUSTIC_LOGGER_ID is UNIQUE, so the table holds at most one settings row per logger,
        // and a second insert for the same logger fails. That uniqueness also lets the day-times
        // table use this column as its foreign-key target. Every column is NOT NULL, so an insert
        // must give all six values.
        return "CREATE TABLE " + TABLE_NAME + " ("
                + Columns.AZLOGGER_ACOUSTIC_LOGGER_ID + " INTEGER NOT NULL UNIQUE, "
                + Columns.AZLOGGER_MEASURE_START_TIME + " INTEGER NOT NULL, "
                + Columns.AZLOGGER_MEASUREMENT_ON + " INTEGER NOT NULL, "
                + Columns.AZLOGGER_TRANSMISSION_POWER + " INTEGER NOT NULL, "
                + Columns.AZLOGGER_SENDING_INTERVALL + " INTEGER NOT NULL, "
                + Columns.AZLOGGER_SAVE_SIGNAL_TRANSMISSION + " INTEGER NOT NULL, "
                + "FOREIGN KEY("+Columns.AZLOGGER_ACOUSTIC_LOGGER_ID+") REFERENCES azloggers("+ Columns._ID+")"
                +");";
    }

    @Override
    public String getDefaultSorteOrder() {
        return DEFAULT_SORT_ORDER;
    }

    @Override
    public String getTableName() {
        return TABLE_NAME;
    }

}
