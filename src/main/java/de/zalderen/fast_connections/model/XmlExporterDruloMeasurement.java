/*
 * Turns one DruloMeasurement into an XML document and either writes it to a file or returns it as
 * a String. Both public entry points create a fresh XmlSerializer, open the document, hand it to
 * writeListToXml and then close the document. writeListToXml emits a root element holding five
 * fixed settings sections, plus one extra section when the measurement is a ZKM or EKM subtype,
 * whose value arrays are joined with "|". Every leaf element goes through writeTag, which also
 * adds indentation and line breaks while the static formatFile flag is true. The class is a lazily
 * created singleton, and its writing methods are synchronized on that single instance.
 */
package de.zalderen.fast_connections.model;

import android.util.Xml;

import de.zalderen.fast_connections.model.ioDevices.drulo.DruloMeasurement;
import de.zalderen.fast_connections.model.ioDevices.drulo.DruloMeasurementEKM;
import de.zalderen.fast_connections.model.ioDevices.drulo.DruloMeasurementZKM;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringWriter;

import org.xmlpull.v1.XmlSerializer;

public class XmlExporterDruloMeasurement {
    /**
     * Created on the first getInstance call and kept from then on; together with the private
     * constructor this is the only instance the class hands out.
     */
    private static XmlExporterDruloMeasurement instance;

    // If the File will be formated
    public static boolean formatFile = true;

    /**
     * Passed as the namespace argument to every startTag, endTag and attribute call in this class,
     * so all elements and attributes share it.
     */
    public static final String NAMESPACE = "";

    // Start
    public static final String DRULO_START_TAG = "DruloMobileMeasurement";
    /**
     * Attribute names on the root element; the values written for them are DRULO_PROGRAMM_VERSION
     * and DRULO_FILE_VERSION_1 below.
     */
    public static final String ATTRIBUTE_PROGRAMM_NAME = "Program";
    public static final String ATTRIBUTE_FILE_VERSION = "Version";

    // Start
    public static final String DRULO_PROGRAMM_VERSION = "DruloApp";
    /**
     * Fixed value of the root Version attribute; the same string is written for plain, ZKM and EKM
     * exports alike.
     */
    public static final String DRULO_FILE_VERSION_1 = "File version 1.0";

    // Section
    public static final String DRULO_MEASUREMENT_PARAMETER_SECTION_TAG_DS = "Measurement-Settings";
    /**
     * Section tag names; each section wraps one group of leaf elements and, when formatting, is
     * indented by one TAB.
     */
    public static final String DRULO_MEASUREMENT_PARAMETER_SECTION_TAG_PS = "PressureSettings";
    public static final String DRULO_MEASUREMENT_PARAMETER_SECTION_TAG_CS = "ChartSettings";
    public static final String DRULO_MEASUREMENT_PARAMETER_SECTION_TAG_GPSS = "GpsSettings";
    public static final String DRULO_MEASUREMENT_PARAMETER_SECTION_TAG_IS = "InfoSettings";

    // Measurement-Settings
    public static final String DRULO_MEASUREMENT_PARAMETER_MEASUREMENT_DATABASE_ID = "DatabaseID";
    /**
     * Leaf tag names of the Measurement-Settings section, written in the order the writeTag calls
     * appear, not in declaration order.
     */
    public static final String DRULO_MEASUREMENT_PARAMETER_MEASUREMENT_NAME = "MeasurementName";
    public static final String DRULO_MEASUREMENT_PARAMETER_DRULODEVICE_NAME = "DruloDeviceName";
    public static final String DRULO_MEASUREMENT_PARAMETER_PRESSURE_SENSOR = "PressureSensor";
    public static final String DRULO_MEASUREMENT_PARAMETER_MEASURED_VALUES_COUNT = "MeasuredValuesCount";
    public static final String DRULO_MEASUREMENT_PARAMETER_DEVICE_START_ADDRESS = "DeviceStartAddress";
    public static final String DRULO_MEASUREMENT_PARAMETER_DEVICE_END_ADDRESS = "DeviceEndAddress";
    public static final String DRULO_MEASUREMENT_PARAMETER_BATTERY_VOLTAGE = "BatteryVoltage";

