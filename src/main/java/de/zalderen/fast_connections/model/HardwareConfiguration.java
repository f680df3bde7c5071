/*
 * Holds the hardware and software version numbers of the connected service master and logger in
 * one shared instance and answers version checks against them. The two configuration setters store
 * the values, padding the logger software and compatibility numbers to five digits with
 * patchNumber. The clear methods reset them to -1, while fields read as 0 before any setter or
 * clear has run. The isXxxOverVersion checks first map newer numbering ranges onto the older scale
 * and then compare strictly, whereas isConfigurationAbove and getWrongDevice compare raw values.
 * Static helpers turn version integers into display strings.
 */
package de.zalderen.fast_connections.model;

public class HardwareConfiguration {
	private static HardwareConfiguration instance=null;

	//FAST Service Tool Firmware Versions
	public static final int SW_VERSION_SERVICE_MASTER_V100=100;
	public static final int SW_VERSION_SERVICE_MASTER_V103=103;
	public static final int SW_VERSION_SERVICE_MASTER_V104=104;
    public static final int SW_VERSION_SERVICE_MASTER_V105=105;
    public static final int SW_VERSION_SERVICE_MASTER_V106=106;
    public static final int SW_VERSION_SERVICE_MASTER_V108=108;
    public static final int SW_VERSION_SERVICE_MASTER_V109=109;
	public static final int SW_VERSION_SERVICE_MASTER_V200=200;
	public static final int SW_VERSION_SERVICE_MASTER_V202=202;
	public static final int SW_VERSION_SERVICE_MASTER_V203=203;
	public static final int SW_VERSION_SERVICE_MASTER_V205=205;
	public static final int SW_VERSION_SERVICE_MASTER_V206=206;
	public static final int SW_VERSION_SERVICE_MASTER_V207=207;
	public static final int SW_VERSION_SERVICE_MASTER_V208=208;
	public static final int SW_VERSION_SERVICE_MASTER_V209=209;
	public static final int SW_VERSION_SERVICE_MASTER_V210=210;
	public static final int SW_VERSION_SERVICE_MASTER_V211=211;
	public static final int SW_VERSION_SERVICE_MASTER_V212=212;
	public static final int SW_VERSION_SERVICE_MASTER_V213=213;
    public static final int SW_VERSION_SERVICE_MASTER_V214=214;
    public static final int SW_VERSION_SERVICE_MASTER_V215=215;
    public static final int SW_VERSION_SERVICE_MASTER_V216=216;
    public static final int SW_VERSION_SERVICE_MASTER_V217=217;
    public static final int SW_VERSION_SERVICE_MASTER_V218=218;
    public static final int SW_VERSION_SERVICE_MASTER_V500=500;
    public static final int SW_VERSION_SERVICE_MASTER_V510=510;

    //Hardware-Versionen
    public final static int HW_VERSION_SERVICE_MASTER_V100 = 100;
    public final static int HW_VERSION_SERVICE_MASTER_V200 = 200;
    public final static int HW_VERSION_SERVICE_MASTER_V500 = 500;

    // FAST UTH and TH100 Software Versions
    public static final int SW_VERSION_LOGGER_V100_00=10000;
    public static final int SW_VERSION_LOGGER_V102_00=10200;
    public static final int SW_VERSION_LOGGER_V103_00=10300;
    public static final int SW_VERSION_LOGGER_V104_00=10400;
    public static final int SW_VERSION_LOGGER_V105_00=10500;
    public static final int SW_VERSION_LOGGER_V106_02=10602;
    public static final int SW_VERSION_LOGGER_V106_03=10603;
    public static final int SW_VERSION_LOGGER_V106_04=10604;
    public static final int SW_VERSION_LOGGER_V106_05=10605;
    public static final int SW_VERSION_LOGGER_V106_06=10606;
    public static final int SW_VERSION_LOGGER_V106_08=10608;
	public static final int SW_VERSION_LOGGER_V107_01=10701;

    // FAST TH and AZ Software Versions
    public static final int SW_VERSION_LOGGER_V500_00=50000;
    public static final int SW_VERSION_LOGGER_V501_00=50100;
    public static final int SW_VERSION_LOGGER_V507_01=50701;

    // FAST TH and AZ Bluetooth Software Version
    public static final int SW_VERSION_LOGGER_V307_01=30701;
    public static final int SW_VERSION_LOGGER_V307_02=30702;
    public static final int SW_VERSION_LOGGER_V307_03=30703;
    public static final int SW_VERSION_LOGGER_V307_04=30704;
    public static final int SW_VERSION_LOGGER_V307_05=30705;
    public static final int SW_VERSION_LOGGER_V307_08=30708;
    public static final int SW_VERSION_LOGGER_V307_09=30709;

    public final static int HW_VERSION_LOGGER_V100 = 100;
    public final static int HW_VERSION_LOGGER_V120 = 120;
    public final static int HW_VERSION_LOGGER_V130 = 130;
    public final static int HW_VERSION_LOGGER_V301 = 301;
    public final static int HW_VERSION_LOGGER_V349 = 349;
    public final static int HW_VERSION_LOGGER_V350 = 350;
    public final static int HW_VERSION_LOGGER_V500 = 500;

