package de.zalderen.fast_connections.model.ioDevices;

/**
 * Maps the operating mode codes of an AZ logger (InterfaceLoggerOperatingModes) to the position
 * of their entry in the operating mode spinner (array measurement_modes) and back. The spinner
 * lists the modes in the order A, B, H, I, J, K, C, D, E, F, G, the same table that
 * DialogOnlineTimes uses.
 */
public class AzLoggerOperationModes implements InterfaceLoggerOperatingModes {

	/**
	 * Operating mode code at each spinner position.
	 */
	private static final short[] MODES_BY_INDEX = {
			OPERATING_MODE_A, OPERATING_MODE_B, OPERATING_MODE_H, OPERATING_MODE_I,
			OPERATING_MODE_J, OPERATING_MODE_K, OPERATING_MODE_C, OPERATING_MODE_D,
			OPERATING_MODE_E, OPERATING_MODE_F, OPERATING_MODE_G };

	/**
	 * Returns the operating mode code for a spinner position. An unknown position gives mode B,
	 * the default of the online time dialogs.
	 */
	public static int getLoggerOperationMode(int index) {
		if (index >= 0 && index < MODES_BY_INDEX.length) {
			return MODES_BY_INDEX[index];
		}
		return OPERATING_MODE_B;
	}

	/**
	 * Returns the spinner position of an operating mode code. An unknown code gives position 1,
	 * the entry of mode B.
	 */
	public static int getLoggerOperationModeIndex(int operationMode) {
		for (int i = 0; i < MODES_BY_INDEX.length; i++) {
			if (MODES_BY_INDEX[i] == operationMode) {
				return i;
			}
		}
		return 1;
	}
}