    // PressureSettings
    public static final String DRULO_MEASUREMENT_PARAMETER_PRESSURE_START = "PressureMax";
    public static final String DRULO_MEASUREMENT_PARAMETER_PRESSURE_END = "PressureMin";
    public static final String DRULO_MEASUREMENT_PARAMETER_PRESSURE_DELTA = "PressureDelta";

    // Chart Settings
    public static final String DRULO_MEASUREMENT_PARAMETER_LIQUID_TIGHT = "LiquidTight";
    /**
     * Leaf tag names of the ChartSettings section.
     */
    public static final String DRULO_MEASUREMENT_PARAMETER_CHART_SCALE_MODE_PRESSURE = "ChartScaleModePressure";
    public static final String DRULO_MEASUREMENT_PARAMETER_CHART_SCALE_MODE_TEMPERATURE = "ChartScaleModeTemperature";
    public static final String DRULO_MEASUREMENT_PARAMETER_SHOW_PRESSURE_CURVE = "ShowPressureCurve";
    public static final String DRULO_MEASUREMENT_PARAMETER_SHOW_TEMPERATURE_CURVE = "ShowTemperatureCurve";

    // GPS Settings
    public static final String DRULO_MEASUREMENT_PARAMETER_GPS_TIME = "GpsTime";
    public static final String DRULO_MEASUREMENT_PARAMETER_GPS_SENSOR = "GpsSensor";
    public static final String DRULO_MEASUREMENT_PARAMETER_LONGITUDE = "Longitude";
    public static final String DRULO_MEASUREMENT_PARAMETER_LATITUDE = "Latitude";
    public static final String DRULO_MEASUREMENT_PARAMETER_ALTITUDE = "Altitude";

    // Info Settings
    public static final String DRULO_MEASUREMENT_PARAMETER_INFO_CUSTOMER_NAME = "CustomerName";
    public static final String DRULO_MEASUREMENT_PARAMETER_INFO_MEASUREMENT_AREA = "MeasurementArea";
    public static final String DRULO_MEASUREMENT_PARAMETER_INFO_MEASURING_POINT = "MeasuringPoint";
    public static final String DRULO_MEASUREMENT_PARAMETER_INFO_PIPE_MATERIAL = "PipeMaterial";
    public static final String DRULO_MEASUREMENT_PARAMETER_INFO_MEMO = "Memo";
    public static final String DRULO_MEASUREMENT_PARAMETER_INFO_DATE = "Date";
    public static final String DRULO_MEASUREMENT_PARAMETER_INFO_JOB_NUMBER = "JobNumber";
    public static final String DRULO_MEASUREMENT_PARAMETER_INFO_PRESSURE_TEST_NUMBER = "PressureTestNumber";
    public static final String DRULO_MEASUREMENT_PARAMETER_INFO_NOMINAL_WIDTH = "NominalWidth";


    //Drulo mobile ZKM
    public static final String DRULO_MEASUREMENT_ZKM_PARAMETER_SECTION_TAG_ZKM_S = "ZKM-Settings";
    /**
     * Tags used only inside the ZKM-Settings section, which is written only for
     * DruloMeasurementZKM instances.
     */
    public static final String DRULO_MEASUREMENT_ZKM_PARAMETER_AVERAGE_STEP = "AverageStep";
    public static final String DRULO_MEASUREMENT_ZKM_PARAMETER_TEMPERATURE_SAVED = "TemperatureSaved";
		/**
		 * These strings equal the EKM start and end time tags; in the output the two are told
		 * apart only by their enclosing section.
		 */
		public static final String DRULO_MEASUREMENT_ZKM_PARAMETER_START_TIME = "StartTime";
		public static final String DRULO_MEASUREMENT_ZKM_PARAMETER_END_TIME = "EndTime";
		public static final String DRULO_MEASUREMENT_ZKM_PARAMETER_INTERVAL_TIME = "IntervalTime";
    public static final String DRULO_MEASUREMENT_ZKM_PARAMETER_MEASUREMENT_VAlUES = "MeasurementValues";
    public static final String DRULO_MEASUREMENT_ZKM_PARAMETER_TEMPERATURE_VALUES = "TemperatureValues";

