/*
 * Wraps each command of the connection singleton in a retrying static method. Every method calls
 * the matching method on HsConnection.getInstance() with its own arguments and returns the result
 * unchanged. An EmptyResultException is rethrown at once. Any other exception, checked or
 * unchecked, starts a new attempt through a recursive call with trys reduced by one. Once trys is
 * no longer positive, the exception from that last attempt is rethrown. The class keeps no state,
 * so all retry bookkeeping lives in the trys argument and the call stack.
 */
package de.zalderen.fast_connections.model.ioDevices.hs;

import de.zalderen.fast_connections.model.Exceptions.CommunicationException;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.WrongChecksumException;
import de.zalderen.fast_connections.model.Exceptions.WrongCommandException;
import de.zalderen.fast_connections.model.Exceptions.WrongFormatException;
import de.zalderen.fast_connections.model.ioDevices.bidi.LogFilePackage;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;

import java.util.Calendar;

/**
 * Holds no fields and only static methods, so calls can run from any caller without setup. Every
 * method follows the pattern traced in pingHsLogger, so a change to the retry rule has to be
 * repeated in each method to stay consistent.
 */
public class  HsConnectionUtility {
    //Ping
    public static HsLoggerPingResult pingHsLogger(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        // The singleton is fetched again on every attempt, including retries, rather than held
        // across them.
        try {
            // A successful return ends the chain at once, whatever the value is; only a thrown
            // exception can cause another attempt.
            return HsConnection.getInstance().pingHsLogger(serialNumber);
        } catch (EmptyResultException e) {
            // EmptyResultException is never retried, even when trys is still positive. This catch
            // must come before the general Exception catch, because Java rejects a catch clause
            // that an earlier catch for a supertype already covers.
            throw e;
        } catch (Exception e) {
            // For example, with trys = 2 the calls run with 2, 1 and 0, giving three attempts in
            // total. With trys = 0 or any negative value there is exactly one attempt and no
            // retry.
            if(trys > 0) {
                // Each retry adds one stack frame and follows straight after the failure, with no
                // delay between attempts; the final result or exception passes back up through
                // every frame.
                return pingHsLogger(serialNumber, trys - 1);
            }
            // Rethrows the exception from the last attempt, and exceptions from earlier attempts
            // are dropped. Java accepts this rethrow against the throws list because e is
            // effectively final, so only the checked types the try body can raise reach this
            // point.
            throw e;
        }
    }

