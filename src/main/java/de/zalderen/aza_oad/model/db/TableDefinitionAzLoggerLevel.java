/*
 * Describes one SQLite table of noise readings for each acoustic logger. Through the
 * TableDefinition methods it hands out the table name, the CREATE TABLE statement, the content
 * URI, the cursor MIME types and the default sort order. Every value is a fixed string built from
 * TABLE_NAME and the Columns names, so each call returns the same text.
 */
package de.zalderen.aza_oad.model.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class TableDefinitionAzLoggerLevel implements TableDefinition {

    public static final Uri CONTENT_URI = Uri.parse("content://.model.db.DatabaseContentProvider/" + TableDefinitionAzLoggerLevel.TABLE_NAME);
    public static final String TABLE_NAME = "azloggersLevel";
    private final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + TABLE_NAME;
    private final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + TABLE_NAME;
    /**
     * Sorts by logger first and then by reading time, so each logger's readings come out together
     * in chronological order.
     */
    private final String DEFAULT_SORT_ORDER = Columns.AZLOGGER_ACOUSTIC_LOGGER_ID + " asc, " + Columns.AZLOGGER_LEVEL_DATE_TIME + " asc";

    public static class Columns implements BaseColumns{
        public static final String AZLOGGER_ACOUSTIC_LOGGER_ID = "ACOUSTIC_LOGGER_ID";
        public static final String AZLOGGER_NOISE_LEVEL = "NOISE_LEVEL";
        public static final String AZLOGGER_NOISE_QUALITY = "NOISE_QUALITY";

        public static final String AZLOGGER_FFT_FREQUENCY = "FFT_FREQUENCY";
        public static final String AZLOGGER_LEVEL_DATE_TIME = "LEVEL_DATE_TIME";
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
        // The table has no _id or primary key column, and rows are tied to a logger only through
        // the foreign key to the _id column of azloggers. FFT_FREQUENCY is the only column that
        // may be NULL, so every insert must supply the other four values.
        return "CREATE TABLE " + TABLE_NAME + " ("
                + Columns.AZLOGGER_ACOUSTIC_LOGGER_ID + " INTEGER NOT NULL, "
                + Columns.AZLOGGER_NOISE_LEVEL + " INTEGER NOT NULL, "
                + Columns.AZLOGGER_NOISE_QUALITY + " INTEGER NOT NULL, "
                + Columns.AZLOGGER_FFT_FREQUENCY + " INTEGER, "
                + Columns.AZLOGGER_LEVEL_DATE_TIME + " INTEGER NOT NULL, "
                + "FOREIGN KEY("+Columns.AZLOGGER_ACOUSTIC_LOGGER_ID+") REFERENCES azloggers("+Columns._ID+")"
                + ");";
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
