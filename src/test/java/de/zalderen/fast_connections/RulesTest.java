/*
 * Checks single rules with fixed inputs against expected values worked out in advance. The
 * firmware update XML is parsed with device-class and state filters, and daylight saving time is
 * turned into the byte array for loggers and back. The leak state comes from 14 days of levels,
 * and coordinates become degree-minute-second text. Device time is counted in local seconds since
 * 2000 and carried big-endian. Further checks cover the Drulo XML export, the Drulo update item
 * and a repeater turned into a network master; tests that change the default locale or time zone
 * restore it in finally.
 */
package de.zalderen.fast_connections;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.PreferenceManager;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.XmlExporterDruloMeasurement;
import de.zalderen.fast_connections.model.firmware.FirmwareUpdate;
import de.zalderen.fast_connections.model.firmware.FirmwareUpdateParser;
import de.zalderen.fast_connections.model.firmware.UpdateDeviceDrulo;
import de.zalderen.fast_connections.model.firmware.UpdateDeviceInterface;
import de.zalderen.fast_connections.model.gps.LocationConverter;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LeakStateCalculator;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;
import de.zalderen.fast_connections.model.ioDevices.drulo.DruloMeasurementZKM;
import de.zalderen.fast_connections.model.ioDevices.nm.Network;
import de.zalderen.fast_connections.model.ioDevices.nm.NetworkDevice;
import de.zalderen.fast_connections.model.ioDevices.nm.NetworkMaster;
import de.zalderen.fast_connections.model.ioDevices.nm.RepeaterStation;

