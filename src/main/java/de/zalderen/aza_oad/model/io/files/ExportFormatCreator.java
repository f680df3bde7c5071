/*
 * Builds an xlsx workbook in memory from a list of acoustic loggers and returns its bytes. The
 * builder first gathers the distinct level dates of all loggers and orders them. It then creates
 * the cell formats and writes a merged title row and a header row. Last it writes one row per
 * logger: fixed columns for serial, leak colour, receive time, direction arrow, levels, info and
 * GPS, then one level column per collected date. Private helpers turn coordinates into
 * direction-labelled strings and read the app version for the workbook subject.
 */
package de.zalderen.aza_oad.model.io.files;

import android.content.Context;
import android.os.Build;

import com.syterel.office.spreadsheet.Cell;
import com.syterel.office.spreadsheet.Font;
import com.syterel.office.spreadsheet.MergedCell;
import com.syterel.office.spreadsheet.Workbook;
import com.syterel.office.spreadsheet.Worksheet;
import com.syterel.office.spreadsheet.styles.CellFormat;
import com.syterel.office.spreadsheet.styles.Fill;
import com.syterel.office.spreadsheet.styles.ForegroundColor;
import com.syterel.office.spreadsheet.styles.PatternFill;
import com.syterel.office.spreadsheet.styles.PatternType;

