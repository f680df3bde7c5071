/*
 * Describes the SQLite table of correlation items, each with a text identifier, a title, a
 * description, two timestamps, several status flags and a data blob. Through the TableDefinition
 * methods it supplies the table name, the CREATE TABLE statement, the content URI, the cursor MIME
 * types and the default sort order. All of these are fixed strings built from TABLE_NAME and the
 * Columns names.
 */
package de.zalderen.aza_oad.model.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class TableDefinitionCorrelationItemV2 implements TableDefinition {

    public static final Uri CONTENT_URI = Uri.parse("content://.model.db.DatabaseContentProvider/" + TableDefinitionCorrelationItemV2.TABLE_NAME);
    public static final String TABLE_NAME = "correlationitems";
    private final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + TABLE_NAME;
    private final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + TABLE_NAME;
    /**
     * Puts the newest correlation time first; rows that share a correlation time are then ordered
     * by instance time, again newest first.
     */
    private final String DEFAULT_SORT_ORDER = Columns.CORRELATION_ITEM_CORRELATION_DATE_TIME + " desc, " + Columns.CORRELATION_ITEM_INSTANCE_DATE_TIME + " desc";

    public static class Columns implements BaseColumns {

        public static final String CORRELATION_ITEM_ID = "CORRELATION_ITEM_ID";
        public static final String CORRELATION_ITEM_TITLE = "CORRELATION_ITEM_TITLE";
        public static final String CORRELATION_ITEM_DESCRIPTION = "CORRELATION_ITEM_DESCRIPTION";
        public static final String CORRELATION_ITEM_INSTANCE_DATE_TIME = "CORRELATION_ITEM_INSTANCE_DATE_TIME";
        public static final String CORRELATION_ITEM_CORRELATION_DATE_TIME = "CORRELATION_ITEM_CORRELATION_DATE_TIME";
        public static final String CORRELATION_ITEM_CORRELATION_COMPUTED = "CORRELATION_ITEM_CORRELATION_COMPUTED";
        public static final String CORRELATION_ITEM_CORRELATION_EVALUATED = "CORRELATION_ITEM_CORRELATION_EVALUATED";
        public static final String CORRELATION_ITEM_COMPUTE_ANALOG_CORRELATION_FAIL = "CORRELATION_ITEM_COMPUTE_ANALOG_CORRELATION_FAIL";
        public static final String CORRELATION_ITEM_CORRELATION_SENT_TO_CLOUD = "CORRELATION_ITEM_CORRELATION_SENT_TO_CLOUD";
        /**
         * The stored column name is just OBJECT_DATA, without the CORRELATION_ITEM_ prefix that
         * the other columns carry.
         */
        public static final String CORRELATION_ITEM_OBJECT_DATA = "OBJECT_DATA";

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
        // Besides the autoincrementing _id, CORRELATION_ITEM_ID is UNIQUE, so inserting a second
        // item with the same text identifier fails with a constraint error. The computed,
        // evaluated, fail and sent-to-cloud columns are INTEGER NOT NULL, so each insert must give
        // them explicit values, and the BLOB column may not be NULL either.
        return "CREATE TABLE " + TABLE_NAME + " ("
                + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + Columns.CORRELATION_ITEM_ID + " TEXT NOT NULL UNIQUE, "
                + Columns.CORRELATION_ITEM_TITLE + " TEXT NOT NULL, "
                + Columns.CORRELATION_ITEM_DESCRIPTION + " TEXT NOT NULL, "
                + Columns.CORRELATION_ITEM_INSTANCE_DATE_TIME + " INTEGER NOT NULL, "
                + Columns.CORRELATION_ITEM_CORRELATION_DATE_TIME + " INTEGER NOT NULL, "
                + Columns.CORRELATION_ITEM_CORRELATION_COMPUTED + " INTEGER NOT NULL, "
                + Columns.CORRELATION_ITEM_CORRELATION_EVALUATED + " INTEGER NOT NULL, "
                + Columns.CORRELATION_ITEM_COMPUTE_ANALOG_CORRELATION_FAIL + " INTEGER NOT NULL, "
                + Columns.CORRELATION_ITEM_CORRELATION_SENT_TO_CLOUD + " INTEGER NOT NULL, "
                + Columns.CORRELATION_ITEM_OBJECT_DATA + " BLOB NOT NULL"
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
