/*
 * Wraps each operation of the DruloConnection singleton in a static method that adds retries.
 * Every method fetches the instance again on each attempt, forwards its arguments unchanged and
 * returns the connection's result as is. All methods follow the same pattern, which is traced step
 * by step in setZkmParameter. They differ only in the call made, the arguments repeated on each
 * attempt and the result type. The class holds no state of its own.
 */
package de.zalderen.fast_connections.model.ioDevices.drulo;

import de.zalderen.fast_connections.model.Exceptions.CommunicationException;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.WrongChecksumException;
import de.zalderen.fast_connections.model.Exceptions.WrongCommandException;
import de.zalderen.fast_connections.model.Exceptions.WrongFormatException;

import java.util.Date;

/**
 * Class for handling all the functionality, that should be accessed by the app.
 * Every call is retried recursively until it succeeds or the given number of tries is used up;
 * an empty result is never retried.
 */
public class DruloConnectionUtilities {

    /**
     * Sets the zkm parameter.
     *
     * @param druloZkmParameter the drulo zkm parameter
     * @param trys              number of retries left
     * @return true on success, false if not
     * @throws WrongFormatException    answer from drulo has unexpected format.
     * @throws WrongCommandException   answer from drulo has unexpected command.
     * @throws WrongChecksumException  answer from drulo has wrong checksum.
     * @throws EmptyResultException    answer from drulo is empty.
     * @throws CommunicationException  communication problems.
     */
    public static boolean setZkmParameter(DruloZkmParameter druloZkmParameter, int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        // getInstance is called again on every attempt, so each retry uses whatever instance the
        // connection returns at that moment.
        try {
            return DruloConnection.getInstance().setZkmParameter(druloZkmParameter);
        } catch (EmptyResultException e) {
            // This handler comes before the general one, so an empty answer leaves at once, before
            // trys is looked at.
            throw e;
        } catch (Exception e) {
            // Any other exception, runtime ones included, is swallowed while trys is above zero,
            // and control falls out of the try to the recursive call.
            if (trys <= 0) {
                // Rethrowing the Exception variable fits the narrower throws list because Java's
                // precise rethrow limits it to the checked exceptions the try block can throw,
                // plus unchecked ones.
                throw e;
            }
        }
        // Trace with trys 2: attempts run with 2, 1 and 0, so there are at most three calls, and
        // if all fail the exception from the attempt with 0 is thrown. A trys of 0 or below allows
        // exactly one attempt, and each retry adds one stack frame.
        return setZkmParameter(druloZkmParameter, trys - 1);
    }

    /**
     * Takes no arguments, so every retry sends the identical request; the DruloZkmParameter from
     * the first successful attempt is returned.
     */
    public static DruloZkmParameter getZkmParameter(int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().getZkmParameter();
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return getZkmParameter(trys - 1);
    }

    /**
     * Failed attempts are discarded; only the DruloSystemInfo of the successful call reaches the
     * caller.
     */
    public static DruloSystemInfo getSystemInfo(int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().getSystemInfo();
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return getSystemInfo(trys - 1);
    }

    /**
     * The same Date object is passed on every attempt; no new time is taken between retries.
     */
    public static boolean setSystemTime(Date date, int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().setSystemTime(date);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return setSystemTime(date, trys - 1);
    }

    /**
     * Returns the Date produced by the connection; a failed read is repeated up to trys more times
     * before the last exception escapes.
     */
    public static Date getSystemTime(int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().getSystemTime();
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return getSystemTime(trys - 1);
    }

    /**
     * Language number, flash number and the same languageText array are handed over on every
     * attempt, and the connection's boolean is returned.
     */
    public static boolean setLanguage(int languageNumber, int flashNumber, byte[] languageText, int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().setLanguage(languageNumber, flashNumber, languageText);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return setLanguage(languageNumber, flashNumber, languageText, trys - 1);
    }

