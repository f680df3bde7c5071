package de.zalderen.aza_oad.model.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Document;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.DocumentBuilderFactory;

import de.zalderen.aza_oad.model.db.DbTransactionManagerTest;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;

/**
 * XmlDataSaver writes logger.azXml for the given loggers.
 */
@RunWith(RobolectricTestRunner.class)
public class XmlDataSaverTest {

    @Test
    public void writesTheLoggerFile() throws Exception {
        final ArrayList<AcousticLogger> list = new ArrayList<>();
        list.add(DbTransactionManagerTest.bidiLogger(1001, 5001, 40));
        list.add(null);
        list.add(new AcousticLogger(777, new Date(DbTransactionManagerTest.TODAY), new Date(DbTransactionManagerTest.TODAY),
                0, 0, 1, 2, 0, "old", AcousticLogger.ONE_DAY_VERSION, null));
        final File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "export/logger.azXml");
        XmlDataSaver.getInstance().writeListToXmlFile(file.getPath(), list);
        // written twice: the second run replaces the file
        XmlDataSaver.getInstance().writeListToXmlFile(file.getPath(), list);

        final Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
        assertEquals(XmlDataSaver.AZ_LOGGER_FILE, doc.getDocumentElement().getTagName());
        // the null entry is skipped
        assertEquals(2, doc.getElementsByTagName(XmlDataSaver.AZ_LOGGER).getLength());
        assertEquals("1001", doc.getElementsByTagName(XmlDataSaver.AZ_SERIALNUMBER).item(0).getTextContent());
        assertEquals("old", doc.getElementsByTagName(XmlDataSaver.AZ_LOGGER_INFO).item(1).getTextContent());
        assertTrue(doc.getElementsByTagName(XmlDataSaver.AZ_PEGEL).getLength() >= 14);
        assertEquals(7, doc.getElementsByTagName(XmlDataSaver.BI_DAY_TIME_DAY).getLength());
    }
}