    //Drulo mobile EKM
    public static final String DRULO_MEASUREMENT_EKM_PARAMETER_SECTION_TAG_EKM_S = "EKM-Settings";
    /**
     * Tags used only inside the EKM-Settings section, which is written only for
     * DruloMeasurementEKM instances.
     */
    public static final String DRULO_MEASUREMENT_EKM_PARAMETER_MIN_PRESSURE_LIMIT = "MinPressureLimit";
    public static final String DRULO_MEASUREMENT_EKM_PARAMETER_MAX_PRESSURE_LIMIT = "MaxPressureLimit";
		public static final String DRULO_MEASUREMENT_EKM_PARAMETER_START_TIME = "StartTime";
		public static final String DRULO_MEASUREMENT_EKM_PARAMETER_END_TIME = "EndTime";
    public static final String DRULO_MEASUREMENT_EKM_PARAMETER_MEASUREMENT_VAlUES = "MeasurementValues";

    /**
     * Whitespace emitted as text nodes only while formatFile is true: TAB indents section tags,
     * DOUBLE_TAB indents leaf elements, and NEW_LINE ends each line.
     */
    public static final String TAB = "\t";
    public static final String DOUBLE_TAB = "\t\t";
    public static final String NEW_LINE = "\n";

    /**
     * Lazily creates the singleton; being synchronized, two threads calling at once cannot each
     * construct their own instance.
     */
    public static synchronized XmlExporterDruloMeasurement getInstance() {
        if (instance == null) {
            instance = new XmlExporterDruloMeasurement();
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain an exporter.
     */
    private XmlExporterDruloMeasurement() {

    }

    /*--------------------------------------Init for serialize-------------------------------------*/

    /**
     * Convert the measurement object to xml and write it in a file.
     *
     * @param file
     *            - the the final xml file
     * @param druloMeasurement
     *            - the measurement object to convert to a xml file
     * @throws IOException
     *             - Exception for convert
     * @throws NullPointerException
     *             - Exception for convert
     */
    public synchronized void writeListToXmlFile(File file, DruloMeasurement druloMeasurement)
            throws IOException, NullPointerException {
        // Both arguments are checked before the FileOutputStream is opened, so a null argument
        // throws NullPointerException without creating or truncating the file.
        if (null != druloMeasurement && null != file) {
            // Create file + writer
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    new FileOutputStream(file), "UTF-8"));
            // Opening the FileOutputStream above replaces any existing content of the file; the
            // finally block closes the writer, flushing its buffer, both on success and when
            // serialization throws, so a failure partway leaves the XML written up to that point
            // in the file.
            try {
                // init serializer
                XmlSerializer serializer = Xml.newSerializer();
                // A new serializer is made per call, so no serializer state carries over between
                // exports; the bytes themselves are encoded by the UTF-8 OutputStreamWriter, so
                // the encoding named in startDocument must stay in agreement with it.
                serializer.setOutput(writer);

                // start xml doc
                serializer.startDocument("UTF-8", true);

                // write list to xml
                writeListToXml(serializer, druloMeasurement);

                // end xml doc
                serializer.endDocument();
            } finally {
                // close
                writer.close();
            }
        } else {
            // Reached when either argument is null; the exception carries no message.
            throw new NullPointerException();
        }
    }

    /**
     * Convert the measurement object to xml and write it in a String.
     *
     * @param druloMeasurement
     *            - the measurement object to convert to a xml String
     * @return the String
     * @throws IOException
     *             - Exception for convert
     * @throws NullPointerException
     *             - Exception for convert
     */
    public synchronized String writeListToXmlString(DruloMeasurement druloMeasurement)
            throws IOException, NullPointerException {
        // Only the measurement is checked; a null argument throws NullPointerException before any
        // serializer is created.
        if (null != druloMeasurement) {
            // Create writer
            StringWriter sw = new StringWriter();

            // init serializer
            XmlSerializer serializer = Xml.newSerializer();
            // The whole document is built in this in-memory StringWriter, so there is no stream to
            // close afterwards.
            serializer.setOutput(sw);

            // start xml doc
            serializer.startDocument("UTF-8", true);

            // write list to xml
            writeListToXml(serializer, druloMeasurement);

            // end xml doc
            serializer.endDocument();

            // get String
            String xml = sw.toString();
            // The serialized text is encoded to UTF-8 bytes and decoded back, and the String from
            // that round trip is what the caller receives.
            byte[] b = xml.getBytes("UTF-8");
            String s = new String(b, "UTF-8");

            // return xml String
            return s;
        } else {
            // Reached only for a null measurement; the exception carries no message.
            throw new NullPointerException();
        }
    }

