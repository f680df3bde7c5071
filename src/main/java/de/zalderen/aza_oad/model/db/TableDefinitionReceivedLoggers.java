/*
 * Describes the SQLite table that records when each logger was received. Through the
 * TableDefinition methods it returns the table name, schema, content URI, cursor MIME types and
 * default sort order, all fixed strings built from TABLE_NAME and the Columns names.
 */
package de.zalderen.aza_oad.model.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class TableDefinitionReceivedLoggers implements TableDefinition {

    public static final Uri CONTENT_URI = Uri.parse("content://.model.db.DatabaseContentProvider/" + TableDefinitionReceivedLoggers.TABLE_NAME);
    public static final String TABLE_NAME = "received_loggers";

    private final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + TABLE_NAME;
    private final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + TABLE_NAME;
    /**
     * Ascending receive time puts the oldest reception first.
     */
    private final String DEFAULT_SORT_ORDER = Columns.AZLOGGER_DATE_TIME_RECIVER + " asc";


    public static class Columns implements BaseColumns{
        public static final String AZLOGGER_ACOUSTIC_LOGGER_ID = "ACOUSTIC_LOGGER_ID";
        public static final String AZLOGGER_DATE_TIME_RECIVER = "DATE_TIME_RECIVER";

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
        // The logger id is neither unique nor a foreign key, so the same logger can appear in many
        // rows, one per reception. Each of these rows is told apart by the autoincrementing _id,
        // and both other columns are NOT NULL.
        return "CREATE TABLE " + TABLE_NAME + " ("
                + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.AZLOGGER_ACOUSTIC_LOGGER_ID + " INTEGER NOT NULL, "
                + Columns.AZLOGGER_DATE_TIME_RECIVER + " INTEGER NOT NULL"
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
