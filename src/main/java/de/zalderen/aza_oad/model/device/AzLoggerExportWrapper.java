/*
 * Turns one acoustic logger reading into a single pipe-separated text record for a water cloud
 * account. The record starts with fixed header and identity fields, then the logger's system info
 * and its receive time split into calendar fields. It continues with the logger's measurements and
 * position, and ends with one level and one quality value per day, walking backwards from the
 * receive date. Any null argument, a missing or empty level map, or any exception thrown while
 * building gives null instead of a partial record.
 */
package de.zalderen.aza_oad.model.device;

import de.zalderen.fast_connections.model.WaterCloudAccount;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LoggerSystemInfo;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;

/**
 * Has only static members and is abstract, so it is used without creating instances.
 */
public abstract class AzLoggerExportWrapper
{
    /**
     * Written into a field whose source value is absent; the network-number check below compares
     * against the same number as the long -999L.
     */
    public static final String NO_VALUE_AVALIBAL = "-999";

    /**
     * First field of every record, marking the record layout.
     */
    public static final String AZ_FILE_VERSION = "File_version_2.4";


    /**
     * Fields are joined by "|" in a fixed order that a reader of the record depends on; the last
     * field, wakeup mode, has no trailing separator.
     */
    public static String wrappLoggerForWaterCloud(AcousticLogger logger, WaterCloudAccount info, Date connectionTimeStamp)
    {
        String levelStringContent = "";
        String qualityStringContent = "";

        // All three arguments are required; if any is null the method goes straight to returning
        // null.
        if (logger != null && info != null && connectionTimeStamp != null)
        {
            try
            {
                StringBuilder result = new StringBuilder();

                String connectionTimestamp = String.valueOf(connectionTimeStamp.getTime());


                result.append(AZ_FILE_VERSION).append("|");
                result.append(connectionTimestamp).append("|");
                // Combines super user and device ID, e.g. super user 12 and device 7 give
                // "HW-12-7".
                result.append("HW-" + info.getSuperUserID() + "-" + info.getDeviceID()).append("|");
                result.append(String.valueOf(info.getSuperUserID())).append("|");

                LoggerSystemInfo systemInfo = logger.getSystemInfo();


                // The defaults keep all three system-info fields present as "-999" when the logger
                // has no system info, so later field positions do not shift.
                String softwareVersion = NO_VALUE_AVALIBAL;
                String hardwareVersion = NO_VALUE_AVALIBAL;
                String batteryVoltage = NO_VALUE_AVALIBAL;
                if (systemInfo != null)
                {
                    softwareVersion = String.valueOf(systemInfo.getSoftwareVersion());
                    hardwareVersion = String.valueOf(systemInfo.getHardwareVersion());
                    batteryVoltage = String.valueOf(systemInfo.getBatteryVoltage());
                }

                result.append(softwareVersion).append("|");
                result.append(hardwareVersion).append("|");
                result.append(batteryVoltage).append("|");


                // send logger level date
                Calendar calendar = new GregorianCalendar();

                calendar.setTime(logger.getDateTimeReciver());

                String hourOfDay = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
                String minute = String.valueOf(calendar.get(Calendar.MINUTE));
                String seconds = String.valueOf(calendar.get(Calendar.SECOND));
                String dayOfMonth = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
                // Calendar.MONTH is zero-based and no zero padding is added, so the 5th of March
                // at 14:07:09 is written as "14|7|9|5|2|".
                String month = String.valueOf(calendar.get(Calendar.MONTH));
                String year = String.valueOf(calendar.get(Calendar.YEAR));


                result.append(hourOfDay).append("|");
                result.append(minute).append("|");
                result.append(seconds).append("|");
                result.append(dayOfMonth).append("|");
                result.append(month).append("|");
                result.append(year).append("|");

                String netid = String.valueOf(logger.getNetworkNumber());

                // A network number of -999 means none is set; the serial number is then written in
                // its place, so it appears in two fields.
                if (logger.getNetworkNumber() == -999L)
                {
                    netid = String.valueOf(logger.getSerialNumber());
                }
                result.append(netid).append("|");
                result.append(String.valueOf(logger.getSerialNumber())).append("|");

                result.append(String.valueOf(logger.getLeakState())).append("|");

                result.append(String.valueOf(logger.getBaseLevel())).append("|");
                result.append(String.valueOf(logger.getAplyfication())).append("|");


                result.append(String.valueOf(logger.getActualLow())).append("|");
                result.append(String.valueOf(logger.getActualHigh())).append("|");

                result.append(String.valueOf(logger.getLatitude())).append("|");
                result.append(String.valueOf(logger.getLongitude())).append("|");
                result.append(String.valueOf(logger.getAltitude())).append("|");

                String version = String.valueOf(logger.getDayVersionAsStringNumber());
                result.append(version).append("|");

                String infoText = logger.getInfoText();


                // An empty info text becomes "-999" so the field is never blank; a null info text
                // throws here and ends in the catch, giving null.
                if (infoText.equalsIgnoreCase(""))
                {
                    infoText = NO_VALUE_AVALIBAL;
                }
                result.append(infoText).append("|");


                HashMap<?, ?> levelMap = logger.getLevel();

                // Without level entries no record is returned at all.
                if (levelMap != null && levelMap.size() > 0)
                {
                    // Sorting and reversing do not affect the output; only the list's size is
                    // used, setting how many days are looked up. Collections.sort throws
                    // ClassCastException for values that are not mutually comparable, which also
                    // ends in null.
                    ArrayList levelArrayList = new ArrayList(levelMap.values());
                    Collections.sort(levelArrayList);
                    Collections.reverse(levelArrayList);

                    for (int i = 0; i < levelArrayList.size(); i++)
                    {
                        // Each pass queries the calendar's current day, starting at the receive
                        // date. With three map entries and a receive date of the 10th, days 10, 9
                        // and 8 are queried.
                        LevelDate levelDate = new LevelDate(calendar.getTimeInMillis());

                        AzLoggerLevel azLoggerLevel = logger.getLevelForDate(levelDate);

                        if (azLoggerLevel != null)
                        {
                            // Every value gets a trailing "-", so levels 40 and 35 followed by an
                            // unsupported day give "40-35-112-", with one entry per day in both
                            // strings.
                            levelStringContent += String.valueOf(azLoggerLevel.getLevel()) + "-";
                            qualityStringContent += String.valueOf(azLoggerLevel.getQuality()) + "-";
                        } else
                        {
                            //logger don't support level for this date;
                            levelStringContent += "112-";
                            qualityStringContent += "112-";
                        }
                        // Stepping DAY_OF_MONTH back by one also crosses month and year borders.
                        calendar.add(Calendar.DAY_OF_MONTH, -1);
                    }
                    result.append(levelStringContent).append("|");
                    result.append(qualityStringContent).append("|");

                    result.append(String.valueOf(logger.getBatteryVoltage())).append("|");
                    result.append(logger.getWakeupMode());


                    return result.toString();
                }

            } catch (Exception e)
            {

            }

        }

        // Reached for null arguments, a missing or empty level map, or a swallowed exception.
        return null;
    }







}