    //Versionsübersicht
    public final static int OLD_VERSION_SERVICE_MASTER = 100000;
    public final static int OLD_VERSION_AZ_LOGGER = 150000;
    public final static int OLD_VERSION_UNKNOWN_DEVICE = 200000;

    public final static int SENDING_INTERVALL_NOT_SET = 99;
    public final static int NO_VERSION_PARAMETER_SET = -1;

	private int serviceMasterHardwareVersion;
	private int serviceMasterSoftwareVersion;
	/**
	 * Highest logger software the service master accepts, stored after patchNumber so it shares
	 * the five-digit scale of loggerSoftwareVersion.
	 */
	private int serviceMasterLoggerSwCompatibility;

	private int loggerHardwareVersion;
	private int loggerSoftwareVersion;


	/**
	 * Lazily created shared instance; all version state lives here.
	 */
	public static HardwareConfiguration getInstance() {
		if(instance == null) {
			instance = new HardwareConfiguration();
		}
		return instance;
	}

	private HardwareConfiguration() {
	}


	public int getServiceMasterHardwareVersion() {
		return serviceMasterHardwareVersion;
	}

	public int getServiceMasterSoftwareVersion() {
		return serviceMasterSoftwareVersion;
	}

	public int getServiceMasterLoggerSwCompatibility() {
		return serviceMasterLoggerSwCompatibility;
	}

    public int getLoggerHardwareVersion() {
        return loggerHardwareVersion;
    }

	public int getLoggerSoftwareVersion() {
		return loggerSoftwareVersion;
	}

	public void setLoggerConfiguration(int loggerHardwareVersion, int loggerSoftwareVersion) {
		this.loggerHardwareVersion=loggerHardwareVersion;
		// Hardware is stored as given and only the software version goes through patchNumber, so
		// 107 is stored as 10700.
		this.loggerSoftwareVersion = patchNumber(loggerSoftwareVersion);
	}


	public void setServiceMasterConfiguration(int serviceMasterHardwareVersion, int serviceMasterSoftwareVersion, int loggerSwCompatibility) {
		this.serviceMasterHardwareVersion=serviceMasterHardwareVersion;
		this.serviceMasterSoftwareVersion=serviceMasterSoftwareVersion;
		this.serviceMasterLoggerSwCompatibility = patchNumber(loggerSwCompatibility);
	}
    public boolean isConfigurationAbove(int loggerHwVersion, int loggerSwVersion, int serviceMasterHwVersion, int serviceMasterSwVersion) {
        // True only when every stored value reaches its minimum; bounds are inclusive, and no
        // range mapping is applied.
        return serviceMasterHardwareVersion >= serviceMasterHwVersion
                && serviceMasterSoftwareVersion >= serviceMasterSwVersion
                && loggerHardwareVersion >= loggerHwVersion
                && loggerSoftwareVersion >= loggerSwVersion;
    }

    /**
     * Pairs with isConfigurationAbove using the same arguments. The service master is checked
     * first, so if both sides are outdated it reports OLD_VERSION_SERVICE_MASTER, and if no value
     * is below its minimum it reports OLD_VERSION_UNKNOWN_DEVICE.
     */
    public int getWrongDevice(int loggerHwVersion, int loggerSwVersion, int serviceMasterHwVersion, int serviceMasterSwVersion){
        int fehler;

        if(serviceMasterHardwareVersion < serviceMasterHwVersion || serviceMasterSoftwareVersion <  serviceMasterSwVersion){
            fehler = OLD_VERSION_SERVICE_MASTER;
        } else if(loggerHardwareVersion < loggerHwVersion || loggerSoftwareVersion < loggerSwVersion){
            fehler = OLD_VERSION_AZ_LOGGER;
        } else{
            fehler = OLD_VERSION_UNKNOWN_DEVICE;
        }

        return fehler;
    }

	public boolean isLoggerSwSupportedByServiceMaster(){
		boolean result=false;
		int serviceMasterLoggerSwCompat, loggerSoftwareVersionPatchedOrig100, loggerSoftwareVersionPatched100;

		// -1 means cleared; zero, the value before any setter or clear, still passes this test.
		if (serviceMasterSoftwareVersion>-1 && loggerSoftwareVersion>-1) {
			// Only the hundreds part is compared and the minor digits are dropped, e.g.
			// compatibility 10750 and logger 10799 both become 107 and pass.
			serviceMasterLoggerSwCompat = serviceMasterLoggerSwCompatibility/100;
            loggerSoftwareVersionPatchedOrig100 = loggerSoftwareVersion/100;
            loggerSoftwareVersionPatched100 = loggerSoftwareVersionPatchedOrig100;
            // From 307 up, 200 is subtracted: logger 30701 becomes 307 and then 107, which passes
            // against a compatibility of 10700 because 107 >= 107.
            if (loggerSoftwareVersionPatchedOrig100 >= 307) {
                loggerSoftwareVersionPatched100 -= 200;
            }
            result = (serviceMasterLoggerSwCompat >= loggerSoftwareVersionPatched100);
    	}
    	return result;
    }


