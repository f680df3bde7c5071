package de.zalderen.aza_oad.model.io.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.syterel.office.spreadsheet.Cell;
import com.syterel.office.spreadsheet.Row;
import com.syterel.office.spreadsheet.Workbook;
import com.syterel.office.spreadsheet.Worksheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import de.zalderen.aza_oad.R;
import de.zalderen.aza_oad.model.db.DbTransactionManagerTest;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;

/**
 * ExportFormatCreator writes logger.xlsx with a header row and one row per logger, its
 * levels under their dates.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportFormatCreatorTest {

    @Test
    public void loggersGoIntoTheSheet() throws Exception {
        // the start screen sets the date formats before any export
        DateUtils.getInstance().setContext(RuntimeEnvironment.getApplication());
        final ArrayList<AcousticLogger> list = new ArrayList<>();
        list.add(DbTransactionManagerTest.bidiLogger(1001, 5001, 40));
        list.add(DbTransactionManagerTest.bidiLogger(1002, 5002, 7));
        final byte[] xlsx = ExportFormatCreator.getExcelFileFromAcousticLoggerList(
                RuntimeEnvironment.getApplication(), Locale.ENGLISH, list);

        final Worksheet ws = (Worksheet) new Workbook(new ByteArrayInputStream(xlsx)).getSheets().get(0);
        final List<Row> rows = ws.getRows();
        final String[] header = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.logger_table_colum_name);
        assertEquals(header[0], value(rows, 2, 0));
        assertEquals("1001", value(rows, 3, 0));
        assertEquals("1002", value(rows, 4, 0));
        // the newest level date is the first level column
        assertEquals("40", value(rows, 3, 11));
        assertEquals("7", value(rows, 4, 11));

        // nothing to export
        assertNull(ExportFormatCreator.getExcelFileFromAcousticLoggerList(
                RuntimeEnvironment.getApplication(), Locale.ENGLISH, new ArrayList<>()));
    }

    private static String value(final List<Row> rows, final int rowIndex, final int cell) {
        for (Row row : rows) {
            if (row.getIndex() == rowIndex) {
                final Cell c = row.getCells().get(cell);
                return c.getValue();
            }
        }
        return null;
    }
}
