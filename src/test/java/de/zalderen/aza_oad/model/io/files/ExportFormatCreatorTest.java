package de.zalderen.aza_oad.model.io.files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syterel.office.spreadsheet.Font;
import com.syterel.office.spreadsheet.Workbook;
import com.syterel.office.spreadsheet.Worksheet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;

/**
 * J6: the logger.xlsx of the e-mail export is a spreadsheet package that opens again with its
 * title, header, logger rows, level columns and styles.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportFormatCreatorTest {

    @Test
    public void loggerExportOpensWithCellsAndStyles() throws Exception {
        LevelDate day1 = new LevelDate(1700000000000L);
        LevelDate day2 = new LevelDate(1700086400000L);
        HashMap<LevelDate, AzLoggerLevel> levels = new HashMap<LevelDate, AzLoggerLevel>();
        levels.put(day1, new AzLoggerLevel((short) 37, (short) 1, day1));
        HashMap<LevelDate, AzLoggerLevel> otherLevels = new HashMap<LevelDate, AzLoggerLevel>();
        otherLevels.put(day2, new AzLoggerLevel((short) 12, (short) 1, day2));
        ArrayList<AcousticLogger> loggers = new ArrayList<AcousticLogger>();
        loggers.add(new AcousticLogger(4711, new Date(), new Date(), 2, 0, 10, 20, 30, "Main & 5th", "1", levels));
        loggers.add(new AcousticLogger(4712, new Date(), new Date(), 0, 1, 11, 21, 31, "", "1", otherLevels));

        // The screens give DateUtils its context before anything is formatted.
        DateUtils.getInstance().setContext(RuntimeEnvironment.getApplication());
        byte[] bytes = ExportFormatCreator.getExcelFileFromAcousticLoggerList(RuntimeEnvironment.getApplication(), Locale.ENGLISH, loggers);
        assertNotNull(bytes);

        Set<String> parts = new HashSet<String>();
        ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(bytes));
        for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
            parts.add(entry.getName());
        }
        for (String part : new String[] { "[Content_Types].xml", "_rels/.rels", "xl/workbook.xml", "xl/_rels/workbook.xml.rels", "xl/worksheets/sheet1.xml", "xl/styles.xml", "docProps/core.xml" }) {
            assertTrue(part, parts.contains(part));
        }

        Workbook workbook = new Workbook(new ByteArrayInputStream(bytes));
        Worksheet sheet = (Worksheet) workbook.getSheets().get(0);
        assertEquals("AZ-Logger", sheet.getName());
        assertEquals("A1:Z1", sheet.getMergedCells().get(0).getReference());
        assertTrue(sheet.get(1, 1).getValue().startsWith("AZ logger data "));
        assertEquals(workbook.getTitle(), sheet.get(1, 1).getValue());
        Font title = sheet.get(1, 1).getFormat().getFont();
        assertTrue(title.isBold());
        assertEquals(22, title.getSize(), 0);
        assertEquals("Arial", title.getName());

        assertEquals("Serial no.", sheet.get(1, 2).getValue());
        assertTrue(sheet.get(1, 2).getFormat().getFont().isBold());
        assertEquals("4711", sheet.get(1, 3).getValue());
        assertEquals("4712", sheet.get(1, 4).getValue());
        assertEquals("FF0000", sheet.get(2, 3).getFormat().getFill().getPattern().getForegroundColor().getColor());
        assertEquals("009733", sheet.get(2, 4).getFormat().getFill().getPattern().getForegroundColor().getColor());
        assertNull(sheet.get(2, 3).getValue());
        assertEquals("Main & 5th", sheet.get(8, 3).getValue());

        // Level columns from L, newest date first; "---" where a logger has no level that day.
        assertEquals("---", sheet.get(12, 3).getValue());
        assertEquals("37", sheet.get(13, 3).getValue());
        assertEquals("12", sheet.get(12, 4).getValue());
        assertEquals("---", sheet.get(13, 4).getValue());
    }
}