/**
 * The rules of the package: update XML, daylight saving time, leak state, coordinates, the
 * device time in seconds since 2000, the Drulo measurement export, update item types and network
 * stations.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Three SM entries: a STABLE one with every field, a TEST one the state filter drops, and a
     * STABLE one whose date cannot be parsed. The first sets "*" as maximum software version and
     * no app-version limit.
     */
    private static final String UPDATE_XML = "<updates>"
            + "<update type=\"SM\" state=\"STABLE\" date=\"01.03.2024 10:30\" cpu=\"2\"><vesion>218</vesion><vesionString>2.18</vesionString>"
            + "<targetSwVersion minVersion=\"1.00\" maxVersion=\"*\"/><targetHwVersion minVersion=\"1\" maxVersion=\"3\"/>"
            + "<description>Service Master 2.18</description><infoUrl title=\"Notes\">http://127.0.0.1/notes</infoUrl>"
            + "<downloadUrl format=\"bin\" type=\"http\">http://127.0.0.1:8080/sm.bin</downloadUrl></update>"
            + "<update type=\"SM\" state=\"TEST\" date=\"02.03.2024 10:30\"><vesion>219</vesion><vesionString>2.19</vesionString>"
            + "<targetSwVersion minVersion=\"1\" maxVersion=\"9\"/><targetHwVersion minVersion=\"1\" maxVersion=\"3\"/></update>"
            + "<update type=\"SM\" state=\"STABLE\" date=\"no date\"><vesion>220</vesion>"
            + "<targetSwVersion minVersion=\"1\" maxVersion=\"9\"/><targetHwVersion minVersion=\"1\" maxVersion=\"3\"/></update>"
            + "</updates>";

    @Test
    public void firmwareUpdateParserReadsTheUpdateFile() throws Exception {
        // The filters are lists, here one device class and one state.
        ArrayList<FirmwareUpdate> updates = FirmwareUpdateParser.getInstance().parseXmlUpdateFile(UPDATE_XML,
                Collections.singletonList("SM"), Collections.singletonList("STABLE"));
        // the TEST entry is filtered out, the one without a valid date skipped
        assertEquals(1, updates.size());
        FirmwareUpdate update = updates.get(0);
        assertEquals("SM", update.getTargetDeviceClass());
        assertEquals(218, update.getVersion());
        assertEquals("2.18", update.getVersionString());
        // "*" as maximum software version comes back as 999.
        assertEquals(999f, update.getMaxTargetSwVersion(), 0f);
        assertEquals(3f, update.getMaxTargetHwVersion(), 0f);
        assertEquals(2, update.getCpuNumber());
        // The XML gives no app-version limit, and the parser reports 999.
        assertEquals(999, update.getMaxAppVersion());
        assertEquals("http://127.0.0.1:8080/sm.bin", update.getDownloadUrl());
        assertEquals("bin", update.getDownloadUrlFormat());
        assertEquals("Notes", update.getInfoUrlTitel());
        // The date attribute is read day first, then month, so its second field 03 becomes
        // GregorianCalendar month index 2, with the 10:30 time kept.
        assertEquals(new GregorianCalendar(2024, 2, 1, 10, 30).getTime(), update.getUpdateDate());
    }

    private static byte[] dstBytes(int zone, int year, int month, int day) {
        // The zone ID picks the rule, and the reference time decides which switches lie ahead.
        return DayLightSavingTime.createDayLightSavingTime(zone)
                .getDayLightSavingTimeAsByteArray(new GregorianCalendar(year, month, day).getTimeInMillis());
    }

    @Test
    public void dayLightSavingTimeRules() {
        // last Sunday of March and October
        assertArrayEquals(new byte[] {1, 24, 3, 31, 24, 10, 27, 60, -60, 1, 1, 0, 1},
                dstBytes(DayLightSavingTime.DAY_LIGHT_SAVING_TIME_ZONE_ID_EUROPE, 2024, Calendar.JANUARY, 15));
        // a switch already passed moves to the next year
        byte[] europeJune = dstBytes(DayLightSavingTime.DAY_LIGHT_SAVING_TIME_ZONE_ID_EUROPE, 2024, Calendar.JUNE, 1);
        // Only bytes 1 to 6 are compared here, and bytes 1 to 12 for the USA case; byte 0 and the
        // rest are not checked there.
        assertArrayEquals(new byte[] {25, 3, 30, 24, 10, 27}, Arrays.copyOfRange(europeJune, 1, 7));
        // second Sunday of March, first Sunday of November
        byte[] usa = dstBytes(DayLightSavingTime.DAY_LIGHT_SAVING_TIME_ZONE_ID_USA, 2024, Calendar.JANUARY, 15);
        assertArrayEquals(new byte[] {24, 3, 10, 24, 11, 3, 60, -60, 0, 0, 0, 10}, Arrays.copyOfRange(usa, 1, 13));
        // Reading the USA bytes back yields the USA zone ID again.
        assertEquals(DayLightSavingTime.DAY_LIGHT_SAVING_TIME_ZONE_ID_USA,
                DayLightSavingTime.getDayLightSavingTimeFromByteArray(usa).getDayLightSavingTimeZoneID());

        // fixed dates come back as fixed dates
        DayLightSavingTime fixed = new DayLightSavingTime(new GregorianCalendar(2030, 3, 5, 14, 0).getTime(),
                new GregorianCalendar(2030, 8, 20).getTime());
        // The fixed switches use month indexes 3 and 8, and the first has a time of 14:00.
        byte[] fixedBytes = fixed.getDayLightSavingTimeAsByteArray(new GregorianCalendar(2030, 0, 1).getTimeInMillis());
        DayLightSavingTime back = DayLightSavingTime.getDayLightSavingTimeFromByteArray(fixedBytes);
        assertEquals(DayLightSavingTime.RULE_FIXED_DATE, back.getRuleForDate());
        // The first switch comes back at midnight of its day, so the 14:00 time of day does not
        // survive the byte array.
        assertEquals(new GregorianCalendar(2030, 3, 5).getTimeInMillis(), back.getFirstSwitchDate());
        assertEquals(new GregorianCalendar(2030, 8, 20).getTimeInMillis(), back.getSecondSitchDate());

        // a short array from the logger means no daylight saving time
        DayLightSavingTime none = DayLightSavingTime.getDayLightSavingTimeFromByteArray(new byte[5]);
        // An array too short, here 5 zero bytes, yields the not-set zone instead of an exception.
        assertEquals(DayLightSavingTime.DAY_LIGHT_SAVING_TIME_ZONE_ID_NOT_SET, none.getDayLightSavingTimeZoneID());
    }

    /**
     * Builds one level per day, counting back from a fixed day; from index gapAfter on, each day
     * moves two more days back, leaving a hole. With gapAfter 1 the first level sits on the start
     * day and the second three days earlier; with 99 all 14 days stay consecutive.
     */
    private static HashMap<LevelDate, AzLoggerLevel> levels(int days, int level, int gapAfter) {
        HashMap<LevelDate, AzLoggerLevel> map = new HashMap<>();
        // Month index 4; a fixed start day keeps the results independent of when the test runs.
        long day = new GregorianCalendar(2024, 4, 20).getTimeInMillis();
        for (int i = 0; i < days; i++) {
            long time = day - (i + (i >= gapAfter ? 2 : 0)) * 86400000L;
            LevelDate date = new LevelDate(time);
            map.put(date, new AzLoggerLevel((short) level, (short) 0, date));
        }
        return map;
    }

    @Test
    public void leakStateFromTheDailyLevels() {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // The preferences are initialised because the test reads getLeakStateDays from them at the
        // end.
        PreferenceManager.getInstance().initPreferenceManager(activity, "de.zalderen.aza_oad");
        // With zero ground noise, a constant daily level of 5 gives state 0, 12 gives 1 and 40
        // gives 2.
        assertEquals(0, LeakStateCalculator.calculateLeakState14(levels(14, 5, 99), 0, 0));
        assertEquals(1, LeakStateCalculator.calculateLeakState14(levels(14, 12, 99), 0, 0));
        assertEquals(2, LeakStateCalculator.calculateLeakState14(levels(14, 40, 99), 0, 0));
        // the ground noise is taken off every level
        assertEquals(0, LeakStateCalculator.calculateLeakState14(levels(14, 40, 99), 0, 35));
        // a gap of more than 25 hours ends the series: one day at 19 alone is only suspicious
        assertEquals(1, LeakStateCalculator.calculateLeakState14(levels(14, 19, 1), 0, 0));
        // The same level 19 over 14 unbroken days gives state 2, against 1 with the gap, so the
        // length of the series counts.
        assertEquals(2, LeakStateCalculator.calculateLeakState14(levels(14, 19, 99), 0, 0));
        // The preferences report 14 as the number of leak state days.
        assertEquals(14, PreferenceManager.getInstance().getLeakStateDays());
    }

    @Test
    public void locationConverterWritesDegreesMinutesSeconds() {
        Locale old = Locale.getDefault();
        // The default locale is switched to US for the two calls and restored in finally so other
        // tests keep theirs.
        Locale.setDefault(Locale.US);
        try {
            // 0.5125 × 60 = 30.75 gives 30 minutes, and 0.75 × 60 = 45 gives the seconds.
            assertEquals("12\u00B0 30' 45\"", LocationConverter.decimalToDMS(12.5125));
            // Negative input signs each part: 0.26 × 60 = 15.6 gives -15', and 0.6 × 60 = 36 gives
            // -36".
            assertEquals("-8\u00B0 -15' -36\"", LocationConverter.decimalToDMS(-8.26));
        } finally {
            Locale.setDefault(old);
        }
    }

    @Test
    public void locationConverterCarriesRoundedSecondsIntoMinutes() {
        // 0.999999 × 60 = 59.99994 minutes, and 0.99994 × 60 ≈ 59.996 seconds round to 60. The
        // carry makes 60 minutes and then one more degree, giving 13° 0' 0".
        assertEquals("13\u00B0 0' 0\"", LocationConverter.decimalToDMS(12.999999));
        // The carry works the same way for negative input.
        assertEquals("-13\u00B0 0' 0\"", LocationConverter.decimalToDMS(-12.999999));
    }

    @Test
    public void deviceTimeIsLocalSecondsSince2000() {
        TimeZone old = TimeZone.getDefault();
        // A fixed GMT+1 default zone makes the local results below predictable; it is restored in
        // finally.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+01:00"));
        try {
            // local midnight of 1 January 2000
            assertEquals(0, DateUtils.computeTimeInSecondFrom2000(946681200000L));
            long time = new GregorianCalendar(2024, 4, 20, 6, 30, 15).getTimeInMillis();
            int seconds = DateUtils.computeTimeInSecondFrom2000(time);
            // 8906 whole days since the start of 2000 give 8906 × 86400 = 769478400 s, and 6:30:15
            // adds 23415 s, for 769501815.
            assertEquals(769501815, seconds);
            // Converting the seconds back must give the same millisecond instant in the same
            // default zone.
            assertEquals(time, DateUtils.computeTimeFrom2000(seconds).getTimeInMillis());
            // The real-time conversion and its inverse must cancel out.
            assertEquals(seconds, Utility.getTimeInSecondsFrom2000(Utility.getRealTimeInSecondsFrom2000(seconds)));
            // the devices carry it high byte first
            assertEquals(seconds, Utility.byteArrayToInt(Utility.intToByteArray(seconds)));
            // 769501815 is 0x2DDDAA77, so the bytes run from most to least significant.
            assertArrayEquals(new byte[] {0x2D, (byte) 0xDD, (byte) 0xAA, 0x77}, Utility.intToByteArray(seconds));
        } finally {
            TimeZone.setDefault(old);
        }
    }

    @Test
    public void druloExportWritesThePipeMaterialUnderItsTag() throws Exception {
        DruloMeasurementZKM measurement = new DruloMeasurementZKM("7", "Test", "Drulo 1", 1, 0, 0, 0, 3600);
        measurement.setInfoMeasuringPoint("Shaft 4");
        measurement.setInfoPipeMaterial("PE");
        String xml = XmlExporterDruloMeasurement.getInstance().writeListToXmlString(measurement);
        // The whole XML is passed as the assertion message, so a failure shows what was written.
        assertTrue(xml, xml.contains("<MeasuringPoint>Shaft 4</MeasuringPoint>"));
        assertTrue(xml, xml.contains("<PipeMaterial>PE</PipeMaterial>"));
    }

    @Test
    public void druloUpdateItemReportsTheDruloType() {
        assertEquals(UpdateDeviceInterface.DEVICE_TYPE_DRULO, new UpdateDeviceDrulo("00:11:22:33:44:55", "Drulo 1").getType());
    }

    @Test
    public void networkAndGpsSensorKindsDiffer() {
        // Only the inequality of the two constants is checked, not their values.
        assertNotEquals(NetworkDevice.GPS_SENSOR_NETWORK, NetworkDevice.GPS_SENSOR_GPS);
    }

    @Test
    public void repeaterMadeMasterKeepsItsNetworkInTheServerSettings() {
        Network network = new Network("N7", "Town", "R1");
        // Adding the repeater at position 0 returns a NetworkMaster; the cast would throw
        // ClassCastException for any other type.
        NetworkMaster master = (NetworkMaster) network.addNetworkDevice(0, new RepeaterStation("N7", "N7-3"));
        // The master gets ID N7-1 even though the repeater was created as N7-3.
        assertEquals("N7-1", master.getNetworkDeviceID());
        // The network ID N7 is carried into the master's server settings.
        assertEquals("N7", master.getServerSettings().getNetworkID());
    }
}