    /**
     * Convert the measurement and write it in the serializer.
     *
     * @param serializer
     *            - the serialsizer object
     * @param druloMeasurement
     *            - the measurement object to convert
     * @throws IOException
     *             - Exception for convert
     */
    private synchronized void writeListToXml(XmlSerializer serializer,
                                             DruloMeasurement druloMeasurement) throws IOException {

        // Start tag
        if (formatFile)
            serializer.text(NEW_LINE);
        // The newline written just before puts the root on its own line after the XML declaration;
        // the root has no indentation, sections get one TAB and leaf elements two.
        serializer.startTag(NAMESPACE, DRULO_START_TAG);
        // Both root attributes are written directly after startTag and before any text or child,
        // since XmlSerializer accepts attributes only on the start tag still open.
        serializer.attribute(NAMESPACE, ATTRIBUTE_PROGRAMM_NAME, DRULO_PROGRAMM_VERSION);
        serializer.attribute(NAMESPACE, ATTRIBUTE_FILE_VERSION, DRULO_FILE_VERSION_1);

        // Write new-lines for formated file
        if (formatFile)
            serializer.text(NEW_LINE);
        // Indent for the first section; every section repeats the pattern TAB, start tag, NEW_LINE
        // at its opening and TAB, end tag, NEW_LINE at its close.
        if (formatFile)
            serializer.text(TAB);

        // Measurement-Settings
        serializer.startTag(NAMESPACE, DRULO_MEASUREMENT_PARAMETER_SECTION_TAG_DS);
        // Leaf elements follow in a fixed order; numeric getters are turned into text with
        // String.valueOf, while the name strings are passed as they are, so a null name ends up as
        // an empty element through writeTag.
        if (formatFile)
            serializer.text(NEW_LINE);

        // MeasurementDatabaseID
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_MEASUREMENT_DATABASE_ID,
                druloMeasurement.getMeasurementDatabaseID(), DOUBLE_TAB, NEW_LINE);

