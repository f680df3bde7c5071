/*
 * Describes the SQLite table of per-day schedules for each logger: an active flag, two switch-on
 * times with durations and two operating modes per day. Through the TableDefinition methods it
 * returns the table name, CREATE TABLE statement, content URI, cursor MIME types and default sort
 * order, all built from TABLE_NAME and the Columns names.
 */
package de.zalderen.aza_oad.model.db;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class TableDefinitionDayTimes implements TableDefinition {
    public static final Uri CONTENT_URI = Uri.parse("content://.model.db.DatabaseContentProvider/" + TableDefinitionDayTimes.TABLE_NAME);
    public static final String TABLE_NAME = "azloggersdaytimes";

    private final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + TABLE_NAME;
    private final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + TABLE_NAME;
    /**
     * Orders rows by logger and then by the DAY value, so one logger's schedule reads in day
     * order.
     */
    private final String DEFAULT_SORT_ORDER = Columns.AZLOGGER_ACOUSTIC_LOGGER_ID + " asc, " + Columns.AZLOGGER_DAY + " asc";


    public static class Columns implements BaseColumns{
        public static final String AZLOGGER_ACOUSTIC_LOGGER_ID = "ACOUSTIC_LOGGER_ID";
        public static final String AZLOGGER_ACTIVE_FLAG = "ACTIVE_FLAG";
        public static final String AZLOGGER_DAY = "DAY";
        public static final String AZLOGGER_ON_TIME_ONE_ON = "TIME_ONE_ON";
        public static final String AZLOGGER_ON_TIME_ONE_DURATION = "TIME_ONE_DURATION";
        public static final String AZLOGGER_ON_TIME_TWO_ON = "TIME_TWO_ON";
        public static final String AZLOGGER_ON_TIME_TWO_DURATION = "TIME_TWO_DURATION";

        public static final String AZLOGGER_OPERATING_MODE_ONE = "AZLOGGER_OPERATING_MODE_ONE";
        public static final String AZLOGGER_OPERATING_MODE_TWO = "AZLOGGER_OPERATING_MODE_TWO";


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
        // Only the logger id, the active flag and the day are required; both time slots and both
        // operating modes may be NULL. Nothing makes the pair of logger and day unique, so the
        // schema on its own allows two rows for the same day. The foreign key points at
        // ACOUSTIC_LOGGER_ID of the settings table rather than at azloggers, and that column can
        // serve as a target because it is declared UNIQUE there.
        return "CREATE TABLE " + TABLE_NAME + " ("
                + Columns.AZLOGGER_ACOUSTIC_LOGGER_ID + " INTEGER NOT NULL, "
                + Columns.AZLOGGER_ACTIVE_FLAG + " INTEGER NOT NULL, "
                + Columns.AZLOGGER_DAY + " INTEGER NOT NULL, "

                + Columns.AZLOGGER_ON_TIME_ONE_ON + " INTEGER, "
                + Columns.AZLOGGER_ON_TIME_ONE_DURATION + " INTEGER, "

                + Columns.AZLOGGER_ON_TIME_TWO_ON + " INTEGER, "
                + Columns.AZLOGGER_ON_TIME_TWO_DURATION + " INTEGER, "

                + Columns.AZLOGGER_OPERATING_MODE_ONE + " INTEGER, "
                + Columns.AZLOGGER_OPERATING_MODE_TWO + " INTEGER, "

                + "FOREIGN KEY("+Columns.AZLOGGER_ACOUSTIC_LOGGER_ID+") REFERENCES "+TableDefinitionBidirectionSettings.TABLE_NAME+"("+ TableDefinitionBidirectionSettings.Columns.AZLOGGER_ACOUSTIC_LOGGER_ID+")"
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