import de.zalderen.aza_oad.R;
import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.MyApplication;
import de.zalderen.fast_connections.model.Utility;
import de.zalderen.fast_connections.model.gps.LocationConverter;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LevelDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class ExportFormatCreator {

    /**
     * File name suffixes for the export formats; the bytes returned by
     * getExcelFileFromAcousticLoggerList are an xlsx workbook, matching FILE_ENDING_EXCEL.
     */
    public static final  String FILE_ENDING_PROVIDER = ".provider";
    public static final  String FILE_ENDING_EXCEL = ".xlsx";
    public static final  String FILE_ENDING_PDF = ".pdf";
    public static final  String FILE_ENDING_PNG = ".png";

    /**
     * Returns the serialized workbook, or null for an empty list or when anything throws while
     * building. In ws.set the first argument is the 1-based column and the second the 1-based row:
     * title in row 1, headers in row 2, loggers from row 3 on.
     */
    public static byte[] getExcelFileFromAcousticLoggerList(
            final Context context,
            final Locale locale,
            final ArrayList<AcousticLogger> acousticLoggers){

        try {
            // An empty list yields null rather than a workbook with only headers; a null list
            // throws, which the catch also turns into null.
            if (acousticLoggers.size() <= 0)
                return null;

            String timestamp = DateUtils.getInstance().formatDateTime(System.currentTimeMillis());

            // This subject with the current date and time is also the workbook title and the text
            // of the merged title cell.
            String subjectString = Utility.getStringValue(context, R.string.email_sending_subject_value) + " " + timestamp;
            ArrayList<LevelDate> timeStampList = new ArrayList<LevelDate>();
            // Collects the union of level dates over all non-null loggers, deduplicated with
            // contains, so a date shared by several loggers gets one column; loggers with dates
            // {A,B} and {B,C} give three columns A, B, C.
            for (AcousticLogger acousticLogger : acousticLoggers) {
                if (acousticLogger != null) {
                    HashMap<LevelDate, AzLoggerLevel> levelHashMap = acousticLogger.getLevel();
                    if (levelHashMap != null && levelHashMap.size() > 0) {
                        for (LevelDate ld : levelHashMap.keySet()) {
                            if (!timeStampList.contains(ld))
                                timeStampList.add(ld);
                        }
                    }
                }
            }
            // Sorts by the natural order of LevelDate and then reverses it, so date columns run
            // from the greatest date to the smallest; lists of zero or one entry need no ordering.
            if (timeStampList.size() >= 2) {
                Collections.sort(timeStampList);
                Collections.reverse(timeStampList);
            }

            Workbook workbook = new Workbook();
            workbook.setTitle(subjectString);
            workbook.setCreated(new Date());
            workbook.setCreator(Build.MANUFACTURER + " / " + Build.MODEL);
            // getPackageInfo returns an empty string on failure, which leaves the subject as the
            // prefix and a space.
            workbook.setSubject("AZA-OAD " + getPackageInfo());

            // Large bold font for the title cell; cfAttention below only makes text bold and is
            // used for every header cell.
            Font fontTitle = new Font();
            fontTitle.setSize(22);
            fontTitle.setName("Arial");
            fontTitle.setBold(true);
            CellFormat cfTitle = new CellFormat();
            cfTitle.setFont(fontTitle);

            Font fontAttention = new Font();
            fontAttention.setBold(true);
            CellFormat cfAttention = new CellFormat();
            cfAttention.setFont(fontAttention);


            // PatternFills
            ForegroundColor fgColorRed = new ForegroundColor();
            // Colours are RGB hex strings; the three solid fills built from them colour the leak
            // state cells red, yellow and green.
            fgColorRed.setColor("FF0000");
            ForegroundColor fgColorYellow = new ForegroundColor();
            fgColorYellow.setColor("E2E54B");
            ForegroundColor fgColorGreen = new ForegroundColor();
            fgColorGreen.setColor("009733");

            PatternFill fillRed = new PatternFill();
            fillRed.setType(PatternType.SOLID);
            fillRed.setForegroundColor(fgColorRed);

            PatternFill fillYellow = new PatternFill();
            fillYellow.setType(PatternType.SOLID);
            fillYellow.setForegroundColor(fgColorYellow);

            PatternFill fillGreen = new PatternFill();
            fillGreen.setType(PatternType.SOLID);
            fillGreen.setForegroundColor(fgColorGreen);



            // CellFormats
            Fill cellFormatFillRed = new Fill();
            cellFormatFillRed.setPattern(fillRed);
            Fill cellFormatFillYellow = new Fill();
            cellFormatFillYellow.setPattern(fillYellow);
            Fill cellFormatFillGreen = new Fill();
            cellFormatFillGreen.setPattern(fillGreen);

            // Each of these formats sets setApplyFill(true) so the fill takes effect in the cell
            // style.
            CellFormat cellFormatRed = new CellFormat();
            cellFormatRed.setFill(cellFormatFillRed);
            cellFormatRed.setApplyFill(true);
            CellFormat cellFormatYellow = new CellFormat();
            cellFormatYellow.setFill(cellFormatFillYellow);
            cellFormatYellow.setApplyFill(true);
            CellFormat cellFormatGreen = new CellFormat();
            cellFormatGreen.setFill(cellFormatFillGreen);
            cellFormatGreen.setApplyFill(true);



            // One sheet holds all of the data.
            Worksheet ws = new Worksheet("AZ-Logger");
            workbook.getSheets().add(ws);
            // Merges the first 26 columns of row 1 so the long title spans them.
            MergedCell mergedCellE2T2 = new MergedCell("A1:Z1");
            ws.getMergedCells().add(mergedCellE2T2);

            Cell title = new Cell(workbook.getTitle());
            title.setFormat(cfTitle);
            ws.set(1, 1, title);

            //=================================================================
            // Tabellenkopf
            //=================================================================
            String[] headerNames = context.getResources().getStringArray(R.array.logger_table_colum_name);
            // Headers are written only when the string array has at least seven names (indexes 0
            // to 6); info, latitude, longitude and altitude headers come from separate strings,
            // with colons stripped from the GPS labels, and columns 1 to 11 match the fixed data
            // columns of each logger row.
            if(headerNames.length>6) {
                Cell headerSerialNumber = new Cell(headerNames[0]);
                headerSerialNumber.setFormat(cfAttention);
                ws.set(1, 2, headerSerialNumber);
                Cell headerLeak = new Cell(headerNames[1]);
                headerLeak.setFormat(cfAttention);
                ws.set(2, 2, headerLeak);
                Cell headerReceiveTime = new Cell(headerNames[2]);
                headerReceiveTime.setFormat(cfAttention);
                ws.set(3, 2, headerReceiveTime);
                Cell headerAplycation = new Cell(headerNames[3]);
                headerAplycation.setFormat(cfAttention);
                ws.set(4, 2, headerAplycation);
                Cell headerBaseLevel = new Cell(headerNames[4]);
                headerBaseLevel.setFormat(cfAttention);
                ws.set(5, 2, headerBaseLevel);
                Cell headerActualLow = new Cell(headerNames[5]);
                headerActualLow.setFormat(cfAttention);
                ws.set(6, 2, headerActualLow);
                Cell headerActualHigh = new Cell(headerNames[6]);
                headerActualHigh.setFormat(cfAttention);
                ws.set(7, 2, headerActualHigh);

                Cell headerInfo = new Cell(Utility.getStringValue(context, R.string.menu_info));
                headerInfo.setFormat(cfAttention);
                ws.set(8, 2, headerInfo);

                Cell headerLatitude = new Cell(Utility.getStringValue(context, R.string.dialog_gps_info_latitude).replaceAll(":", ""));
                headerLatitude.setFormat(cfAttention);
                ws.set(9, 2, headerLatitude);
                Cell headerLongitude = new Cell(Utility.getStringValue(context, R.string.dialog_gps_info_longitude).replaceAll(":", ""));
                headerLongitude.setFormat(cfAttention);
                ws.set(10, 2, headerLongitude);
                Cell headerAltitude = new Cell(Utility.getStringValue(context, R.string.dialog_gps_info_altitude).replaceAll(":", ""));
                headerAltitude.setFormat(cfAttention);
                ws.set(11, 2, headerAltitude);



                // TimeStamps für die Leckageinformationen als Zellen
                int i = 0;
                // Date headers start at column 12, one per collected date in sorted order, the
                // same order and offset the level values use below.
                for (LevelDate levelDate : timeStampList) {
                    Cell timeStamp = new Cell(DateUtils.getInstance().formatDate(levelDate.getTime()));
                    timeStamp.setFormat(cfAttention);
                    ws.set(12 + i, 2, timeStamp);

                    // i is raised after each write, so at most 16301 date columns are written, up
                    // to column 16312, within the 16384-column limit of an xlsx sheet.
                    if (++i > (16300))
                        break;

                }
            }

            // Datensätze
            int rowCount = 2;
            // rowCount starts at the header row and is raised before each logger, so the first
            // logger lands in row 3; columCount is reset to 1 for every row.
            int columCount;
            for(AcousticLogger logger: acousticLoggers){


                rowCount++;
                columCount = 1;

                // Seriennummer
                Cell cellSerial = new Cell(logger.getSerialNumber());
                ws.set(columCount, rowCount, cellSerial);
                columCount++;

               // Leck: 0 = grün, 1 = gelb, 2 = rot
                switch (logger.getLeakState()){
                    // Leak states 0, 1 and 2 give an empty green, yellow or red cell; any other
                    // value leaves the cell unset, yet the column counter still moves on.
                    case 0:
                        Cell leakageCellfgColorGreen = new Cell();
                        leakageCellfgColorGreen.setFormat(cellFormatGreen);
                        ws.set(columCount, rowCount, leakageCellfgColorGreen);
                        break;
                    case 1:
                        Cell leakageCellfgColorYellow = new Cell();
                        leakageCellfgColorYellow.setFormat(cellFormatYellow);
                        ws.set(columCount, rowCount, leakageCellfgColorYellow);
                        break;
                    case 2:
                        Cell leakageCellfgColorRed = new Cell();
                        leakageCellfgColorRed.setFormat(cellFormatRed);
                        ws.set(columCount, rowCount, leakageCellfgColorRed);
                        break;
                }
                columCount++;

                // Empfangszeit
                Cell cellRecTime = new Cell(DateUtils.getInstance().formatDateTime(logger.getDateTimeReciver().getTime()));
                // The receive time carries date and time, unlike the date-only header cells.
                ws.set(columCount, rowCount, cellRecTime);
                columCount++;

               // Aplikation
                if((logger.getAplyfication()) == 0){
                    // An application value of 0 gives an up arrow, any other value a down arrow.
                    Cell cellArrow = new Cell("↑");
                    ws.set(columCount, rowCount, cellArrow);
                }else
                {
                    Cell cellArrow = new Cell("↓");
                    ws.set(columCount, rowCount, cellArrow);
                }
                columCount++;

                // Baselevel
                Cell cellbaseLevel = new Cell(String.format(locale, "%d", logger.getBaseLevel()));
                // Numbers are written as locale-formatted text cells, not as numeric cells.
                ws.set(columCount, rowCount, cellbaseLevel);
                columCount++;

                // Untere Frequenz
                Cell cellbaseActuallowFrequenzy = new Cell(String.format(locale, "%d", logger.getActualLow()));
                ws.set(columCount, rowCount, cellbaseActuallowFrequenzy);
                columCount++;

                // Obere Frequenz
                Cell cellHIghFrequenzy = new Cell(String.format(locale,"%d", logger.getActualHigh()));
                ws.set(columCount, rowCount, cellHIghFrequenzy);
                columCount++;


                // Infos
                Cell cellInfo = new Cell(logger.getInfoText());
                ws.set(columCount, rowCount, cellInfo);
                columCount++;


                // GPS Daten
                Cell cellLatitude = new Cell(formatLatitude(context,logger.getLatitude()));
                // Coordinates go through the helpers below, which leave the cell empty for the
                // -999 marker.
                ws.set(columCount, rowCount, cellLatitude);
                columCount++;

                Cell cellLongitude = new Cell(formatLongitude(context, logger.getLongitude()));
                ws.set(columCount, rowCount, cellLongitude);
                columCount++;

                Cell cellAltitude = new Cell(formatAltitude(context, locale, logger.getAltitude()));
                ws.set(columCount, rowCount, cellAltitude);
                columCount++;

                // Level values start at column 12, right after altitude, and follow timeStampList,
                // so each value sits under its date header; "---" marks a date for which this
                // logger has no level.
                int i = 0;
                for (LevelDate levelDate : timeStampList) {
                    AzLoggerLevel azLoggerLevel = logger.getLevelForDate(levelDate);
                    String value = "---";
                    if (azLoggerLevel != null) {
                        value = String.format(locale, "%d", azLoggerLevel.getLevel());
                    }
                    Cell loggerLeveladDateCell = new Cell(value);
                    ws.set(columCount + i, rowCount, loggerLeveladDateCell);

                    // Same 16301-column cap as the header row, which keeps values aligned with
                    // their headers.
                    if (++i > (16300))
                        break;
                }

                // Stops after row 1000001, below the 1048576-row limit of an xlsx sheet.
                if(rowCount > 1000000)
                    break;
            }
            // The workbook is serialized only after every cell is set.
            return workbook.getBytes();
        }
        catch (Exception ex){
            // Any exception while building ends in null, the same result callers get for an empty
            // list.
            return null;
        }
    }

    /**
     * Writes the absolute value in DMS form followed by the south or north label, so -12.5 becomes
     * decimalToDMS(12.5) plus the south label; exactly -999 gives an empty string.
     */
    private static String formatLatitude(final Context context, double value){
        String result = "";

        if(value == -999) {
            result = "";
        }else if(value < 0){
            result = LocationConverter.decimalToDMS(value * -1) + " " + Utility.getStringValue(context, R.string.dialog_gps_info_south_lable);
        }else{
            result = LocationConverter.decimalToDMS(value) + " " + Utility.getStringValue(context, R.string.dialog_gps_info_north_lable);
        }
        return result;
    }

    /**
     * Same scheme as formatLatitude, with the west label for negative values and east otherwise;
     * exactly -999 gives an empty string.
     */
    private static String formatLongitude(final Context context, double value){
        String result = "";

        if(value == -999) {
            result = "";
        }else if(value < 0){
            result = LocationConverter.decimalToDMS(value * -1) + " " + Utility.getStringValue(context, R.string.dialog_gps_info_west_lable);
        }else{
            result = LocationConverter.decimalToDMS(value) + " " + Utility.getStringValue(context, R.string.dialog_gps_info_east_lable);
        }
        return result;
    }

    /**
     * Any value at or below -999 gives an empty string; otherwise the value has two decimals in
     * the given locale plus the short metre unit, so 12.5 with a German locale gives "12,50" and
     * the unit.
     */
    private static String formatAltitude(final Context context, final Locale locale, double value){
        String result = "";

        if(value <= -999 ){
            result = "";
        }else{
            result = String.format(locale, "%.2f", value) + " " + Utility.getStringValue(context, R.string.unit_meter_short);
        }

        return result;
    }


    /**
     * Joins the version code and name with " / "; any exception while reading them gives an empty
     * string.
     */
    private static String getPackageInfo(){
        String result = "";
        try {
            result = MyApplication.getAppVersionCode() + " / " +  MyApplication.getAppVersionName();
        }catch (Exception ex){
            result = "";
        }
        return result;
    }

}
