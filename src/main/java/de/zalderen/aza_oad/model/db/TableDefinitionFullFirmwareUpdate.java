/*
 * Describes the SQLite table that stores full firmware images together with their id, target
 * device class and version string. Through the TableDefinition methods it returns the table name,
 * schema, content URI, cursor MIME types and default sort order.
 */
package de.zalderen.aza_oad.model.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class TableDefinitionFullFirmwareUpdate implements TableDefinition {

    /**
     * CONTENT_URI and Columns are package-private and TABLE_NAME is private, so code outside this
     * package cannot reach them. The derived strings here are static, unlike the instance fields
     * in the other table definitions.
     */
    static final Uri CONTENT_URI = Uri.parse("content://.model.db.DatabaseContentProvider/" + TableDefinitionFullFirmwareUpdate.TABLE_NAME);
    private static final String TABLE_NAME = "fullFirmwareUpdate";
    private final static String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + TABLE_NAME;
    private final static  String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + TABLE_NAME;
    /**
     * firmwareID is TEXT, so the descending sort compares text, not numbers: 9 comes before 10.
     */
    private final static  String DEFAULT_SORT_ORDER = Columns.FULL_FIRMWARE_UPDATE_FIRMWARE_ID + " DESC";


    static class Columns implements BaseColumns {
        static final String FULL_FIRMWARE_UPDATE_FIRMWARE_ID = "firmwareID";
        static final String FULL_FIRMWARE_UPDATE_TARGET_DEVICE_CLASS = "targetDeviceClass";
        static final String FULL_FIRMWARE_UPDATE_VERSION_STRING = "versionString";
        static final String FULL_FIRMWARE_UPDATE_DATA = "firmwareObjectData";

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
        // firmwareID is UNIQUE, so each id is stored only once, while the image BLOB may be NULL.
        return "CREATE TABLE " + TABLE_NAME + " ("
                + Columns._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "

                + Columns.FULL_FIRMWARE_UPDATE_FIRMWARE_ID + " TEXT NOT NULL UNIQUE, "
                + Columns.FULL_FIRMWARE_UPDATE_TARGET_DEVICE_CLASS + " TEXT NOT NULL, "
                + Columns.FULL_FIRMWARE_UPDATE_VERSION_STRING + " TEXT NOT NULL, "
                + Columns.FULL_FIRMWARE_UPDATE_DATA + " BLOB "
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