    //online times
    public static boolean setOnlineTimes(int serialNumber, AzDayTimes[] times, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // The same times array reference is passed on every attempt. A false return is an
            // ordinary result, not an exception, so it is returned without a retry.
            return HsConnection.getInstance().setOnlineTimes(serialNumber, times);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            // Unchecked exceptions from the connection, such as a NullPointerException, also land
            // here and are retried like communication errors.
            if(trys > 0) {
                return setOnlineTimes(serialNumber, times, trys - 1);
            }
            throw e;
        }
    }

    /**
     * Returns the array from the first attempt that does not throw. An empty or null array counts
     * as a successful result here, because only an EmptyResultException from the connection stops
     * the retries early.
     */
    public static AzDayTimes[] getOnlineTimes(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return HsConnection.getInstance().getOnlineTimes(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getOnlineTimes(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    //Set Lora Online Times auf Hs Logger
    public static boolean setLoraOnlineTimes(int serialNumber, LoraDayTimes[] onlineTimes, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
        try {
            // Resends the same LoraDayTimes array reference on each retry, so the values written
            // are whatever the array holds when that attempt runs.
            return HsConnection.getInstance().setLoraOnlineTimes(serialNumber, onlineTimes);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return setLoraOnlineTimes(serialNumber, onlineTimes, trys - 1);
            }
            throw e;
        }
    }

    /**
     * Follows the shared retry rule; a LoraDayTimes array from the first attempt that does not
     * throw is handed back as is.
     */
    public static LoraDayTimes[] getLoraOnlineTimes(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
        try {
            return HsConnection.getInstance().getLoraOnlineTimes(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getLoraOnlineTimes(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    //Logger Time
    public static boolean setLoggerTime(int serialNumber, int seconds, int weekDay, boolean useDate, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // The seconds, weekDay and useDate values are fixed by the caller and resent unchanged
            // on each retry. A retry therefore writes the same time value, even though real time
            // has moved on while the earlier attempt failed.
            return HsConnection.getInstance().setLoggerTime(serialNumber, seconds, weekDay, useDate);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return setLoggerTime(serialNumber,seconds, weekDay, useDate, trys - 1);
            }
            throw e;
        }
    }

    /**
     * Hands back the Calendar produced by the connection without adjusting it. Retries request the
     * time again, so the result reflects the attempt that succeeded.
     */
    public static  Calendar getLoggerTime(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return HsConnection.getInstance().getLoggerTime(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getLoggerTime(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    //Systeminfo
    public interface OnPostExecuteEventListener {
        /**
         * Callback with a single abstract method, so it can be implemented by a lambda. The result
         * arrives as a plain Object, and the receiver has to cast it to the type it expects.
         */
        void onPostExecute(Object anworkObject);
        }

    /**
     * Same retry rule as the other readers. With trys = 1, a failing first request is followed by
     * exactly one more request before the exception is rethrown.
     */
    public static HsLoggerSystemInfo getSystemInfo(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return HsConnection.getInstance().getSystemInfo(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getSystemInfo(serialNumber, trys - 1);
            }
            throw e;
        }

    }

    //Measurment Paramerter
    public static boolean setLoggerMeasurementParameter(int serialNumber,int newSerialNumber, int measureingTime,boolean measurmentON, short transmissionPower,int intervalTime, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // All six setting values are forwarded in the same order on every attempt. The logger
            // is always addressed by serialNumber, while newSerialNumber is only passed along as
            // one of the values.
            return HsConnection.getInstance().setLoggerMeasurementParameter(serialNumber, newSerialNumber, measureingTime, measurmentON, transmissionPower, intervalTime);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return setLoggerMeasurementParameter(serialNumber,newSerialNumber, measureingTime, measurmentON, transmissionPower, intervalTime, trys - 1);
            }
            throw e;
        }
    }

    /**
     * The annotation only makes the compiler warn callers. The method below still runs and retries
     * exactly like the others.
     */
    @Deprecated
    public static boolean setNewSerialNumber(int serialNumber, int newSerialNumber, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            // Forwards both serial numbers unchanged; every retry again targets the original
            // serialNumber.
            return HsConnection.getInstance().setNewSerialNumber(serialNumber, newSerialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return setNewSerialNumber(serialNumber, newSerialNumber, trys - 1);
            }
            throw e;
        }
    }

    /**
     * Returns the raw int array from the connection. Its layout is defined by HsConnection, not by
     * this wrapper.
     */
    public static  int[] getLoggerMeasurementParameter(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return HsConnection.getInstance().getLoggerMeasurementParameter(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getLoggerMeasurementParameter(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    //Search for unkonwn Logger in Min
    public static boolean searcheForUnknownLogger(int minute, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // Takes no serial number, so the command is not addressed to one logger. Only the
            // minute value is forwarded, and it is resent unchanged on each retry.
            return HsConnection.getInstance().searcheForUnknownLogger(minute);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return searcheForUnknownLogger(minute, trys - 1);
            }
            throw e;
        }
    }

    //Stop Search for unkonwn Logger
    public static boolean stopSearcheForUnknownLogger(int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // Has no arguments besides trys. A retry simply sends the stop request again after a
            // failed attempt.
            return HsConnection.getInstance().stopSearcheForUnknownLogger();
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return stopSearcheForUnknownLogger(trys - 1);
            }
            throw e;
        }
    }

    //LoggerWackup
    public static boolean startLoggerWackup(int serialNumber, int minute, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // Forwards serialNumber and minute. A failure after the logger already accepted the
            // request still leads to a second start request, because this wrapper cannot tell how
            // far an attempt got.
            return HsConnection.getInstance().startLoggerWackup(serialNumber, minute);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return startLoggerWackup(serialNumber, minute, trys - 1);
            }
            throw e;
        }
    }

    /**
     * Mirrors startLoggerWackup but takes only the serial number; the stop request is repeated on
     * failure.
     */
    public static boolean stopLoggerWakeup(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return HsConnection.getInstance().stopLoggerWakeup(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return stopLoggerWakeup(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    //Test Measuring
    public static boolean startTestMeasuring(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // Starts the measurement through the connection; reading the result is a separate
            // call, getTestMeasuringResult, with its own retry budget.
            return HsConnection.getInstance().startTestMeasuring(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return startTestMeasuring(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    /**
     * Returns the HsLevelEventItem from the first attempt that does not throw. An
     * EmptyResultException is passed on without retrying, so a caller polling for a result that is
     * not yet ready gets it at once.
     */
    public static  HsLevelEventItem getTestMeasuringResult(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return HsConnection.getInstance().getTestMeasuringResult(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getTestMeasuringResult(serialNumber, trys - 1);
            }
            throw e;
        }

    }

    //Update Befehle
    public static boolean transferFirmwarePackage(int serialNumber, int firmwarePackageNumber, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // Each retry resends the same firmwarePackageNumber, so a package that failed is
            // transferred again before any later package is tried.
            return HsConnection.getInstance().transferFirmwarePackage(serialNumber, firmwarePackageNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return transferFirmwarePackage(serialNumber, firmwarePackageNumber, trys - 1);
            }
            throw e;
        }
    }

    public static  int getFirmwarePackageCRC(int serialNumber, int packageNumber, int packageDataCount, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // Forwards packageNumber and packageDataCount as given. The int returned is whatever
            // the connection reports and is not checked here.
            return HsConnection.getInstance().getFirmwarePackageCRC(serialNumber, packageNumber, packageDataCount);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getFirmwarePackageCRC(serialNumber, packageNumber, packageDataCount, trys - 1);
            }
            throw e;
        }
    }

    public static boolean startFirmwareUpdate(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // Sends only the serial number. Like the other commands, a thrown failure leads to a
            // repeated start request while trys stays positive.
            return HsConnection.getInstance().startFirmwareUpdate(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return startFirmwareUpdate(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    //Flash Led
    public static boolean flashLED(int serialNumber, int flashing, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // Forwards the flashing value unchanged on every attempt.
            return HsConnection.getInstance().flashLED(serialNumber, flashing);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return flashLED(serialNumber, flashing, trys - 1);
            } else {
                throw e;
            }
        }
    }

    //Modem Speed
    public static boolean setModemSpeed(int serialNumber, int modemSpeed, int tranPower, int onlineTime, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // The modem speed, transmission power and online time are sent together in one
            // request. A retry repeats all three values rather than resending only a part of them.
            return HsConnection.getInstance().setModemSpeed(serialNumber, modemSpeed, tranPower, onlineTime);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return setModemSpeed(serialNumber, modemSpeed, tranPower, onlineTime, trys - 1);
            }
            throw e;
        }
    }

    //LoraAbpDeviceAddress
    public static boolean setLoraAbpDeviceAddress(int serialNumber, byte[] deviceAddress, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            // The deviceAddress array reference is reused on every attempt, so its contents must
            // stay unchanged until this call returns.
            return HsConnection.getInstance().setLoraAbpDeviceAddress(serialNumber, deviceAddress);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return setLoraAbpDeviceAddress(serialNumber, deviceAddress, trys - 1);
            }
            throw e;
        }
    }

    public static byte[] getLoraAbpDeviceAddress(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            // Returns the byte array from the connection as is. Its length is not checked here.
            return HsConnection.getInstance().getLoraAbpDeviceAddress(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getLoraAbpDeviceAddress(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    //LoraAbpApplikationSessionKey
    public static boolean setLoraAbPApplikationSessionKey(int serialNumber, byte[] applicationID, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            // Forwards the applicationID array under the session-key command name. The retry rule
            // matches the other byte-array setters.
            return HsConnection.getInstance().setLoraAbPApplikationSessionKey(serialNumber, applicationID);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return setLoraAbPApplikationSessionKey(serialNumber, applicationID, trys - 1);
            }
            throw e;
        }
    }

    public static byte[] getLoraAbpApplikationSesionKey(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            // Returns the byte array from the first attempt that does not throw.
            return HsConnection.getInstance().getLoraAbpApplikationSesionKey(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getLoraAbpApplikationSesionKey(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    //LoraAbpNetworkSessionKey
    public static boolean setLoraAbpNetworkSessionKey(int serialNumber, byte[] networkSessionKey, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            // The networkSessionKey array is passed unchanged to each attempt; retries do not
            // rebuild or copy it in this method.
            return HsConnection.getInstance().setLoraAbpNetworkSessionKey(serialNumber, networkSessionKey);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return setLoraAbpNetworkSessionKey(serialNumber, networkSessionKey, trys - 1);
            }
            throw e;
        }
    }

    public static byte[] getLoraAbpNetworkSessionKey(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            // Returns the key bytes from the connection unchanged, after as many attempts as trys
            // allows.
            return HsConnection.getInstance().getLoraAbpNetworkSessionKey(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getLoraAbpNetworkSessionKey(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    //LoraOtaaDevEui
    public static boolean setLoraDevEui(int serialNumber, byte[] devEui, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            // Forwards the devEui array reference on every attempt.
            return HsConnection.getInstance().setLoraDevEui(serialNumber, devEui);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return setLoraDevEui(serialNumber, devEui, trys - 1);
            }
            throw e;
        }
    }

    public static byte[] getLoraDevEui(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            // Reader counterpart of setLoraDevEui, retried under the shared rule.
            return HsConnection.getInstance().getLoraDevEui(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getLoraDevEui(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    //LoraOtaaJoinEui
    public static boolean setLoraOtaaJoinEui(int serialNumber, byte[] joinEui, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            // Sends the joinEui array through the connection. A false return is passed back
            // without a retry.
            return HsConnection.getInstance().setLoraOtaaJoinEui(serialNumber, joinEui);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return setLoraOtaaJoinEui(serialNumber, joinEui, trys - 1);
            }
            throw e;
        }
    }

    public static byte[] getLoraOtaaJoinEui(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            // Returns the join identifier bytes from the first attempt that does not throw.
            return HsConnection.getInstance().getLoraOtaaJoinEui(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getLoraOtaaJoinEui(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    //LoraOtaaAppKey
    public static boolean setLoraOtaaAppKey(int serialNumber, byte[] appKey, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            // Forwards the appKey array; the same reference is reused by every recursive retry.
            return HsConnection.getInstance().setLoraOtaaAppKey(serialNumber, appKey);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return setLoraOtaaAppKey(serialNumber, appKey, trys - 1);
            }
            throw e;
        }
    }

    public static byte[] getLoraOtaaAppKey(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            // Returns the application key bytes as received from the connection.
            return HsConnection.getInstance().getLoraOtaaAppKey(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getLoraOtaaAppKey(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    //Summer Time
    public static boolean setSummerTimeZone(int serialNumber, boolean useSummerTime, DayLightSavingTime summerTimeRule, long startDateInMillis, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // useSummerTime, the rule object and startDateInMillis are forwarded together. The
            // same DayLightSavingTime reference is reused on each retry.
            return HsConnection.getInstance().setSummerTimeZone(serialNumber, useSummerTime, summerTimeRule, startDateInMillis);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return setSummerTimeZone(serialNumber, useSummerTime, summerTimeRule, startDateInMillis, trys - 1);
            }
            throw e;
        }
    }

    public static  DayLightSavingTime getSummerTimeZone(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // Returns the DayLightSavingTime object built by the connection. It is not validated
            // or converted here.
            return HsConnection.getInstance().getSummerTimeZone(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getSummerTimeZone(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    /**
     * Forwards twelve values plus trys. Several neighbouring parameters share the type int, or
     * boolean, so a swapped argument compiles without error. The order must match
     * HsConnection.setLoraUplinkFrameCounter exactly, both here and in the recursive call below.
     */
    public static boolean setLoraUplinkFrameCounter(int serialNumber, int loraProtocolMode, long uplinkFrameCounter, long downlinkFrameCounter, int sendingPower, int dataRate, boolean useAnswerMode, boolean useAdrMode, int dataRateCounter, int dataRateCounterStart, int loarStartParameter, int adrErrorSuspendCounter, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return HsConnection.getInstance().setLoraUplinkFrameCounter(serialNumber, loraProtocolMode, uplinkFrameCounter, downlinkFrameCounter, sendingPower, dataRate, useAnswerMode, useAdrMode, dataRateCounter, dataRateCounterStart, loarStartParameter, adrErrorSuspendCounter);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                // The recursive call repeats the same argument list with only trys reduced. Any
                // change to the parameter order has to be made here as well as in the first call.
                return setLoraUplinkFrameCounter(serialNumber, loraProtocolMode, uplinkFrameCounter, downlinkFrameCounter, sendingPower, dataRate, useAnswerMode, useAdrMode, dataRateCounter, dataRateCounterStart, loarStartParameter, adrErrorSuspendCounter,  trys - 1);
            }
            throw e;
        }
    }

    public static  int[] getLoraUplinkFrameCounter(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            // Returns the raw int array from the connection. Its element positions are defined by
            // HsConnection, not by this wrapper.
            return HsConnection.getInstance().getLoraUplinkFrameCounter(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getLoraUplinkFrameCounter(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    public static boolean startLoraSendingTest(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            // Starts the send test with only the serial number. A thrown failure repeats the start
            // request while trys stays positive.
            return HsConnection.getInstance().startLoraSendingTest(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return startLoraSendingTest(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    public static  int[] getAdditionalSystemInfo(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            // Returns the raw int array unchanged.
            return HsConnection.getInstance().getAdditionalSystemInfo(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getAdditionalSystemInfo(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    public static boolean setNewHsLoggerID(int serialNumber, int newHsLoggerID, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // The logger is addressed by serialNumber on every attempt, including retries;
            // newHsLoggerID is only passed along as a value.
            return HsConnection.getInstance().setNewHsLoggerID(serialNumber, newHsLoggerID);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return setNewHsLoggerID(serialNumber, newHsLoggerID, trys - 1);
            }
            throw e;
        }
    }

    public static boolean setSendingState(int serialNumber, int timoutTime, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // Forwards the timeout value unchanged on every attempt.
            return HsConnection.getInstance().setSendingState(serialNumber, timoutTime);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return setSendingState(serialNumber, timoutTime, trys - 1);
            }
            throw e;
        }
    }

    public static int getSendingState(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // Returns the int state reported by the connection. A primitive result cannot be null,
            // so every failure has to arrive as an exception.
            return HsConnection.getInstance().getSendingState(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getSendingState(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    public static boolean setMeagnetOnTime(int serialNumber, int onTime, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // Forwards onTime under the setMeagnetOnTime name, which matches the spelling used by
            // HsConnection.
            return HsConnection.getInstance().setMeagnetOnTime(serialNumber, onTime);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return setMeagnetOnTime(serialNumber, onTime, trys - 1);
            }
            throw e;
        }
    }

    public static int getMagnetOnTime(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // Reader for the same setting; the int result comes back unchanged.
            return HsConnection.getInstance().getMagnetOnTime(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getMagnetOnTime(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    public static boolean eraseEeProm(int serialNumber, int startAddress, int length, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
        try {
            // Sends startAddress and length together. A failure after part of the range was erased
            // still leads to a repeat of the whole request with the same range.
            return HsConnection.getInstance().eraseEeProm(serialNumber, startAddress, length);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return eraseEeProm(serialNumber, startAddress, length, trys - 1);
            }
            throw e;
        }
    }

    public static byte[] readEeProm(int serialNumber, int address, int length, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
        try {
            // Reads length bytes starting at address. Retries repeat the full read from the same
            // address rather than continuing from a partial one.
            return HsConnection.getInstance().readEeProm(serialNumber, address, length);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return readEeProm(serialNumber, address, length, trys - 1);
            }
            throw e;
        }
    }

    public static int[] getLogFileInformation(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // Returns the raw int array describing the log file. Callers such as a package loop
            // read its values before calling getLogFilePackag.
            return HsConnection.getInstance().getLogFileInformation(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getLogFileInformation(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    public static LogFilePackage getLogFilePackag(int serialNumber, int packageNumber, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            // Each call fetches one package by number with its own retry budget. A caller reading
            // many packages applies trys to each package separately, not to the whole transfer.
            return HsConnection.getInstance().getLogFilePackag(serialNumber, packageNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getLogFilePackag(serialNumber, packageNumber, trys - 1);
            }
            throw e;
        }
    }

    public static byte[] readFlash(int serialNumber, int startAdresse, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            // Takes only a start address; how many bytes are read is decided by the connection.
            return HsConnection.getInstance().readFlash(serialNumber, startAdresse);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return readFlash(serialNumber, startAdresse, trys - 1);
            }
            throw e;
        }
    }

    public static boolean saveLoggerDateTimeInEeProm(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            // Triggers storing the date and time on the logger side. Retries repeat the request
            // with no arguments besides the serial number.
            return HsConnection.getInstance().saveLoggerDateTimeInEeProm(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return saveLoggerDateTimeInEeProm(serialNumber, trys - 1);
            }
            throw e;
        }
    }

    public static boolean startHsScanForRssi(int minute, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
        try {
            // Like the unknown-logger search, this call is not addressed to a serial number; only
            // the minute value is forwarded.
            return HsConnection.getInstance().startHsScanForRssi(minute);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return startHsScanForRssi(minute, trys - 1);
            }
            throw e;
        }
    }

    public static String getLoraModemVersionInfo(int serialNumber, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            // Returns the version text produced by the connection after as many attempts as trys
            // allows.
            return HsConnection.getInstance().getLoraModemVersionInfo(serialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if(trys > 0) {
                return getLoraModemVersionInfo(serialNumber, trys - 1);
            }
            throw e;
        }
    }

} //end of class