	public boolean isLoggerSwOverVersion(int firmwareVersion){
		int loggerSoftwareVersionPatched100Override500;
		loggerSoftwareVersionPatched100Override500 = loggerSoftwareVersion;
		// Values from 50000 drop by 40000 and values from 30701 to 49999 drop by 20000, e.g. 50701
		// becomes 10701 and 30709 becomes 10709; 50100 becomes 10100, which is then replaced by
		// 10606.
		if (loggerSoftwareVersionPatched100Override500 >= SW_VERSION_LOGGER_V500_00) {
			loggerSoftwareVersionPatched100Override500 -= 40000;
			if (loggerSoftwareVersionPatched100Override500 == 10100) {
				loggerSoftwareVersionPatched100Override500 = 10606;
			}
		} else if (loggerSoftwareVersionPatched100Override500 >= SW_VERSION_LOGGER_V307_01) {
			loggerSoftwareVersionPatched100Override500 -= 20000;
		}

		// Strictly greater, so an equal mapped version returns false.
		return loggerSoftwareVersionPatched100Override500 > firmwareVersion;
	}

	public boolean isLoggerHwOverVersion(int hardwareVersion){
		int patchedHwVersion = loggerHardwareVersion;
		// Values of 500 and above map to the value minus 370, so 500 gives 130; 301 to 499 all
		// collapse to 130; lower values stay as they are before the strict comparison.
		if (patchedHwVersion >= 500) {
			patchedHwVersion = patchedHwVersion - 400 + 30;
		} else if (patchedHwVersion >= 301) {
			patchedHwVersion = 130;
		}

		return patchedHwVersion > hardwareVersion;
	}

	public boolean isServiceMasterSwOverVersion(int firmwareVersion){
		int patchedFwVersion = serviceMasterSoftwareVersion;
		// Values of 500 and above drop by 300, e.g. 510 becomes 210 before the strict comparison.
		if (patchedFwVersion >= 500) {
			patchedFwVersion = patchedFwVersion - 300;
		}

		return patchedFwVersion >  firmwareVersion;
	}

	public void clearLoggerSettings() {
		// -1 marks the logger as unset and makes isLoggerSwSupportedByServiceMaster return false.
		loggerHardwareVersion = -1;
		loggerSoftwareVersion = -1;
	}

	public void clearMasterSettings() {
		serviceMasterHardwareVersion = -1;
		serviceMasterSoftwareVersion = -1;
		serviceMasterLoggerSwCompatibility = -1;
	}

	public void clearAllSettings() {
		clearLoggerSettings();
		clearMasterSettings();
	}

	/**
	 * Patch a version number to proper length.
	 * A version number with fewer than 5 digits is scaled up to 5 digits.
	 */
	private int patchNumber(int version){
		int logCount = len(version);

		// Scales by the digit count from len, e.g. 107 has 3 digits and becomes 10700, and 1
		// becomes 10000; five or more digits are returned unchanged. Because len gives 1 for any
		// negative value, -1 becomes -10000.
		switch (logCount){
			case 5:	return version;
            case 4: return version*10;
            case 3: return version*100;
            case 2: return version*1000;
            case 1: return version*10000;
		}

		return version;
	}

	public static String convertHardwareVersion(float value) {
		String hardwareVersion = "";
		// At or below -1 the result is an empty string; otherwise hundredths are shown, e.g. 120
		// becomes 1.20 with the default locale's decimal separator.
		if (value > -1) {
			value /= 100;
			hardwareVersion = String.format("%.2f", value);
		}
		return hardwareVersion;
	}

	public static String convertSoftwareVersion(float value) {
		String softwareVersion = "";
		if (value > -1) {
			// Values under 10000 get two decimals, e.g. 218 gives 2.18; five-digit logger numbers
			// get four, e.g. 30701 gives 3.0701.
			if (value < 10000) {
				value /=100;
				softwareVersion = String.format("%.2f", value);
			} else {
				value /=10000;
				softwareVersion = String.format("%.4f", value);
			}
		}
		return softwareVersion;
	}


	/* 	The function len is used to get the
		number of decimal digits of the given integer
		by comparing it against powers of 10 */
	public int len(int n) {
		// Zero and every negative value give 1, since they fall through to the n < 10 branch.
		return 	n < 100000 ?
				(n < 100 ? 
				(n < 10 ? 1 : 2) : // If n < 100;
				(n < 1000 ? 3 : // If n < 1000
				(n < 10000 ? 4 : 5))) : // If n < 10000;
				(n < 10000000 ? // If n >= 100000
				(n < 1000000 ? 6 : 7) : // If n < 1000000
				(n < 100000000 ? 8 : n < 1000000000 ? 9 : 10));
	}


}