    /**
     * Only the language number is forwarded; the boolean from setActivateLanguage is returned as
     * given.
     */
    public static boolean setActivateLanguage(int languageNumber, int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().setActivateLanguage(languageNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return setActivateLanguage(languageNumber, trys - 1);
    }

    /**
     * An EmptyResultException reaches the caller on its first occurrence, whatever trys is.
     */
    public static DruloLanguageParameter getLanguageParameter(int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().getLanguageParameter();
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return getLanguageParameter(trys - 1);
    }

    /**
     * Returns the DruloCalibrationValues object built by the connection. Failures other than an
     * empty answer lead to a repeated read.
     */
    public static DruloCalibrationValues getCalibrationValues(int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().getCalibrationValues();
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return getCalibrationValues(trys - 1);
    }

    /**
     * All five values are forwarded as they stand, calibrationValues by reference. The
     * connection's int result is returned without interpretation.
     */
    public static int setCalibrationValues(int preassureSensor, int[] calibrationValues, Date calibrationDate, int leakFlowVolume, int batteryCorrection, int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().setCalibrationValues(preassureSensor, calibrationValues, calibrationDate, leakFlowVolume, batteryCorrection);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return setCalibrationValues(preassureSensor, calibrationValues, calibrationDate, leakFlowVolume, batteryCorrection, trys - 1);
    }


    /**
     * measurementIndex is forwarded unchanged on each attempt; no range check is made here.
     */
    public static DruloMeasurementParameter getMeasurementParameter(int measurementIndex, int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().getMeasurementParameter(measurementIndex);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return getMeasurementParameter(measurementIndex, trys - 1);
    }

    /**
     * Returns the int array from the connection as is.
     */
    public static int[] getMeasurementPool(int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().getMeasurementPool();
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return getMeasurementPool(trys - 1);
    }

    /**
     * Each retry reads the same startAddress and length again; the byte array from the successful
     * attempt is returned.
     */
    public static byte[] readFlash(int startAddress, int length, int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().readFlash(startAddress, length);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return readFlash(startAddress, length, trys - 1);
    }

    /**
     * A retry after a failure sends the request again, with no check of what the failed attempt
     * achieved.
     */
    public static boolean clearMeasurements(int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().clearMeasurements();
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return clearMeasurements(trys - 1);
    }

    /**
     * The stopAllMeasurements flag is passed on every attempt, and the connection's boolean is
     * returned.
     */
    public static boolean stopMeasurements(boolean stopAllMeasurements, int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().stopMeasurements(stopAllMeasurements);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return stopMeasurements(stopAllMeasurements, trys - 1);
    }

    /**
     * Sends the request without arguments and returns the connection's boolean.
     */
    public static boolean startFirmwareUpdate(int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().startFirmwareUpdate();
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return startFirmwareUpdate(trys - 1);
    }

    /**
     * serialNumber is sent again on every attempt.
     */
    public static boolean setSerialnumber(int serialNumber, int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().setSerialnumber(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return setSerialnumber(serialNumber, trys - 1);
    }

    /**
     * timeout is forwarded unchanged; no conversion or limit is applied here.
     */
    public static boolean setBluetoothTimeout(int timeout, int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().setBluetoothTimeout(timeout);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return setBluetoothTimeout(timeout, trys - 1);
    }

    /**
     * resetMode is forwarded on every attempt, and the boolean result is passed back.
     */
    public static boolean resetDrulo(int resetMode, int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().resetDrulo(resetMode);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return resetDrulo(resetMode, trys - 1);
    }

    /**
     * Returns the DruloRealTimeMeasurementParameter from the first successful read.
     */
    public static DruloRealTimeMeasurementParameter getRealTimeMeasurementParameter(int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().getRealTimeMeasurementParameter();
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return getRealTimeMeasurementParameter(trys - 1);
    }

    /**
     * activationMode stays a short all the way to the connection; its int result is returned
     * unchanged.
     */
    public static int activateRealTimeMeasurement(short activationMode, int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().activateRealTimeMeasurement(activationMode);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return activateRealTimeMeasurement(activationMode, trys - 1);
    }

    /**
     * The same DruloEkmParameter object is passed on every attempt.
     */
    public static boolean setEkmParameter(DruloEkmParameter druloEkmParameter, int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().setEkmParameter(druloEkmParameter);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return setEkmParameter(druloEkmParameter, trys - 1);
    }

    /**
     * Returns the DruloEkmParameter produced by the connection, retried like every other read.
     */
    public static DruloEkmParameter getEkmParameter(int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().getEkmParameter();
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return getEkmParameter(trys - 1);
    }

    /**
     * The alert switch and both pressure limits are forwarded together; this method does not
     * compare the limits.
     */
    public static boolean setZkmAlertParameter(boolean alertOn, int minPressureLimit, int maxPressureLimit, int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().setZkmAlertParameter(alertOn, minPressureLimit, maxPressureLimit);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return setZkmAlertParameter(alertOn, minPressureLimit, maxPressureLimit, trys - 1);
    }

    /**
     * Returns the DruloZkmAlertParameter read from the connection.
     */
    public static DruloZkmAlertParameter getZkmAlertParameter(int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().getZkmAlertParameter();
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return getZkmAlertParameter(trys - 1);
    }

    /**
     * The same infoTexts array is handed over on every attempt.
     */
    public static boolean setMeasurementInfoTexts(String[] infoTexts, int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().setMeasurementInfoTexts(infoTexts);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return setMeasurementInfoTexts(infoTexts, trys - 1);
    }

    /**
     * Returns the whole String array given by the connection.
     */
    public static String[] getMeasurementInfoTexts(int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().getMeasurementInfoTexts();
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return getMeasurementInfoTexts(trys - 1);
    }

    /**
     * Reads the text for one measurementIndex, which is repeated unchanged on each retry.
     */
    public static String getMeasurementInfoText(int measurementIndex, int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().getMeasurementInfoText(measurementIndex);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return getMeasurementInfoText(measurementIndex, trys - 1);
    }

    /**
     * pressureUnit is forwarded as given, and the boolean result is returned.
     */
    public static boolean setPressureUnit(int pressureUnit, int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().setPressureUnit(pressureUnit);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return setPressureUnit(pressureUnit, trys - 1);
    }

    /**
     * Returns the int unit value from the connection without mapping it.
     */
    public static int getPressureUnit(int trys)
            throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return DruloConnection.getInstance().getPressureUnit();
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys <= 0) {
                throw e;
            }
        }
        return getPressureUnit(trys - 1);
    }
}
