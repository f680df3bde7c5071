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
 * The parts ExportFormatCreatorTest leaves out: logger.xlsx is a complete spreadsheet package,
 * and its merged title, fonts and leak fills come back when it is opened.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportWorkbookPackageTest {

    @Test
    public void loggerExportKeepsPackagePartsAndStyles() throws Exception {
        ArrayList<AcousticLogger> loggers = new ArrayList<AcousticLogger>();
        loggers.add(new AcousticLogger(4711, new Date(), new Date(), 2, 0, 10, 20, 30, "Main & 5th", "1", new HashMap<LevelDate, AzLoggerLevel>()));
        loggers.add(new AcousticLogger(4712, new Date(), new Date(), 0, 1, 11, 21, 31, "", "1", new HashMap<LevelDate, AzLoggerLevel>()));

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
        // nothing set on the page setup: automatic page breaks keep their default, on
        assertTrue(sheet.getPageSetupProperties().isShowAutoPageBreaks());
        assertEquals("A1:Z1", sheet.getMergedCells().get(0).getReference());
        assertTrue(sheet.get(1, 1).getValue().startsWith("AZ logger data "));
        assertEquals(workbook.getTitle(), sheet.get(1, 1).getValue());
        Font title = sheet.get(1, 1).getFormat().getFont();
        assertTrue(title.isBold());
        assertEquals(22, title.getSize(), 0);
        assertEquals("Arial", title.getName());

        assertTrue(sheet.get(1, 2).getFormat().getFont().isBold());
        assertEquals("FF0000", sheet.get(2, 3).getFormat().getFill().getPattern().getForegroundColor().getColor());
        assertEquals("009733", sheet.get(2, 4).getFormat().getFill().getPattern().getForegroundColor().getColor());
        assertNull(sheet.get(2, 3).getValue());
        assertEquals("Main & 5th", sheet.get(8, 3).getValue());
    }
}
