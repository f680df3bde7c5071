/*
 * Abstract base for a recorded measurement: identifiers and a device memory range fixed at
 * construction, plus settable pressure summary, chart scales, GPS position, descriptive info
 * fields and curve visibility flags. The constructor marks GPS as unset with the -999 value and an
 * empty sensor name, and hides both curves. Both pressure setters keep pressureDelta in step.
 * writeToParcel and the Parcel constructor exchange every field in one fixed order, with null
 * dates sent as -9999; a subclass calls super.writeToParcel first and super(source) first, so its
 * own fields follow the base block.
 */
package de.zalderen.fast_connections.model.ioDevices.drulo;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public abstract class DruloMeasurement implements Parcelable {
    /**
     * Written as the first string of the base block; the Parcel constructor reads and drops it so
     * the later reads stay aligned.
     */
    private static final String DB_OBJECT_VERSION_V1 = "DB_OBJECT_VERSION_V1";

    /**
     * Written in place of a null Date, since a long cannot carry null; a Date whose millisecond
     * value is exactly -9999 therefore reads back as null.
     */
    private static final int NO_PARCELABLE_VALUE_SET = -9999;
    /**
     * Placed in longitude and latitude by the constructor to mark that no position has been set;
     * altitude starts at 0 instead.
     */
    public static final int NO_GPS_VALE_SET = -999;


    //Constants for temperature and pressure scale

    public static final int TEMPERATURE_SCALE_CELSIUS = 20;
    public static final int TEMPERATURE_SCALE_FAHRENHEIT = 30;

    public static final int CHART_SCALE_PRESSURE_MILLI_BAR = 110;
    public static final int CHART_SCALE_PRESSURE_BAR = 100;
    public static final int CHART_SCALE_PRESSURE_PSI = 120;


    public static final int LIQUID_TIGHT_WATER = 1000;
    public static final double ACCELERATION_OF_GRAVITY = 9.80660;//m/s^2


    public static final String FILE_VERSION_ID_ANDROID_V1 = "FILE_VERSION_ID_ANDROID_V1";

    /**
     * Set only at construction, with no setter, and carried through the parcel unchanged.
     */
    private String measurementDatabaseID;
    private String measurementName;
    private String druloDeviceName;
    private int pressureSensor;
    private int measuredValuesCount;
    private int deviceStartAddress;//device memory space start index
    private int deviceEndAddress;//device memory space end index
    private int batteryVoltage;

    private float pressureStart;
    private float pressureEnd;
    /**
     * Derived rather than set directly: both pressure setters recompute it, and otherwise it is
     * only restored from the parcel.
     */
    private float pressureDelta;
    private double liquidTight;

    /**
     * Holds whatever int a caller sets, such as the CHART_SCALE_PRESSURE or TEMPERATURE_SCALE
     * constants; nothing here checks the value.
     */
    private int chartScaleModePressure;
    private int chartScaleModeTemperature;

    //gps and time
    private Date gpsTime;
    private String gpsSensor;
    private double longitude;
    private double latitude;
    private double altitude;

    //info
    private String infoCustomerName;
    private String infoMeasurementArea;
    private String infoMeasuringPoint;
    private String infoPipeMaterial;
    private String infoMemo;
    private Date infoDate;
    private String infoJobNumber;
    private String infoPressureTestNumber;
    private String infoNominalWidth;

    //curve visibility
    private boolean showPressureCurve;
    private boolean showTemperatureCurve;


    /**
     * Package-private, so only classes in this package, such as the subclass here, can build one.
     */
    DruloMeasurement(String measurementDatabaseID,
                     String measurementName,
                     String druloDeviceName,
                     int pressureSensor,
                     int measuredValuesCount,
                     int deviceStartAddress,
                     int deviceEndAddress,
                     int batteryVoltage) {
        this.measurementDatabaseID = measurementDatabaseID;
        this.measurementName = measurementName;
        this.druloDeviceName = druloDeviceName;
        this.pressureSensor = pressureSensor;
        this.measuredValuesCount = measuredValuesCount;
        this.deviceStartAddress = deviceStartAddress;
        this.deviceEndAddress = deviceEndAddress;
        this.batteryVoltage = batteryVoltage;

        this.gpsSensor = "";        //no gps position set
        this.longitude = NO_GPS_VALE_SET;
        this.latitude = NO_GPS_VALE_SET;
        // Altitude starts at 0 rather than at the sentinel, in line with setAltitude, which never
        // stores a value below 0.
        this.altitude = 0.0d;

        this.showPressureCurve = false;
        this.showTemperatureCurve = false;
    }

    public void setPressureStart(float pressureStart) {
        this.pressureStart = pressureStart;
        // Uses the current pressureEnd, so the two setters may run in either order and the delta
        // is right once both have run. Example: start 2.5 then end 1.0 gives 1.5; before the end
        // is set, the delta is taken against 0.
        this.pressureDelta = Math.abs(pressureEnd - pressureStart);
    }

    public void setPressureEnd(float pressureEnd) {
        this.pressureEnd = pressureEnd;
        this.pressureDelta = Math.abs(pressureEnd - pressureStart);
    }

    public void setLiquidTight(double liquidTight) {
        this.liquidTight = liquidTight;
    }

    public void setChartScaleModePressure(int chartScaleModePressure) {
        this.chartScaleModePressure = chartScaleModePressure;
    }

    public void setGpsTime(Date gpsTime) {
        this.gpsTime = gpsTime;
    }

    public void setGpsSensor(String gpsSensor) {
        // Null becomes "", the same value the constructor uses for no GPS sensor.
        if (gpsSensor == null) {
            this.gpsSensor = "";
        } else {
            this.gpsSensor = gpsSensor;
        }
    }


    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setAltitude(double altitude) {
        // Negative altitudes are clamped, so -12.5 is stored as 0, while zero and positive values
        // are kept unchanged.
        if (altitude < 0) {
            altitude = 0;
        }
        this.altitude = altitude;
    }

    public void setChartScaleModeTemperature(int chartScaleModeTemperature) {
        this.chartScaleModeTemperature = chartScaleModeTemperature;
    }

    public void setInfoCustomerName(String infoCustomerName) {
        this.infoCustomerName = infoCustomerName;
    }

    public void setInfoMeasurementArea(String infoMeasurementArea) {
        this.infoMeasurementArea = infoMeasurementArea;
    }

    public void setInfoMeasuringPoint(String infoMeasuringPoint) {
        this.infoMeasuringPoint = infoMeasuringPoint;
    }

    public void setInfoPipeMaterial(String infoPipeMaterial) {
        this.infoPipeMaterial = infoPipeMaterial;
    }

    public void setInfoMemo(String infoMemo) {
        this.infoMemo = infoMemo;
    }

    public void setInfoDate(Date infoDate) {
        this.infoDate = infoDate;
    }

    public void setInfoJobNumber(String infoJobNumber) {
        this.infoJobNumber = infoJobNumber;
    }

    public void setInfoPressureTestNumber(String infoPressureTestNumber) {
        this.infoPressureTestNumber = infoPressureTestNumber;
    }

    public void setInfoNominalWidth(String infoNominalWidth) {
        this.infoNominalWidth = infoNominalWidth;
    }

    /**
     * measurementName is the only constructor field with a setter; the others stay as built or as
     * restored from a parcel.
     */
    public void setMeasurementName(String measurementName) {
        this.measurementName = measurementName;
    }

    public String getMeasurementDatabaseID() {
        return measurementDatabaseID;
    }

    public String getMeasurementName() {
        return measurementName;
    }

    public String getDruloDeviceName() {
        return druloDeviceName;
    }

    public int getPressureSensor() {
        return pressureSensor;
    }

    public int getMeasuredValuesCount() {
        return measuredValuesCount;
    }

    public int getDeviceStartAddress() {
        return deviceStartAddress;
    }

    public int getDeviceEndAddress() {
        return deviceEndAddress;
    }

    public int getBatteryVoltage() {
        return batteryVoltage;
    }

    public float getPressureStart() {
        return pressureStart;
    }

    public float getPressureEnd() {
        return pressureEnd;
    }

    public float getPressureDelta() {
        return pressureDelta;
    }

    public double getLiquidTight() {
        return liquidTight;
    }

    public int getChartScaleModePressure() {
        return chartScaleModePressure;
    }

    public int getChartScaleModeTemperature() {
        return chartScaleModeTemperature;
    }

    public Date getGpsTime() {
        return gpsTime;
    }

    public String getGpsSensor() {
        return gpsSensor;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public String getInfoCustomerName() {
        return infoCustomerName;
    }

    public String getInfoMeasurementArea() {
        return infoMeasurementArea;
    }

    public String getInfoMeasuringPoint() {
        return infoMeasuringPoint;
    }

    public String getInfoPipeMaterial() {
        return infoPipeMaterial;
    }

    public String getInfoMemo() {
        return infoMemo;
    }

    public Date getInfoDate() {
        return infoDate;
    }

    public String getInfoJobNumber() {
        return infoJobNumber;
    }

    public String getInfoPressureTestNumber() {
        return infoPressureTestNumber;
    }

    public String getInfoNominalWidth() {
        return infoNominalWidth;
    }

    public boolean isShowPressureCurve() {
        return showPressureCurve;
    }

    public void setShowPressureCurve(boolean showPressureCurve) {
        this.showPressureCurve = showPressureCurve;
    }

    public boolean isShowTemperatureCurve() {
        return showTemperatureCurve;
    }

    public void setShowTemperatureCurve(boolean showTemperatureCurve) {
        this.showTemperatureCurve = showTemperatureCurve;
    }

    //ab hier alles um DB Objekte zu buendeln

    DruloMeasurement(Parcel source) {
        source.readString(); // version id, not checked
        // Every read mirrors writeToParcel field for field; a change on one side shifts every
        // later value into the wrong field.
        measurementDatabaseID = source.readString();

        measurementName = source.readString();
        druloDeviceName = source.readString();
        pressureSensor = source.readInt();
        measuredValuesCount = source.readInt();
        deviceStartAddress = source.readInt();
        deviceEndAddress = source.readInt();
        batteryVoltage = source.readInt();

        pressureStart = source.readFloat();
        pressureEnd = source.readFloat();
        pressureDelta = source.readFloat();
        liquidTight = source.readDouble();

        chartScaleModePressure = source.readInt();
        chartScaleModeTemperature = source.readInt();

        // Reverses the write-side encoding: -9999 becomes null, and any other long becomes a Date
        // with that millisecond value.
        long tempTime = source.readLong();
        if (tempTime == NO_PARCELABLE_VALUE_SET) {
            gpsTime = null;
        } else {
            gpsTime = new Date(tempTime);
        }

        gpsSensor = source.readString();
        longitude = source.readDouble();
        latitude = source.readDouble();
        altitude = source.readDouble();

        //info
        infoCustomerName = source.readString();
        infoMeasurementArea = source.readString();
        infoMeasuringPoint = source.readString();
        infoPipeMaterial = source.readString();
        infoMemo = source.readString();

        tempTime = source.readLong();
        if (tempTime == NO_PARCELABLE_VALUE_SET) {
            infoDate = null;
        } else {
            infoDate = new Date(tempTime);
        }

        infoJobNumber = source.readString();
        infoPressureTestNumber = source.readString();
        infoNominalWidth = source.readString();

        // The array must have length 2 like the one written, because Parcel.readBooleanArray
        // rejects a length mismatch; index 0 is the pressure flag and index 1 the temperature
        // flag.
        boolean[] tempBooleanArray = new boolean[2];
        source.readBooleanArray(tempBooleanArray);
        showPressureCurve = tempBooleanArray[0];
        showTemperatureCurve = tempBooleanArray[1];
    }

    /**
     * Returns 0 since the parcel holds no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base block begins here, and subclasses append after it, so this method must stay the
        // first thing a subclass's writeToParcel calls.
        dest.writeString(DB_OBJECT_VERSION_V1);
        dest.writeString(measurementDatabaseID);
        dest.writeString(measurementName);
        dest.writeString(druloDeviceName);
        dest.writeInt(pressureSensor);

        dest.writeInt(measuredValuesCount);
        dest.writeInt(deviceStartAddress);
        dest.writeInt(deviceEndAddress);
        dest.writeInt(batteryVoltage);
        dest.writeFloat(pressureStart);
        dest.writeFloat(pressureEnd);
        // The stored delta is written as it is and is not recomputed on read.
        dest.writeFloat(pressureDelta);
        dest.writeDouble(liquidTight);

        dest.writeInt(chartScaleModePressure);
        dest.writeInt(chartScaleModeTemperature);
        // A null gpsTime is sent as -9999 so the reader can restore null in the same slot.
        if (gpsTime == null) {
            dest.writeLong(NO_PARCELABLE_VALUE_SET);
        } else {
            dest.writeLong(gpsTime.getTime());
        }
        dest.writeString(gpsSensor);
        dest.writeDouble(longitude);
        dest.writeDouble(latitude);
        dest.writeDouble(altitude);

        dest.writeString(infoCustomerName);
        dest.writeString(infoMeasurementArea);
        dest.writeString(infoMeasuringPoint);
        dest.writeString(infoPipeMaterial);
        dest.writeString(infoMemo);

        // Same encoding as gpsTime; the reader checks this slot for -9999 in the same way.
        if (infoDate == null) {
            dest.writeLong(NO_PARCELABLE_VALUE_SET);
        } else {
            dest.writeLong(infoDate.getTime());
        }

        dest.writeString(infoJobNumber);
        dest.writeString(infoPressureTestNumber);
        dest.writeString(infoNominalWidth);

        // Both curve flags travel as one two-element boolean array, which the read side matches.
        boolean[] tempBooleanArray = new boolean[2];
        tempBooleanArray[0] = showPressureCurve;
        tempBooleanArray[1] = showTemperatureCurve;

        dest.writeBooleanArray(tempBooleanArray);
    }


}