        // MeasurementName
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_MEASUREMENT_NAME,
                druloMeasurement.getMeasurementName(), DOUBLE_TAB, NEW_LINE);

        // DruloDeviceName
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_DRULODEVICE_NAME,
                druloMeasurement.getDruloDeviceName(), DOUBLE_TAB, NEW_LINE);

        // PressureSensor
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_PRESSURE_SENSOR,
                String.valueOf(druloMeasurement.getPressureSensor()), DOUBLE_TAB, NEW_LINE);

        // Measured values count
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_MEASURED_VALUES_COUNT,
                String.valueOf(druloMeasurement.getMeasuredValuesCount()), DOUBLE_TAB, NEW_LINE);

        // Device start Address
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_DEVICE_START_ADDRESS,
                String.valueOf(druloMeasurement.getDeviceStartAddress()), DOUBLE_TAB, NEW_LINE);

        // Device end Address
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_DEVICE_END_ADDRESS,
                String.valueOf(druloMeasurement.getDeviceEndAddress()), DOUBLE_TAB, NEW_LINE);

        // BatteryVoltage
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_BATTERY_VOLTAGE,
                String.valueOf(druloMeasurement.getBatteryVoltage()), DOUBLE_TAB, NEW_LINE);

        // The TAB lines the section end tag up with its start tag; the NEW_LINE after it ends the
        // line before the next section.
        if (formatFile)
            serializer.text(TAB);
        serializer.endTag(NAMESPACE, DRULO_MEASUREMENT_PARAMETER_SECTION_TAG_DS);
        if (formatFile)
            serializer.text(NEW_LINE);

        // PressureSettings
        if (formatFile)
            serializer.text(TAB);
        // Three pressure values; getPressureStart is written under the PressureMax tag and
        // getPressureEnd under PressureMin, and the tag strings are what appear in the file.
        serializer.startTag(NAMESPACE, DRULO_MEASUREMENT_PARAMETER_SECTION_TAG_PS);
        if (formatFile)
            serializer.text(NEW_LINE);

        // Pressure Max
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_PRESSURE_START,
                String.valueOf(druloMeasurement.getPressureStart()), DOUBLE_TAB, NEW_LINE);

        // Pressure Min
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_PRESSURE_END,
                String.valueOf(druloMeasurement.getPressureEnd()), DOUBLE_TAB, NEW_LINE);

        // Pressure Delta
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_PRESSURE_DELTA,
                String.valueOf(druloMeasurement.getPressureDelta()), DOUBLE_TAB, NEW_LINE);

        if (formatFile)
            serializer.text(TAB);
        serializer.endTag(NAMESPACE, DRULO_MEASUREMENT_PARAMETER_SECTION_TAG_PS);
        if (formatFile)
            serializer.text(NEW_LINE);

        // ChartSettings
        if (formatFile)
            serializer.text(TAB);
        // Chart display settings; each getter result becomes text through String.valueOf, which
        // for a boolean getter gives true or false.
        serializer.startTag(NAMESPACE, DRULO_MEASUREMENT_PARAMETER_SECTION_TAG_CS);
        if (formatFile)
            serializer.text(NEW_LINE);

        // LiquidTight
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_LIQUID_TIGHT,
                String.valueOf(druloMeasurement.getLiquidTight()), DOUBLE_TAB, NEW_LINE);

        // ChartScaleModePressure
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_CHART_SCALE_MODE_PRESSURE,
                String.valueOf(druloMeasurement.getChartScaleModePressure()), DOUBLE_TAB, NEW_LINE);

        // ChartScaleModeTemperature
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_CHART_SCALE_MODE_TEMPERATURE,
                String.valueOf(druloMeasurement.getChartScaleModeTemperature()), DOUBLE_TAB,
                NEW_LINE);

        // ShowPressureCurve
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_SHOW_PRESSURE_CURVE,
                String.valueOf(druloMeasurement.isShowPressureCurve()), DOUBLE_TAB, NEW_LINE);

        // ShowTemperatureCurve
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_SHOW_TEMPERATURE_CURVE,
                String.valueOf(druloMeasurement.isShowTemperatureCurve()), DOUBLE_TAB, NEW_LINE);

        if (formatFile)
            serializer.text(TAB);
        serializer.endTag(NAMESPACE, DRULO_MEASUREMENT_PARAMETER_SECTION_TAG_CS);
        if (formatFile)
            serializer.text(NEW_LINE);

        // GpsSettings
        if (formatFile)
            serializer.text(TAB);
        // GPS section; the GpsTime element is present in every export, even when the measurement
        // has no time.
        serializer.startTag(NAMESPACE, DRULO_MEASUREMENT_PARAMETER_SECTION_TAG_GPSS);
        if (formatFile)
            serializer.text(NEW_LINE);

        // GpsTime
        if (null != druloMeasurement.getGpsTime()) {
            // A present GPS time is written as the number its getTime() returns, not as formatted
            // date text.
            writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_GPS_TIME,
                    String.valueOf(druloMeasurement.getGpsTime().getTime()), DOUBLE_TAB, NEW_LINE);
        } else {
            // Without a GPS time the element is still written, with empty content, so the section
            // always holds the same five elements.
            writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_GPS_TIME, "", DOUBLE_TAB, NEW_LINE);
        }

        // GpsSensor
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_GPS_SENSOR,
                String.valueOf(druloMeasurement.getGpsSensor()), DOUBLE_TAB, NEW_LINE);

        // Longitude
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_LONGITUDE,
                String.valueOf(druloMeasurement.getLongitude()), DOUBLE_TAB, NEW_LINE);

        // Latitude
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_LATITUDE,
                String.valueOf(druloMeasurement.getLatitude()), DOUBLE_TAB, NEW_LINE);

        // Altitude
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_ALTITUDE,
                String.valueOf(druloMeasurement.getAltitude()), DOUBLE_TAB, NEW_LINE);

        if (formatFile)
            serializer.text(TAB);
        serializer.endTag(NAMESPACE, DRULO_MEASUREMENT_PARAMETER_SECTION_TAG_GPSS);
        if (formatFile)
            serializer.text(NEW_LINE);

        // InfoSettings
        if (formatFile)
            serializer.text(TAB);
        // Free-text info fields are passed straight to writeTag, so each null string becomes an
        // empty element instead of being skipped.
        serializer.startTag(NAMESPACE, DRULO_MEASUREMENT_PARAMETER_SECTION_TAG_IS);
        if (formatFile)
            serializer.text(NEW_LINE);

        // Customer Name
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_INFO_CUSTOMER_NAME,
                druloMeasurement.getInfoCustomerName(), DOUBLE_TAB, NEW_LINE);

        // Measurement Area
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_INFO_MEASUREMENT_AREA,
                druloMeasurement.getInfoMeasurementArea(), DOUBLE_TAB, NEW_LINE);

        // MeasuringPoint
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_INFO_MEASURING_POINT,
                druloMeasurement.getInfoMeasuringPoint(), DOUBLE_TAB, NEW_LINE);

        // Pipe Material
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_INFO_PIPE_MATERIAL,
                druloMeasurement.getInfoPipeMaterial(), DOUBLE_TAB, NEW_LINE);

        // Memo
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_INFO_MEMO,
                druloMeasurement.getInfoMemo(), DOUBLE_TAB, NEW_LINE);

        // Date
        if (null != druloMeasurement.getInfoDate()) {
            // The info date follows the same rule as GpsTime: its getTime() value when present, an
            // empty element otherwise.
            writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_INFO_DATE,
                    String.valueOf(druloMeasurement.getInfoDate().getTime()), DOUBLE_TAB, NEW_LINE);
        } else {
            writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_INFO_DATE, "", DOUBLE_TAB, NEW_LINE);
        }

        // Job Number
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_INFO_JOB_NUMBER,
                druloMeasurement.getInfoJobNumber(), DOUBLE_TAB, NEW_LINE);

        // Pressure Test Number
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_INFO_PRESSURE_TEST_NUMBER,
                druloMeasurement.getInfoPressureTestNumber(), DOUBLE_TAB, NEW_LINE);

        // Nominal Width
        writeTag(serializer, DRULO_MEASUREMENT_PARAMETER_INFO_NOMINAL_WIDTH,
                druloMeasurement.getInfoNominalWidth(), DOUBLE_TAB, NEW_LINE);

        if (formatFile)
            serializer.text(TAB);
        serializer.endTag(NAMESPACE, DRULO_MEASUREMENT_PARAMETER_SECTION_TAG_IS);
        if (formatFile)
            serializer.text(NEW_LINE);
        // Check object type
        if (druloMeasurement instanceof DruloMeasurementZKM) {// ZKM
            // At most one subtype section is added: ZKM is tested first, and a measurement that is
            // neither ZKM nor EKM gets only the five common sections before the root closes.
            if (formatFile)
                serializer.text(TAB);
            // ZKM-Settings sits at the same indentation level as the common sections, as the last
            // child of the root.
            serializer.startTag(NAMESPACE, DRULO_MEASUREMENT_ZKM_PARAMETER_SECTION_TAG_ZKM_S);
            if (formatFile)
                serializer.text(NEW_LINE);

            // write more parameters for DruloMeasurementZKM

            writeTag(serializer, DRULO_MEASUREMENT_ZKM_PARAMETER_AVERAGE_STEP, String.valueOf(((DruloMeasurementZKM) druloMeasurement)
                    .getAverageStep()), DOUBLE_TAB, NEW_LINE);
            
            writeTag(serializer, DRULO_MEASUREMENT_ZKM_PARAMETER_TEMPERATURE_SAVED, String
                    .valueOf(((DruloMeasurementZKM) druloMeasurement).isTemperatureSaved()),
                    DOUBLE_TAB, NEW_LINE);
            
            // Start, end and interval times go through String.valueOf without a null check, so if
            // a getter returns a null object the text null is written, unlike the empty element
            // used for GpsTime and Date.
            writeTag(serializer, DRULO_MEASUREMENT_ZKM_PARAMETER_START_TIME, String
		      .valueOf(((DruloMeasurementZKM) druloMeasurement).getStartTime()), DOUBLE_TAB, NEW_LINE);
          
            writeTag(serializer, DRULO_MEASUREMENT_ZKM_PARAMETER_END_TIME, String
		      .valueOf(((DruloMeasurementZKM) druloMeasurement).getEndTime()), DOUBLE_TAB, NEW_LINE);
          
            writeTag(serializer, DRULO_MEASUREMENT_ZKM_PARAMETER_INTERVAL_TIME, String
		      .valueOf(((DruloMeasurementZKM) druloMeasurement).getIntervalTime()), DOUBLE_TAB, NEW_LINE);

            // MeasurementValues, separated by "|"
            int[] values = ((DruloMeasurementZKM) druloMeasurement)
                    .getMeasurementVaues();

            // The array is joined into one text node, e.g. {12, 7, 30} becomes 12|7|30; a null or
            // empty array writes an empty MeasurementValues element, so the tag is present either
            // way.
            if (null != values && values.length > 0) {
                // values.length * 2 is only a starting capacity, one digit plus one separator per
                // value; for {12, 7, 30} it is 6 while 12|7|30 needs 7 characters, so the builder
                // simply grows.
                StringBuilder sb = new StringBuilder(values.length * 2);
                for (int i = 0; i < values.length; i++) {
                    // The first value gets no leading separator, so n values yield n - 1 pipes and
                    // no pipe at either end.
                    if (i == 0) {
                        sb.append(values[i]);
                    } else {
                        sb.append("|");
                        sb.append(values[i]);
                    }

                }
                writeTag(serializer, DRULO_MEASUREMENT_ZKM_PARAMETER_MEASUREMENT_VAlUES, sb
                        .toString(), DOUBLE_TAB, NEW_LINE);
            } else {
                writeTag(serializer, DRULO_MEASUREMENT_ZKM_PARAMETER_MEASUREMENT_VAlUES, "", DOUBLE_TAB,
                        NEW_LINE);
            }

            // TemperatureValues, separated by "|"
            int[] tempValues = ((DruloMeasurementZKM) druloMeasurement)
                    .getTemperatureValues();
            // Same joining as for the measurement values, e.g. {215, 216} becomes 215|216; this
            // runs whatever isTemperatureSaved returned above, and a null or empty array writes an
            // empty TemperatureValues element.
            if (null != tempValues && tempValues.length > 0) {
                StringBuilder sb2 = new StringBuilder(tempValues.length * 2);
                for (int i = 0; i < tempValues.length; i++) {
                    if (i == 0) {
                        sb2.append(tempValues[i]);
                    } else {
                        sb2.append("|");
                        sb2.append(tempValues[i]);
                    }

                }
                writeTag(serializer,DRULO_MEASUREMENT_ZKM_PARAMETER_TEMPERATURE_VALUES , sb2
                        .toString(), DOUBLE_TAB, NEW_LINE);
            } else {
                writeTag(serializer, DRULO_MEASUREMENT_ZKM_PARAMETER_TEMPERATURE_VALUES, "", DOUBLE_TAB,
                        NEW_LINE);
            }

            // Closes ZKM-Settings with the same TAB, end tag, NEW_LINE pattern as the common
            // sections.
            if (formatFile)
                serializer.text(TAB);
            serializer.endTag(NAMESPACE, DRULO_MEASUREMENT_ZKM_PARAMETER_SECTION_TAG_ZKM_S);
            if (formatFile)
                serializer.text(NEW_LINE);
        } else if (druloMeasurement instanceof DruloMeasurementEKM) {// EKM
            // The EKM section carries the two pressure limits, start and end times and the
            // measurement values, with no interval time and no temperature values.
            if (formatFile)
                serializer.text(TAB);
            serializer.startTag(NAMESPACE, DRULO_MEASUREMENT_EKM_PARAMETER_SECTION_TAG_EKM_S);
            if (formatFile)
                serializer.text(NEW_LINE);

            // write more parameters for DruloMeasurementEKM

            writeTag(serializer, DRULO_MEASUREMENT_EKM_PARAMETER_MIN_PRESSURE_LIMIT, String
                    .valueOf(((DruloMeasurementEKM) druloMeasurement).getMinPressureLimit()),
                    DOUBLE_TAB, NEW_LINE);
            
            writeTag(serializer, DRULO_MEASUREMENT_EKM_PARAMETER_MAX_PRESSURE_LIMIT, String
                    .valueOf(((DruloMeasurementEKM) druloMeasurement).getMaxPressureLimit()),
                    DOUBLE_TAB, NEW_LINE);
            
            // Start and end times are turned into text the same way as in the ZKM section, through
            // String.valueOf without a null check.
            writeTag(serializer, DRULO_MEASUREMENT_EKM_PARAMETER_START_TIME, String
              	      .valueOf(((DruloMeasurementEKM) druloMeasurement).getStartTime()), DOUBLE_TAB, NEW_LINE);
            
          writeTag(serializer, DRULO_MEASUREMENT_EKM_PARAMETER_END_TIME, String
              	      .valueOf(((DruloMeasurementEKM) druloMeasurement).getEndTime()), DOUBLE_TAB, NEW_LINE);

          
            // MeasurementValues, separated by "|"
            int[] values = ((DruloMeasurementEKM) druloMeasurement)
                    .getMeasurementVaues();

            // Same "|" joining as for ZKM; negative values keep their sign, so {0, -3} becomes
            // 0|-3, and a null or empty array writes an empty element.
            if (null != values && values.length > 0) {
                StringBuilder sb = new StringBuilder(values.length * 2);
                for (int i = 0; i < values.length; i++) {
                    if (i == 0) {
                        sb.append(values[i]);
                    } else {
                        sb.append("|");
                        sb.append(values[i]);
                    }

                }
                writeTag(serializer, DRULO_MEASUREMENT_EKM_PARAMETER_MEASUREMENT_VAlUES, sb.toString(),
                        DOUBLE_TAB, NEW_LINE);
            } else {
                writeTag(serializer, DRULO_MEASUREMENT_EKM_PARAMETER_MEASUREMENT_VAlUES, "", DOUBLE_TAB,
                        NEW_LINE);
            }
            if (formatFile)
                serializer.text(TAB);
            serializer.endTag(NAMESPACE, DRULO_MEASUREMENT_EKM_PARAMETER_SECTION_TAG_EKM_S);
            // After this only the root end tag follows, written with no indentation in front of
            // it.
            if (formatFile)
                serializer.text(NEW_LINE);
        }

        // End root tag
        serializer.endTag(NAMESPACE, DRULO_START_TAG);
    }

    /**
     * Set an tag with an value, with <TAG>VALUE</TAG>.
     *
     * @param serializer
     *            - the serialsizer object
     * @param tag
     *            - the name of the tag
     * @param value
     *            - the value inside the tag
     * @param formatBegin
     *            - the format sting before the tag
     * @param formatEnd
     *            - the format sting after tag
     * @throws IOException
     *             - Exception for convert
     */
    private void writeTag(XmlSerializer serializer, String tag, String value, String formatBegin,
                          String formatEnd) throws IOException {
        // formatBegin and formatEnd are emitted only while formatFile is true; with it on,
        // writeTag(s, "Memo", "x", DOUBLE_TAB, NEW_LINE) gives two tabs, <Memo>x</Memo> and a line
        // break, and with it off just <Memo>x</Memo>.
        if (formatFile)
            serializer.text(formatBegin);
        serializer.startTag(NAMESPACE, tag);
        // A null value still produces a matching start and end tag with empty text, so callers
        // never have to skip a tag; characters such as < and & in the value are escaped by the
        // serializer's text method.
        if (null != value) {
            serializer.text(value);
        } else {
            serializer.text("");
        }
        serializer.endTag(NAMESPACE, tag);
        if (formatFile)
            serializer.text(formatEnd);
    }
}
