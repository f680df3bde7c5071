/*
 * Wraps each command of the AzBiDirectConnection singleton in a static method that retries on
 * failure: every synchronous wrapper calls the matching instance method, rethrows
 * EmptyResultException at once, and on any other exception calls itself again with trys lowered by
 * one until trys reaches zero, then rethrows. checkHardwareCompatibility reads the service
 * master's and the logger's system info and stores both in the HardwareConfiguration singleton,
 * which the later version checks read. The asynchronous methods run one or more of these retrying
 * calls inside an AsyncTask and return either the value or the caught exception. That outcome is
 * delivered on the main thread to an optional OnPostExecuteEventListener.
 */
package de.zalderen.fast_connections.model.ioDevices.bidi;

import android.os.AsyncTask;

import de.zalderen.fast_connections.model.DateUtils;
import de.zalderen.fast_connections.model.Exceptions.CommunicationException;
import de.zalderen.fast_connections.model.Exceptions.CorrelationStillRunningException;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.HardwareCompatibilityException;
import de.zalderen.fast_connections.model.Exceptions.WrongChecksumException;
import de.zalderen.fast_connections.model.Exceptions.WrongCommandException;
import de.zalderen.fast_connections.model.Exceptions.WrongFirmwareException;
import de.zalderen.fast_connections.model.Exceptions.WrongFormatException;
import de.zalderen.fast_connections.model.Exceptions.WrongHardwareException;
import de.zalderen.fast_connections.model.HardwareConfiguration;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzDayTimes;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AzLoggerLevel;
import de.zalderen.fast_connections.model.ioDevices.bidi.logger.LoggerSystemInfo;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;
import de.zalderen.fast_connections.model.ioDevices.hs.LoraDayTimes;
import de.zalderen.fast_connections.model.ioDevices.nm.DayTime;
import de.zalderen.fast_connections.model.ioDevices.sm.ServiceMasterConnectionUtility;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * A utility to simplify the usage the AZ BiDirection connection.
 * The synchronous functions repeat the command up to the given number of tries, the asynchronous functions
 * use the {@link AsyncTask} class.
 * All functions can throw several Exceptions.
 * <p>
 * List of possible Exceptions<br>
 * <ul>
 * <li>{@link  WrongFormatException}</li>
 * <li>{@link  WrongCommandException}</li>
 * <li>{@link  WrongChecksumException}</li>
 * <li>{@link  CommunicationException}</li>
 * <li>{@link  EmptyResultException}</li>
 * </ul>
 * <p>
 * An {@link EmptyResultException} is thrown at once, without a further try.
 * <p>
 * <b>next functions:</b><br>
 * {@link #getSystemInfo(int, int)}<br>
 * {@link #setLoggerTimeV2(int, int, int, boolean, int)}<br>
 * {@link #setLoggerTime(int, int, int, boolean, int)}<br>
 * {@link #setSummerTimeZone(int, boolean, DayLightSavingTime, long, int)}<br>
 * {@link #setOnlineTimesForRS(int, DayTime[], int)}<br>
 * {@link #getLoggerTime(int, int)}<br>
 * {@link #getSummerTimeZone(int, int)}<br>
 * {@link #getOnlineTimesForRS_V2(int, int)}<br>
 * {@link #getOnlineTimesForRS_V1(int, int)}<br>
 * {@link #getOnlineTimes(int, int)}<br>
 * {@link #getLoggerInfos(int, int)}<br>
 * {@link #pingLogger(int, int)}<br>
 * {@link #activatePiezo(int, int, int)}<br>
 * {@link #startLoggerWackup(int, int, int, int)}<br>
 * {@link #stopLoggerWakeup(int, int)}<br>
 * {@link #setModemSpeed(int, int, int, int, int)}<br>
 * {@link #createSoundFile(int, int)}<br>
 * {@link #getSoundFileAmplification(int, int)}<br>
 * {@link #getSoundFilePackages(int, int, int, int, int)}<br>
 * {@link #getSoundFilePackagesV2(int, int, int, int, int)}<br>
 * {@link #getSendingState(int, int)}<br>
 * {@link #setSendingState(int, int, int)}<br>
 * {@link #startTestMeasuring(int, int, short, int)}<br>
 * {@link #stopTestMeasuring(int, int)}<br>
 * {@link #getBidirecSettingsFromLoggerV2(int, int)}<br>
 * {@link #getBidirecSettingsFromLogger(int, int)}<br>
 * {@link #setBidirecSettingsOnLogger(int, int, boolean, int, int, boolean, int, int)}<br>
 * {@link #setBidirecSettingsOnLoggerSERVICE(int, int, int, boolean, int, int, boolean, int, int)}<br>
 * {@link #setBidirecSettingsOnLogger(int, int, boolean, int, int, boolean, int)}<br>
 * {@link #setOnlineTimes(int, AzDayTimes[], int)}<br>
 * {@link #saveLoggerDateTimeInEeProm(int, int)}<br>
 * {@link #searcheForUnknownLogger(int, int)}<br>
 * {@link #stopSearcheForUnknownLogger(int)}<br>
 * {@link #setMeagnetOnTime(int, int, int)}<br>
 * {@link #setAdcParameter(int, short, boolean, boolean, int)}<br>
 * {@link #getAdcParameter(int, int)}<br>
 * {@link #getStatusParameter(int, int)}<br>
 * {@link #setStatusParameter(int, byte[], int)}<br>
 * {@link #synchronizeRTC(int, int)}<br>
 * {@link #stopSynchronizationRTC(int, boolean, int)}<br>
 * {@link #getCorrealtionTimeInfo(int, int)}<br>
 * {@link #getStoredOldLevel(int, int, int)}<br>
 * {@link #getLogFileInformation(int, int)}<br>
 * {@link #getLogFilePackag(int, int, int)}<br>
 * {@link #setCalibrationValue(int, int, int)}<br>
 * {@link #setNewNetworkNumber(int, int, int)}<br>
 * {@link #readEeProm(int, int, int, int)}<br>
 * {@link #eraseEeProm(int, int, int, int)}<br>
 * {@link #getCorrelationBlocks(int, int, int, int, int)}<br>
 * {@link #transferFirmwarePackage(int, int, int)}<br>
 * {@link #startFirmwareUpdate(int, int)}<br>
 * {@link #startAzScanForRssi(int, int)}<br>
 * {@link #setOnlineTimesForLoraAndRS(int, LoraDayTimes[], boolean, boolean, int)}<br>
 * {@link #getOnlineTimesForLoraAndRS(int, int)}<br>
 * {@link #setLoraAbpDeviceAddress(int, byte[], int)}<br>
 * {@link #getLoraAbpDeviceAddress(int, int)}<br>
 * {@link #setLoraAbPApplikationSessionKey(int, byte[], int)}<br>
 * {@link #getLoraAbpApplikationSesionKey(int, int)}<br>
 * {@link #setLoraAbpNetworkSessionKey(int, byte[], int)}<br>
 * {@link #getLoraAbpNetworkSessionKey(int, int)}<br>
 * {@link #setLoraParameter(int, int, long, long, int, int, boolean, boolean, int, int, int, int, int)}<br>
 * {@link #getLoraParameter(int, int)}<br>
 * {@link #startLoraSendingTest(int, boolean, int)}<br>
 * {@link #setLoraTestSendingParameter(int, int, int, int)}<br>
 * {@link #getLoraTestSendingParameter(int, int)}<br>
 * {@link #setLoraDevEui(int, byte[], int)}<br>
 * {@link #getLoraDevEui(int, int)}<br>
 * {@link #getLoraAdditionalSystemInfo(int, int)}<br>
 * {@link #setLoraOtaaJoinEui(int, byte[], int)}<br>
 * {@link #getLoraOtaaJoinEui(int, int)}<br>
 * {@link #setLoraOtaaAppKey(int, byte[], int)}<br>
 * {@link #getLoraOtaaAppKey(int, int)}<br>
 * {@link #getLoraFrequencyBand(int, int)}<br>
 * {@link #setLoraFrequencyBand(int, byte, int)}<br>
 * {@link #getLoraModemVersionInfo(int, int)}<br>
 * {@link #checkHardwareCompatibility(int)}<br>
 * <p>
 * <b>functions with using the "asynchronous" design patter</b><br>
 * {@link #getSendingStateAsync(int, AzBiDirectConnectionUtility.OnPostExecuteEventListener)}<br>
 * {@link #setSendingStateAsync(int, int, OnPostExecuteEventListener)}<br>
 * {@link #writeCorrelationToLogger(EntryItem, OnPostExecuteEventListener)}
 */
public class AzBiDirectConnectionUtility {

    /**
     * Width of one correlation time signal block, published as a public constant for callers that
     * handle correlation time signal data.
     */
    public static final int CORRELATION_TIME_SIGNAL_BLOCK_WIDTH = 3;
    /**
     * Upper bound on the number of correlation time signal blocks; like the width above it is a
     * compile-time constant, so callers that inline it keep the old value until they are
     * recompiled.
     */
    public final static int CORRELATION_TIME_SIGNAL_MAX_BLOCK_COUNT = 138;

    /**
     * Callback listener for all resuming calls of the asynchronous function.
     */
    public interface OnPostExecuteEventListener {
        /**
         * The argument depends on the caller. getSendingStateAsync passes a SendingStateResultSet
         * or an Exception, setSendingStateAsync a Boolean or an Exception, and
         * writeCorrelationToLogger the EntryItem itself. Implementations must test the type before
         * casting. The call comes from AsyncTask.onPostExecute, which runs on the main thread.
         */
        void onPostExecute(Object result);
    }

    /**
     * Returns the LoggerSystemInfo from the connection. trys counts extra attempts, not total
     * ones: with trys = 2 a failing call runs at trys 2, 1 and 0, three attempts in all, and the
     * third failure is rethrown. trys = 0 or a negative value gives exactly one attempt. Each
     * retry is a recursive call, so stack depth grows with trys. checkHardwareCompatibility calls
     * this with 3.
     */
    public static LoggerSystemInfo getSystemInfo(int funkID, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().getSystemInfo(funkID);
        } catch (EmptyResultException ex) {
            // Rethrown unchanged, so an empty answer ends the call without using up the remaining
            // tries. This clause must come before the Exception clause, or Java rejects it as
            // unreachable.
            throw ex;
        } catch (Exception ex) {
            // Any other exception lands here, including unchecked ones such as a
            // NullPointerException, and causes a retry while trys is positive. Rethrowing the
            // caught Exception compiles because Java's precise rethrow sees that the try block can
            // throw only the declared checked types.
            if (trys > 0)
                return getSystemInfo(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Sets the logger clock from a seconds count and a week day and forwards prewarning untouched.
     * writeCorrelationToLogger passes DateUtils.computeTimeInSecondFrom2000 of the current time
     * and Calendar.DAY_OF_WEEK minus one, with four extra tries.
     */
    public static boolean setLoggerTimeV2(int funkID, int secondInPastTill2000AsLong, int weekDay, boolean prewarning, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().setLoggerTimeV2(funkID, secondInPastTill2000AsLong, weekDay, prewarning);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setLoggerTimeV2(funkID, secondInPastTill2000AsLong, weekDay, prewarning, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Counterpart of setLoggerTimeV2 that forwards oldServiceMaster instead of prewarning. The
     * seconds value is computed once by the caller and resent unchanged on each retry, so after
     * failed attempts the time written lags real time by how long those attempts took.
     */
    public static boolean setLoggerTime(int funkID, int secondInPastTill2000AsLong, int weekDay, boolean oldServiceMaster, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().setLoggerTime(funkID, secondInPastTill2000AsLong, weekDay, oldServiceMaster);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setLoggerTime(funkID, secondInPastTill2000AsLong, weekDay, oldServiceMaster, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Forwards sync, the DayLightSavingTime object and the long offset. The same dst reference is
     * handed to every attempt, so any state the connection leaves in it is seen again by a retry.
     */
    public static boolean setSummerTimeZone(int funkID, boolean sync, DayLightSavingTime dst, long offset, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().setSummerTimeZone(funkID, sync, dst, offset);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setSummerTimeZone(funkID, sync, dst, offset, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Writes a DayTime array. No length or content check happens here; the array reference is
     * passed as is to each attempt.
     */
    public static boolean setOnlineTimesForRS(int funkID, DayTime[] daytimes, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().setOnlineTimesForRS(funkID, daytimes);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setOnlineTimesForRS(funkID, daytimes, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Reads the logger clock and returns the connection's Calendar directly, with no time zone or
     * field conversion in this wrapper.
     */
    public static Calendar getLoggerTime(int funkID, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().getLoggerTime(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getLoggerTime(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Read counterpart of setSummerTimeZone, returning the DayLightSavingTime built by the
     * connection from the logger's reply.
     */
    public static DayLightSavingTime getSummerTimeZone(int funkID, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().getSummerTimeZone(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getSummerTimeZone(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * One of two read variants for the RS online times. Each wrapper calls only its own connection
     * method, and nothing here inspects the logger version to choose between them.
     */
    public static DayTime[] getOnlineTimesForRS_V2(int funkID, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().getOnlineTimesForRS_V2(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getOnlineTimesForRS_V2(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * V1 counterpart of getOnlineTimesForRS_V2; the caller picks which variant to use.
     */
    public static DayTime[] getOnlineTimesForRS_V1(int funkID, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().getOnlineTimesForRS_V1(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getOnlineTimesForRS_V1(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Returns the connection's raw int array unchanged; the meaning of each index is fixed by the
     * connection, not by this wrapper.
     */
    public static int[] getLoggerInfos(int funkID, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().getLoggerInfos(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getLoggerInfos(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * A ping that throws anything but EmptyResultException is repeated. With trys = 3, an
     * unreachable logger is asked up to four times before the last exception surfaces.
     */
    public static int[] pingLogger(int funkID, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().pingLogger(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return pingLogger(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Forwards piezoModus. The boolean from the first attempt that does not throw is returned as
     * is. A false answer is therefore not retried; only thrown exceptions are.
     */
    public static boolean activatePiezo(int funkID, int piezoModus, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().activatePiezo(funkID, piezoModus);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return activatePiezo(funkID, piezoModus, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Starts the wakeup with secondsToNext2000 and dayCount as given. stopLoggerWakeup issues the
     * matching stop through the same retry path.
     */
    public static boolean startLoggerWackup(int funkID, int secondsToNext2000, int dayCount, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().startLoggerWackup(funkID, secondsToNext2000, dayCount);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return startLoggerWackup(funkID, secondsToNext2000, dayCount, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Stop counterpart of startLoggerWackup; needs only the funkID.
     */
    public static boolean stopLoggerWakeup(int funkID, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().stopLoggerWakeup(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return stopLoggerWakeup(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Sends modemMode, tranPower and onlineTime in one command. If an attempt throws, the whole
     * command with all three values is repeated, not a single setting.
     */
    public static boolean setModemSpeed(int funkID, int modemMode, int tranPower, int onlineTime, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().setModemSpeed(funkID, modemMode, tranPower, onlineTime);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setModemSpeed(funkID, modemMode, tranPower, onlineTime, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Asks the logger to create a sound file. It returns the logger's boolean answer; the packages
     * are read afterwards through getSoundFilePackages or getSoundFilePackagesV2.
     */
    public static boolean createSoundFile(int funkID, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().createSoundFile(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return createSoundFile(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Returns a primitive float, so unlike the object-returning reads it cannot report absence as
     * null; failure shows only as an exception.
     */
    public static float getSoundFileAmplification(int funkID, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().getSoundFileAmplification(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getSoundFileAmplification(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Requests sound file packages from soundFileOffset with maxBlock and blockIntervall and
     * returns the connection's SoundFilePackage array. A retry repeats the whole request from the
     * same offset, and nothing received by a failed attempt is kept.
     */
    public static SoundFilePackage[] getSoundFilePackages(int funkID, int soundFileOffset, int maxBlock, int blockIntervall, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().getSoundFilePackages(funkID, soundFileOffset, maxBlock, blockIntervall);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getSoundFilePackages(funkID, soundFileOffset, maxBlock, blockIntervall, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * V2 form of getSoundFilePackages with identical parameters and retry handling; only the
     * connection method called differs.
     */
    public static SoundFilePackage[] getSoundFilePackagesV2(int funkID, int soundFileOffset, int maxBlock, int blockIntervall, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().getSoundFilePackagesV2(funkID, soundFileOffset, maxBlock, blockIntervall);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getSoundFilePackagesV2(funkID, soundFileOffset, maxBlock, blockIntervall, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Returns a SendingStateResultSet. getSendingStateAsync runs this on a background thread with
     * three extra tries.
     */
    public static SendingStateResultSet getSendingState(final int funkID, final int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().getSendingState(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getSendingState(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * transferPower already arrives as a short here, unlike the settings wrappers, which narrow an
     * int. measuringTimeInSecond is forwarded as an int.
     */
    public static boolean startTestMeasuring(final int funkID, final int measuringTimeInSecond, final short transferPower, final int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().startTestMeasuring(funkID, measuringTimeInSecond, transferPower);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return startTestMeasuring(funkID, measuringTimeInSecond, transferPower, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Stop counterpart of startTestMeasuring, retried like the start.
     */
    public static boolean stopTestMeasuring(final int funkID, final int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().stopTestMeasuring(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return stopTestMeasuring(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Returns an untyped Object array whose element types are set by the connection, so callers
     * must cast each element.
     */
    public static Object[] getBidirecSettingsFromLoggerV2(int funkID, int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().getBidirecSettingsFromLoggerV2(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getBidirecSettingsFromLoggerV2(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Non-V2 read of the same settings, also returning an Object array that callers cast element
     * by element.
     */
    public static Object[] getBidirecSettingsFromLogger(final int funkID, final int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().getBidirecSettingsFromLogger(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getBidirecSettingsFromLogger(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Forwards minutes. setSendingStateAsync puts its intervalYieldSignal argument in this slot
     * and uses three extra tries.
     */
    public static boolean setSendingState(final int funkID, final int minutes, final int trys) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().setSendingState(funkID, minutes);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setSendingState(funkID, minutes, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Reads online times as an AzDayTimes array, the type setOnlineTimes accepts, so a read result
     * can be written back directly.
     */
    public static AzDayTimes[] getOnlineTimes(int funkID, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().getOnlineTimes(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getOnlineTimes(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Writes an AzDayTimes array through the same retry path. A false answer ends the call without
     * a retry.
     */
    public static boolean setOnlineTimes(int funkID, AzDayTimes[] daytimes, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().setOnlineTimes(funkID, daytimes);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setOnlineTimes(funkID, daytimes, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Asks the logger to store its date and time in EEPROM; there are no arguments besides funkID
     * and trys.
     */
    public static boolean saveLoggerDateTimeInEeProm(int funkID, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().saveLoggerDateTimeInEeProm(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return saveLoggerDateTimeInEeProm(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * transfPower is narrowed to short before the call, keeping only its low 16 bits: 70000
     * becomes 4464 and 40000 becomes -25536. The retry passes the narrowed value back as an int,
     * which narrows to the same short again, so every attempt sends the same number.
     */
    public static boolean setBidirecSettingsOnLogger(int funkID, int measuringTimeInSecond, boolean measuringOnNet, int spezialMode, int transfPower, boolean correlation, int sendingIntervall, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().setBidirecSettingsOnLogger(funkID, measuringTimeInSecond, measuringOnNet, spezialMode, (short) transfPower, correlation, sendingIntervall);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setBidirecSettingsOnLogger(funkID, measuringTimeInSecond, measuringOnNet, spezialMode, (short) transfPower, correlation, sendingIntervall, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Like the eight-argument setBidirecSettingsOnLogger, but also forwards funkIDNew next to
     * funkID. transfPower is narrowed to short in the same way, with the same wrap-around for
     * values outside the short range.
     */
    public static boolean setBidirecSettingsOnLoggerSERVICE(int funkID, int funkIDNew, int measuringTimeInSecond, boolean measuringOnNet, int spezialMode, int transfPower, boolean correlation, int sendingIntervall, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().setBidirecSettingsOnLoggerSERVICE(funkID, funkIDNew, measuringTimeInSecond, measuringOnNet, spezialMode, (short) transfPower, correlation, sendingIntervall);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setBidirecSettingsOnLoggerSERVICE(funkID, funkIDNew, measuringTimeInSecond, measuringOnNet, spezialMode, (short) transfPower, correlation, sendingIntervall, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Overload without sendingIntervall. Java picks it by argument count, so adding or removing a
     * parameter on either overload can change which one existing callers bind to.
     */
    public static boolean setBidirecSettingsOnLogger(int funkID, int measuringTimeInSecond, boolean measuringOnNet, int spezialMode, int transfPower, boolean correlation, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().setBidirecSettingsOnLogger(funkID, measuringTimeInSecond, measuringOnNet, spezialMode, (short) transfPower, correlation);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setBidirecSettingsOnLogger(funkID, measuringTimeInSecond, measuringOnNet, spezialMode, (short) transfPower, correlation, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Takes no funkID; only secondsInTotal is forwarded, and a retry restarts the search with the
     * full duration.
     */
    public static boolean searcheForUnknownLogger(int secondsInTotal, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().searcheForUnknownLogger(secondsInTotal);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return searcheForUnknownLogger(secondsInTotal, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Has no command argument at all; trys is the only parameter, used purely by the recursion.
     */
    public static boolean stopSearcheForUnknownLogger(int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().stopSearcheForUnknownLogger();
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return stopSearcheForUnknownLogger(trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Forwards magnetOnIntervall with the usual retry handling.
     */
    public static boolean setMeagnetOnTime(int funkID, int magnetOnIntervall, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().setMeagnetOnTime(funkID, magnetOnIntervall);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setMeagnetOnTime(funkID, magnetOnIntervall, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * writeCorrelationToLogger calls this with adcAmplification 40, offsetNew true and muteAdc
     * false.
     */
    public static boolean setAdcParameter(int funkID, short adcAmplification, boolean offsetNew, boolean muteAdc, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().setAdcParameter(funkID, adcAmplification, offsetNew, muteAdc);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setAdcParameter(funkID, adcAmplification, offsetNew, muteAdc, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Returns the AdcParameter read back by writeCorrelationToLogger after a successful
     * programming run; the result is stored in the EntryItem.
     */
    public static AdcParameter getAdcParameter(int funkID, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().getAdcParameter(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getAdcParameter(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * writeCorrelationToLogger overwrites the first byte of the returned array and writes the
     * array back through setStatusParameter. A non-null result therefore needs at least one
     * element.
     */
    public static byte[] getStatusParameter(int funkID, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().getStatusParameter(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getStatusParameter(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Writes the given status bytes. The array reference goes to every attempt unchanged.
     */
    public static boolean setStatusParameter(int funkID, byte[] statusByte, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().setStatusParameter(funkID, statusByte);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setStatusParameter(funkID, statusByte, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Starts the RTC synchronisation. writeCorrelationToLogger calls it last, after time, ADC and
     * status are written.
     */
    public static boolean synchronizeRTC(int funkID, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().synchronizeRTC(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return synchronizeRTC(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Returns a CorrelationResult. writeCorrelationToLogger calls it with correalationResultOnly
     * true to read the state before and after programming. It calls it with false to stop a
     * waiting, finished or failed correlation.
     */
    public static CorrelationResult stopSynchronizationRTC(int funkID, boolean correalationResultOnly, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().stopSynchronizationRTC(funkID, correalationResultOnly);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return stopSynchronizationRTC(funkID, correalationResultOnly, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Returns the CorrelationTime info that writeCorrelationToLogger stores in the EntryItem after
     * a successful run.
     */
    public static CorrelationTime getCorrealtionTimeInfo(int funkID, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().getCorrealtionTimeInfo(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getCorrealtionTimeInfo(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Forwards dayOld and returns the connection's list of AzLoggerLevel entries.
     */
    public static ArrayList<AzLoggerLevel> getStoredOldLevel(int funkID, int dayOld, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().getStoredOldLevel(funkID, dayOld);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getStoredOldLevel(funkID, dayOld, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Returns the log file information as a raw int array. Its layout is defined by the
     * connection.
     */
    public static int[] getLogFileInformation(int funkID, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().getLogFileInformation(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getLogFileInformation(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Fetches one log file package by the index currentPagkaeg. A retry repeats only that index,
     * so a caller looping over packages keeps its order.
     */
    public static LogFilePackage getLogFilePackag(int funkID, int currentPagkaeg, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().getLogFilePackag(funkID, currentPagkaeg);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getLogFilePackag(funkID, currentPagkaeg, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Returns a plain Object; its runtime type depends on the connection.
     */
    public static Object setCalibrationValue(int funkID, int targetValue, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().setCalibrationValue(funkID, targetValue);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setCalibrationValue(funkID, targetValue, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * The first argument is oldNetworkNumber, where the other wrappers take funkID. Both numbers
     * are resent together on each retry.
     */
    public static boolean setNewNetworkNumber(int oldNetworkNumber, int newNetworkNumber, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().setNewNetworkNumber(oldNetworkNumber, newNetworkNumber);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setNewNetworkNumber(oldNetworkNumber, newNetworkNumber, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Reads length bytes from address. A retry repeats the read from the same address.
     */
    public static byte[] readEeProm(int funkID, int address, int length, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().readEeProm(funkID, address, length);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return readEeProm(funkID, address, length, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Erases blockCount blocks from startAdress. A retry after a thrown exception sends the erase
     * again with the same range.
     */
    public static boolean eraseEeProm(int funkID, int startAdress, int blockCount, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().eraseEeProm(funkID, startAdress, blockCount);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return eraseEeProm(funkID, startAdress, blockCount, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Maps to the connection method named getCorBlocks, forwarding address, count and signal
     * offset in that order.
     */
    public static CorrelationBlocks getCorrelationBlocks(int funkID, int corBlockAdress, int corBlockCount, int corBlockSignalOffset, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().getCorBlocks(funkID, corBlockAdress, corBlockCount, corBlockSignalOffset);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getCorrelationBlocks(funkID, corBlockAdress, corBlockCount, corBlockSignalOffset, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * A retry resends the same packageIndex. A caller stepping through indexes therefore retries
     * index n until it succeeds or the tries run out, before moving to n + 1.
     */
    public static boolean transferFirmwarePackage(int funkID, int packageIndex, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().transferFirmwarePackage(funkID, packageIndex);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return transferFirmwarePackage(funkID, packageIndex, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Starts the firmware update after the packages are transferred; it is retried like any other
     * command.
     */
    public static boolean startFirmwareUpdate(int funkID, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().startFirmwareUpdate(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return startFirmwareUpdate(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Takes only timeInSecond and no funkID; a retry starts the scan again with the full time.
     */
    public static boolean startAzScanForRssi(int timeInSecond, int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return AzBiDirectConnection.getInstance().startAzScanForRssi(timeInSecond);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return startAzScanForRssi(timeInSecond, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Forwards the LoraDayTimes array together with the useLora and endOne flags.
     */
    public static boolean setOnlineTimesForLoraAndRS(int funkID, LoraDayTimes[] daytimes, boolean useLora, boolean endOne, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().setOnlineTimesForLoraAndRS(funkID, daytimes, useLora, endOne);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setOnlineTimesForLoraAndRS(funkID, daytimes, useLora, endOne, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Returns an Object array, so callers cast each element to the type the connection placed
     * there.
     */
    public static Object[] getOnlineTimesForLoraAndRS(int funkID, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
        try {
            return AzBiDirectConnection.getInstance().getOnlineTimesForLoraAndRS(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getOnlineTimesForLoraAndRS(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Forwards the byte array reference itself. This wrapper makes no copy, so a change the caller
     * makes to the array changes what a retry sends.
     */
    public static boolean setLoraAbpDeviceAddress(int funkID, byte[] deviceAddress, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().setLoraAbpDeviceAddress(funkID, deviceAddress);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setLoraAbpDeviceAddress(funkID, deviceAddress, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Read counterpart of setLoraAbpDeviceAddress, returning the connection's byte array.
     */
    public static byte[] getLoraAbpDeviceAddress(int funkID, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().getLoraAbpDeviceAddress(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getLoraAbpDeviceAddress(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Forwards the key bytes by reference, with no length check in this wrapper.
     */
    public static boolean setLoraAbPApplikationSessionKey(int funkID, byte[] applikationSessionKey, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().setLoraAbPApplikationSessionKey(funkID, applikationSessionKey);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setLoraAbPApplikationSessionKey(funkID, applikationSessionKey, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Returns the stored key as the connection's byte array.
     */
    public static byte[] getLoraAbpApplikationSesionKey(int funkID, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().getLoraAbpApplikationSesionKey(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getLoraAbpApplikationSesionKey(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Forwards the session key bytes by reference, like the other LoRa setters.
     */
    public static boolean setLoraAbpNetworkSessionKey(int funkID, byte[] networkSessionkey, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().setLoraAbpNetworkSessionKey(funkID, networkSessionkey);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setLoraAbpNetworkSessionKey(funkID, networkSessionkey, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Read counterpart of setLoraAbpNetworkSessionKey.
     */
    public static byte[] getLoraAbpNetworkSessionKey(int funkID, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().getLoraAbpNetworkSessionKey(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getLoraAbpNetworkSessionKey(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Sends twelve values in one command. The two frame counters are long, the rest int or
     * boolean. On each retry all of them are repeated exactly.
     */
    public static boolean setLoraParameter(int funkID, int frameSpeed, long uplinkFrameCounter, long downlinkFrameCounter, int uplinkDatarateCounter, int uplinkDatarateStart, boolean firstOnlineTimeActiv, boolean smartOnlineTimeActiv, int yellowDatarateOffset, int redDatarateOffset, int setupDatarateOffset, int adrAdjustCounter, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().setLoraParameter(funkID, frameSpeed, uplinkFrameCounter, downlinkFrameCounter, uplinkDatarateCounter, uplinkDatarateStart, firstOnlineTimeActiv, smartOnlineTimeActiv, yellowDatarateOffset, redDatarateOffset, setupDatarateOffset, adrAdjustCounter);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setLoraParameter(funkID, frameSpeed, uplinkFrameCounter, downlinkFrameCounter, uplinkDatarateCounter, uplinkDatarateStart, firstOnlineTimeActiv, smartOnlineTimeActiv, yellowDatarateOffset, redDatarateOffset, setupDatarateOffset, adrAdjustCounter, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Returns the LoRa parameters as a raw int array, not in the typed form setLoraParameter
     * takes.
     */
    public static int[] getLoraParameter(int funkID, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().getLoraParameter(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getLoraParameter(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Forwards networkSetupStart. A false answer is returned as is, not retried.
     */
    public static boolean startLoraSendingTest(int funkID, boolean networkSetupStart, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().startLoraSendingTest(funkID, networkSetupStart);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return startLoraSendingTest(funkID, networkSetupStart, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Forwards testModeCancleInMinute and avarageInterval in that order.
     */
    public static boolean setLoraTestSendingParameter(int funkID, int testModeCancleInMinute, int avarageInterval, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().setLoraTestSendingParameter(funkID, testModeCancleInMinute, avarageInterval);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setLoraTestSendingParameter(funkID, testModeCancleInMinute, avarageInterval, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Returns the test sending parameters as an int array.
     */
    public static int[] getLoraTestSendingParameter(int funkID, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().getLoraTestSendingParameter(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getLoraTestSendingParameter(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Forwards devEui by reference.
     */
    public static boolean setLoraDevEui(int funkID, byte[] devEui, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().setLoraDevEui(funkID, devEui);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setLoraDevEui(funkID, devEui, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Returns the connection's devEui byte array.
     */
    public static byte[] getLoraDevEui(int funkID, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().getLoraDevEui(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getLoraDevEui(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Returns additional LoRa system info as an int array laid out by the connection.
     */
    public static int[] getLoraAdditionalSystemInfo(int funkID, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().getLoraAdditionalSystemInfo(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getLoraAdditionalSystemInfo(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Forwards joinEUI by reference.
     */
    public static boolean setLoraOtaaJoinEui(int funkID, byte[] joinEUI, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().setLoraOtaaJoinEui(funkID, joinEUI);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setLoraOtaaJoinEui(funkID, joinEUI, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Read counterpart of setLoraOtaaJoinEui.
     */
    public static byte[] getLoraOtaaJoinEui(int funkID, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().getLoraOtaaJoinEui(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getLoraOtaaJoinEui(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Forwards appKey by reference.
     */
    public static boolean setLoraOtaaAppKey(int funkID, byte[] appKey, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().setLoraOtaaAppKey(funkID, appKey);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setLoraOtaaAppKey(funkID, appKey, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Read counterpart of setLoraOtaaAppKey.
     */
    public static byte[] getLoraOtaaAppKey(int funkID, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().getLoraOtaaAppKey(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getLoraOtaaAppKey(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Returns a primitive byte, so failure can only appear as an exception, never as null.
     */
    public static byte getLoraFrequencyBand(int funkID, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().getLoraFrequencyBand(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getLoraFrequencyBand(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Writes a single frequencyBand byte, the same type getLoraFrequencyBand returns.
     */
    public static boolean setLoraFrequencyBand(int funkID, byte frequencyBand, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().setLoraFrequencyBand(funkID, frequencyBand);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return setLoraFrequencyBand(funkID, frequencyBand, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * Returns the modem version as a String built by the connection.
     */
    public static String getLoraModemVersionInfo(int funkID, int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, CommunicationException, WrongChecksumException {
        try {
            return AzBiDirectConnection.getInstance().getLoraModemVersionInfo(funkID);
        } catch (EmptyResultException ex) {
            throw ex;
        } catch (Exception ex) {
            if (trys > 0)
                return getLoraModemVersionInfo(funkID, trys - 1);
            else
                throw ex;
        }
    }

    /**
     * This functions read the hardware and software version of the service master and the AZ logger and stores
     * them in the {@link HardwareConfiguration}.
     *
     * @param loggerFunkId The network number of the AZ logger.
     * @return The infos about the AZ logger hardware and software.
     * @throws WrongFormatException
     * @throws WrongCommandException
     * @throws WrongChecksumException
     * @throws EmptyResultException
     * @throws CommunicationException
     */
    public static synchronized LoggerSystemInfo checkHardwareCompatibility(int loggerFunkId) throws WrongFormatException, WrongCommandException, WrongChecksumException, EmptyResultException, CommunicationException {
        // The method is synchronized on the class, so two callers cannot interleave their writes
        // of service master and logger versions into HardwareConfiguration. The service master is
        // read first, with 3 extra tries, and elements 0, 1 and 3 of its array are stored. An
        // array shorter than four elements would throw an unchecked
        // ArrayIndexOutOfBoundsException.
        try {//the service master info so we can compare the logger hw/sw with the software version supported
            //by the service master
            int[] smInfo = ServiceMasterConnectionUtility.getSystemInfo(3);
            HardwareConfiguration.getInstance().setServiceMasterConfiguration(smInfo[0], smInfo[1], smInfo[3]);
        } catch (EmptyResultException ex) {
            // A new EmptyResultException with the same message is thrown. Other exceptions from
            // the service master read are not caught here and propagate unchanged.
            throw new EmptyResultException(ex.getMessage());
        }

        //get the AZ logger info to test if the logger is a supported type
        LoggerSystemInfo sysInfo = getSystemInfo(loggerFunkId, 3);
        // getSystemInfo either throws or returns a value; this test handles the case where that
        // value is null.
        if (sysInfo != null) {
            //save the logger hw/sw info to test the compatibility with the service master
            HardwareConfiguration.getInstance().setLoggerConfiguration(sysInfo.getHardwareVersion(), sysInfo.getSoftwareVersion());
        } else {
            //can't communicate with the logger -> no supported type
            HardwareConfiguration.getInstance().setLoggerConfiguration(-1, -1);
            // In this null case, -1 replaces whatever logger versions were stored before. If
            // getSystemInfo throws instead, the earlier logger values stay in
            // HardwareConfiguration.
            throw new CommunicationException(loggerFunkId, "The Logger system information can't read, no communication possible!");
        }
        return sysInfo;
    }


    /*----------------------------------------------------------------------------------------**
    **                                                                                        **
    **                 functions with using the "asynchronous" design patter                  **
    **                                                                                        **
    **----------------------------------------------------------------------------------------*/

    /**
     * Read the sending state of the AZ logger. The result or the occurred exception will be submitted as parameter to
     * the onPostExecuteEventListener if the onPostExecute method called.
     *
     * @param funkID
     * @param onPostExecuteEventListener
     */
    public static void getSendingStateAsync(final int funkID, final OnPostExecuteEventListener onPostExecuteEventListener) {
        // doInBackground runs the retrying read off the main thread and turns any exception into
        // its return value; onPostExecute then forwards that value on the main thread.
        AsyncTask<Void, Object, Object> task = new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                try {
                    // Three extra tries, so up to four attempts before an exception becomes the
                    // result.
                    return getSendingState(funkID, 3);
                } catch (Exception ex) {
                    // The exception is returned instead of thrown because an exception escaping
                    // doInBackground would never reach onPostExecute or the listener.
                    return ex;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // A null listener is allowed: the read still happens, and its result is dropped.
                if (onPostExecuteEventListener != null) {
                    onPostExecuteEventListener.onPostExecute(result);
                }
            }
        };

        // execute returns at once, before any logger I/O. The listener is the only way to learn
        // the outcome.
        task.execute();
    }

    /**
     * Set the sending state of the AZ logger. The result or the occurred exception will be submitted as parameter to
     * the onPostExecuteEventListener if the onPostExecute method called.
     *
     * @param funkID
     * @param intervalYieldSignal
     * @param onPostExecuteEventListener
     */
    public static void setSendingStateAsync(final int funkID, final int intervalYieldSignal, final OnPostExecuteEventListener onPostExecuteEventListener) {
        // Same shape as getSendingStateAsync. The result here is the boolean from setSendingState,
        // autoboxed to Boolean, or the caught exception.
        AsyncTask<Void, Object, Object> task = new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                try {
                    // intervalYieldSignal is passed as setSendingState's minutes argument, with
                    // three extra tries.
                    return setSendingState(funkID, intervalYieldSignal, 3);
                } catch (Exception ex) {
                    // Any failure, checked or unchecked, is handed on as the result instead of
                    // being thrown.
                    return ex;
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // Skipped when no listener was given; the command has still been sent.
                if (onPostExecuteEventListener != null) {
                    onPostExecuteEventListener.onPostExecute(result);
                }
            }
        };

        // Starts the background work and returns immediately to the caller.
        task.execute();
    }

    /**
     * With this function we write the actual time and date from the PDA according to the time and date of the AZ logger.
     * Back on the PDA we read the correlation result from the AZ logger and store it in the EntryItem.
     * On success written date/time, time infos, correlation result, and ADC settings will be not empty!. To write the correlation to the AZ logger,
     * the logger hardware version must be over 120 and the software version over 10400.
     *
     * @param entryItem                  The item of the logger, it receives the results
     * @param onPostExecuteEventListener
     */
    public static void writeCorrelationToLogger(final EntryItem entryItem, final OnPostExecuteEventListener onPostExecuteEventListener) {
        // The whole programming sequence runs on one background thread as blocking retrying calls.
        // doInBackground only ever returns null or an Exception, and onPostExecute relies on that.
        AsyncTask<Void, Object, Object> task = new AsyncTask<Void, Object, Object>() {
            @Override
            protected Object doInBackground(Void... voids) {
                // The logger number is read from entryItem on the background thread. cal is
                // created here but reset to the current time just before the clock is written.
                try {
                    //read the network number of the actual logger
                    int funkID = entryItem.getLoggerNetworkNumber();

                    //get the actual date/time
                    Calendar cal = GregorianCalendar.getInstance();

                    //read first the hw/sw version of the connected logger
                    LoggerSystemInfo systemInfo = checkHardwareCompatibility(funkID);

                    // checkHardwareCompatibility has just stored fresh versions for both devices,
                    // so this check compares values from this run. If it fails, a
                    // HardwareCompatibilityException is thrown, caught below, and reaches
                    // onPostExecute like the returned exceptions.
                    if (HardwareConfiguration.getInstance().isLoggerSwSupportedByServiceMaster()) {

                        //can we write the correlation to the logger, the sw must be over the 10400 version
                        if (HardwareConfiguration.getInstance().isLoggerSwOverVersion(10400)) {

                            //can we write the correlation to the logger, the hw must be over the 120 version
                            if (HardwareConfiguration.getInstance().isLoggerHwOverVersion(120)) {

                                // Read-only query of the current correlation state before anything
                                // is written. Four extra tries allow up to five attempts.
                                CorrelationResult correlationResult = stopSynchronizationRTC(funkID, true, 4);
                                if (correlationResult != null) {

                                    // A running correlation aborts the sequence before clock, ADC
                                    // or status are touched.
                                    if (correlationResult.isCorraltionRunning()) {
                                        return new CorrelationStillRunningException(funkID);
                                    } else {
                                        // A waiting or finished correlation is fully stopped
                                        // before reprogramming. Any other state, or a null result,
                                        // falls through without a stop.
                                        if (correlationResult.isWaitForCorrealtion()) {
                                            stopSynchronizationRTC(funkID, false, 4);
                                        } else {
                                            if (correlationResult.isCorrealtionFinished()) {
                                                stopSynchronizationRTC(funkID, false, 4);
                                            }
                                        }
                                    }
                                }

                                // The time is refreshed after the version checks and state
                                // queries, which each took round trips. The seconds value and the
                                // week day both come from this single instant.
                                cal.setTimeInMillis(System.currentTimeMillis());
                                // Calendar.DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so
                                // subtracting one gives 0 to 6 with Sunday as 0. A Wednesday gives
                                // 4 - 1 = 3.
                                boolean signalOK = (setLoggerTimeV2(funkID,
                                        DateUtils.computeTimeInSecondFrom2000(cal.getTimeInMillis()),
                                        cal.get(Calendar.DAY_OF_WEEK) - 1,
                                        false, 4));

                                // &= does not short-circuit, so each later step still runs after
                                // an earlier one returned false. signalOK stays true only if every
                                // step returned true: true, false, true, true ends as false.
                                signalOK &= (setAdcParameter(funkID, (short) 40, true, false, 4));

                                // The status is read so that only its first byte changes and the
                                // other bytes are written back as the logger reported them.
                                byte[] status = getStatusParameter(funkID, 4);
                                // A null status array skips the write and leaves signalOK as it
                                // is, so the run can still count as successful.
                                if (status != null) {
                                    status[0] = 32;
                                    signalOK &= (setStatusParameter(funkID, status, 4));
                                }
                                // The synchronisation starts only after time, ADC and status are
                                // all written.
                                signalOK &= (synchronizeRTC(funkID, 4));
                                // A false from any step leads to the else branch below, after the
                                // synchronisation start was already sent.
                                if (signalOK) {

                                    // On success the results are read back in order: time info,
                                    // then the correlation result via read-only
                                    // stopSynchronizationRTC, then the ADC settings. If one of
                                    // these reads throws, the fields set before it are nulled by
                                    // onPostExecute.
                                    entryItem.setCorrelationProgrammed(signalOK);
                                    entryItem.setCorrealtionTimeInfo(getCorrealtionTimeInfo(funkID, 4));
                                    entryItem.setCorrelationResult(stopSynchronizationRTC(funkID, true, 4));
                                    entryItem.setAdcParameter(getAdcParameter(funkID, 4));
                                } else {
                                    // On failure the stored results are cleared, and a full stop
                                    // ends whatever correlation the steps above prepared.
                                    entryItem.setCorrelationProgrammed(false);
                                    entryItem.setCorrealtionTimeInfo(null);
                                    entryItem.setCorrelationResult(null);

                                    entryItem.setAdcParameter(null);

                                    //stop the correlation on the logger
                                    stopSynchronizationRTC(funkID, false, 4);
                                }
                            } else {
                                //the hardware version of the logger is too old
                                if (systemInfo != null) {
                                    // The hardware check failed. The exception carries funkID, the
                                    // fixed value 130 and the reported hardware version, or 0 when
                                    // no system info was returned.
                                    return new WrongHardwareException(funkID, 130, systemInfo.getHardwareVersion());
                                } else {
                                    return new WrongHardwareException(funkID, 130, 0);
                                }
                            }
                        } else {
                            //the software version of the logger is too old
                            if (systemInfo != null) {
                                // The software check failed. The exception carries funkID, the
                                // fixed value 10500 and the reported software version, or 0
                                // without system info.
                                return new WrongFirmwareException(funkID, 10500, systemInfo.getSoftwareVersion());
                            } else {
                                return new WrongFirmwareException(funkID, 10500, 0);
                            }
                        }
                    } else {
                        // Carries the service master's logger software compatibility value and the
                        // logger software version stored by checkHardwareCompatibility.
                        throw new HardwareCompatibilityException(funkID,
                                HardwareConfiguration.getInstance().getServiceMasterLoggerSwCompatibility(),
                                HardwareConfiguration.getInstance().getLoggerSoftwareVersion());
                    }
                    // Reached after both the success and the failure branch of the programming
                    // run. A null result only means no exception occurred; correlationProgrammed
                    // tells which branch ran.
                    return null;
                } catch (Exception ex) {
                    // Catches every exception from the retrying calls, including the
                    // HardwareCompatibilityException thrown above, and hands it to onPostExecute
                    // as the result.
                    return ex;
                }
            }

            @Override
            protected void onPostExecute(Object result) {

                // An exception result nulls the ADC, time signal, correlation result and time info
                // fields and records the exception. correlationProgrammed is left as it was.
                if (result instanceof Exception) {
                    entryItem.setAdcParameter(null);
                    entryItem.setCorrelationTimeSignal(null);

                    entryItem.setCorrelationResult(null);
                    entryItem.setCorrealtionTimeInfo(null);

                    // The cast is safe because of the instanceof test above.
                    entryItem.setCommuicationException((Exception) result);
                } else {
                    //no error during the communication process
                    entryItem.setCommuicationException(null);
                }

                // The listener receives entryItem, not result, and tells success from failure
                // through the fields just set on it.
                if (onPostExecuteEventListener != null) {
                    onPostExecuteEventListener.onPostExecute(entryItem);
                }
            }
        };

        // Starts the sequence and returns at once. entryItem is filled in on the background
        // thread, and the listener is called later on the main thread.
        task.execute();
    }
}
