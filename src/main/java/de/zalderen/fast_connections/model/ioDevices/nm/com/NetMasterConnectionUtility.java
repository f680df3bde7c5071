/*
 * Wraps single calls on the connection object returned by NetMasterConnection.getInstance() so
 * that a caller gets a bounded number of repeat attempts without writing its own loop. Every
 * method is static and the class declares no fields, so any state lives in the connection, and the
 * instance is fetched again on each attempt. A retry is a recursive call to the same method with
 * trys lowered by one and every other argument passed unchanged, so trys set to 2 allows at most
 * three sends. Only a thrown exception starts a retry; a returned false or any other returned
 * value goes straight back to the caller. Several setters check their object argument first and
 * return false without sending anything when it is null.
 */
package de.zalderen.fast_connections.model.ioDevices.nm.com;

import de.zalderen.fast_connections.model.Exceptions.CommunicationException;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.WrongChecksumException;
import de.zalderen.fast_connections.model.Exceptions.WrongCommandException;
import de.zalderen.fast_connections.model.Exceptions.WrongFormatException;
import de.zalderen.fast_connections.model.ioDevices.bidi.summertime.DayLightSavingTime;
import de.zalderen.fast_connections.model.ioDevices.nm.ServerSettings;

/**
 * Retrying wrappers around {@link NetMasterConnection}. Each call is repeated up to {@code trys} more
 * times on failure; an {@link EmptyResultException} is passed on at once without a retry.
 */
public class NetMasterConnectionUtility {

    /**
     * Returns true only when the connection reports success for a name that is neither null nor
     * empty. Example with trys = 1: the first send throws CommunicationException, the method calls
     * itself with trys = 0, and if that send throws too, the exception goes to the caller after
     * two attempts in all.
     */
    public static boolean setApnAccessPointName(final int networkAddress, final String apnAccessPointName, final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        boolean success = true;
        if (apnAccessPointName != null) {
            try {
                // The checks on the left of the && chain short-circuit, so an empty name never
                // reaches the connection. A name of only spaces is not equal to the empty string
                // and is still sent.
                if (apnAccessPointName != null && !apnAccessPointName.equalsIgnoreCase("") && NetMasterConnection.getInstance().setApnAccessPointName(networkAddress, apnAccessPointName)) {
                    return success;
                }
            } catch (EmptyResultException e) {
                // This catch is placed before the general Exception catch so that an
                // EmptyResultException skips the retry branch. The same ordering is used in every
                // method below.
                throw e;
            } catch (Exception e) {
                // Any other exception triggers a retry, including unchecked ones raised inside the
                // connection call. A trys value of zero or below means no retry, so a negative
                // count behaves like zero.
                if (trys > 0) {
                    return setApnAccessPointName(networkAddress, apnAccessPointName, trys - 1);
                } else {
                    // The exception from the last attempt is the one thrown; those from earlier
                    // attempts are dropped. Because the try block can only throw the declared
                    // checked exceptions or unchecked ones, Java's precise rethrow allows e to be
                    // thrown here under the method's throws clause.
                    throw e;
                }
            }
        }
        // Reached when the name is null or empty, or when the connection returns false without
        // throwing. A false answer is final and is not retried.
        return false;
    }

    /**
     * Sets the password with retries. Only null is rejected before sending: unlike the access
     * point name, an empty password is passed on to the connection.
     */
    public static boolean setApnPassword(final int networkAddress, final String apnPassword, final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        boolean success = true;

        if (apnPassword != null) {
            try {
                // A false return from the connection leaves the try block normally and falls
                // through to the final return false, with no retry.
                if (NetMasterConnection.getInstance().setApnPassword(networkAddress, apnPassword)) {
                    return success;
                }
            } catch (EmptyResultException e) {
                throw e;
            } catch (Exception e) {
                if (trys > 0) {
                    // The retry receives the same password, so every attempt sends identical data.
                    return setApnPassword(networkAddress, apnPassword, trys - 1);
                } else {
                    throw e;
                }
            }
        }
        // Reached for a null password or when the connection answers false.
        return false;
    }

    /**
     * Works like setApnPassword. Null returns false without a send, and an empty user name is sent
     * as given.
     */
    public static boolean setApnUserName(final int networkAddress, final String apnUserName, final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        boolean success = true;

        if (apnUserName != null) {
            try {
                // On success the method returns true even if earlier attempts failed with
                // exceptions, so a caller cannot tell how many attempts were used.
                if (NetMasterConnection.getInstance().setApnUserName(networkAddress, apnUserName)) {
                    return success;
                }
            } catch (EmptyResultException e) {
                throw e;
            } catch (Exception e) {
                if (trys > 0) {
                    return setApnUserName(networkAddress, apnUserName, trys - 1);
                } else {
                    throw e;
                }
            }
        }
        // A null user name or a false answer from the connection ends here.
        return false;
    }

    /**
     * Sends the PIN string with retries. The only check is for null, so the content and length of
     * the PIN are not checked in this method.
     */
    public static boolean setSimPin(final int networkAddress, final String simPin, final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        boolean success = true;

        if (simPin != null) {
            try {
                if (NetMasterConnection.getInstance().setSimPin(networkAddress, simPin)) {
                    return success;
                }
            } catch (EmptyResultException e) {
                throw e;
            } catch (Exception e) {
                if (trys > 0) {
                    // Each retry resends the PIN. The connection may be contacted up to trys + 1
                    // times with the same value.
                    return setSimPin(networkAddress, simPin, trys - 1);
                } else {
                    throw e;
                }
            }
        }
        // False means either a null PIN or a false answer from the connection; the two cases
        // cannot be told apart from the return value.
        return false;
    }

    /**
     * Same pattern as setApnAccessPointName: null or empty domain names return false with no send,
     * and only exceptions are retried.
     */
    public static boolean setServerDomainName(final int networkAddress, final String serverDomainName, final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        boolean success = true;

        if (serverDomainName != null) {
            try {
                // The empty check comes before the connection call in the && chain, so no command
                // is issued for an empty domain name.
                if (serverDomainName != null && !serverDomainName.equalsIgnoreCase("") && NetMasterConnection.getInstance().setServerDomainName(networkAddress, serverDomainName)) {
                    return success;
                }
            } catch (EmptyResultException e) {
                throw e;
            } catch (Exception e) {
                if (trys > 0) {
                    return setServerDomainName(networkAddress, serverDomainName, trys - 1);
                } else {
                    throw e;
                }
            }
        }
        // Reached for a null or empty domain name, or when the connection returns false.
        return false;
    }

    /**
     * Sends the script path under the same rules as the domain name: a null or empty path gives
     * false without contacting the connection.
     */
    public static boolean setServerScriptPath(final int networkAddress, final String serverScriptPath, final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        boolean success = true;

        if (serverScriptPath != null) {
            try {
                // The path is passed on exactly as given; no trimming or formatting happens here.
                if (serverScriptPath != null && !serverScriptPath.equalsIgnoreCase("") && NetMasterConnection.getInstance().setServerScriptPath(networkAddress, serverScriptPath)) {
                    return success;
                }
            } catch (EmptyResultException e) {
                throw e;
            } catch (Exception e) {
                if (trys > 0) {
                    return setServerScriptPath(networkAddress, serverScriptPath, trys - 1);
                } else {
                    throw e;
                }
            }
        }
        // A false answer from the connection ends here without a retry, just like the null and
        // empty cases.
        return false;
    }

    /**
     * Sends a ServerSettings object with retries. Only null is rejected here; the fields of the
     * object are not checked in this method.
     */
    public static boolean setServerSettings(final int networkAddress, final ServerSettings serverSettings, final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        boolean success = true;

        if (serverSettings != null) {
            try {
                // The same object reference is handed to the connection on every attempt.
                if (NetMasterConnection.getInstance().setServerSettings(networkAddress, serverSettings)) {
                    return success;
                }
            } catch (EmptyResultException e) {
                throw e;
            } catch (Exception e) {
                if (trys > 0) {
                    return setServerSettings(networkAddress, serverSettings, trys - 1);
                } else {
                    throw e;
                }
            }
        }
        // Reached for null settings or a false answer.
        return false;
    }

    /**
     * Has no argument guard, so rsIDs is passed on even when it is null, and the connection's
     * answer, true or false, is returned directly. Only exceptions other than EmptyResultException
     * cause a retry.
     */
    public static boolean setRepeaterStationIDs(final int networkAddress, final int[] rsIDs, final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().setRepeaterStationIDs(networkAddress, rsIDs);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                // The retry passes the same array reference, so any changes made to it by an
                // earlier attempt are seen by the next one.
                return setRepeaterStationIDs(networkAddress, rsIDs, trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Sends a script name together with a numeric script ID. A null or empty name returns false
     * before any send; scriptID itself is not checked.
     */
    public static boolean setScripName(final int networkAddress, final String scriptName, final int scriptID, final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        boolean success = true;
        if (scriptName != null) {
            try {
                // The empty-name check short-circuits the call, so scriptID is only used once a
                // non-empty name is present.
                if (scriptName != null && !scriptName.equalsIgnoreCase("") && NetMasterConnection.getInstance().setScripName(networkAddress, scriptName, scriptID)) {
                    return success;
                }
            } catch (EmptyResultException e) {
                throw e;
            } catch (Exception e) {
                if (trys > 0) {
                    // The retry keeps scriptName and scriptID together and lowers only trys.
                    return setScripName(networkAddress, scriptName, scriptID, trys - 1);
                } else {
                    throw e;
                }
            }
        }
        // Reached for a null or empty name, or when the connection reports failure.
        return false;
    }

    /**
     * Writes a routing table with retries. Only the table array is checked for null; the other
     * numbers are passed through as given.
     */
    public static boolean setRoutingTable(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final int deviceID,
            final int routingTableNumber,
            final int[] routingTable,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        // success is always true here, so the return inside the try block amounts to return true.
        boolean success = true;
        if (routingTable != null) {
            try {
                // The seven values are forwarded in the same order in which they were received;
                // the connection receives the whole table on every attempt.
                if (NetMasterConnection.getInstance().setRoutingTable(deviceType, networkAddress, targetID, deviceID, routingTableNumber, routingTable, useRoutingTable)) {
                    return success;
                }
            } catch (EmptyResultException e) {
                throw e;
            } catch (Exception e) {
                if (trys > 0) {
                    // The recursive call repeats every argument unchanged and lowers only trys, so
                    // the number of attempts is trys + 1 when every send fails.
                    return setRoutingTable(
                            deviceType,
                            networkAddress,
                            targetID,
                            deviceID,
                            routingTableNumber,
                            routingTable,
                            useRoutingTable,
                            trys - 1);
                } else {
                    throw e;
                }
            }
        }
        // A null table or a false answer ends here.
        return false;
    }

    /**
     * Sends a time value and a week day with retries and no argument checks. The method does not
     * check whether weekDay matches timeInMilliseconds.
     */
    public static boolean setTime(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final long timeInMilliseconds,
            final int weekDay,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            // The connection's boolean result is returned as it is, so a false answer is not
            // retried.
            return NetMasterConnection.getInstance().setTime(deviceType, networkAddress, targetID, timeInMilliseconds, weekDay, useRoutingTable);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                // A retry resends the same timeInMilliseconds value, not a newly read clock value.
                return setTime(
                        deviceType,
                        networkAddress,
                        targetID,
                        timeInMilliseconds,
                        weekDay,
                        useRoutingTable,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Writes an array of online times with retries. A null array returns false with no send; the
     * length of the array is not checked here.
     */
    public static boolean setOnlineTimes(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final int[] onlineTimes,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        boolean success = true;
        if (onlineTimes != null) {
            try {
                // Passes the array reference straight to the connection together with the routing
                // flag.
                if (NetMasterConnection.getInstance().setOnlineTimes(deviceType, networkAddress, targetID, onlineTimes, useRoutingTable)) {
                    return success;
                }
            } catch (EmptyResultException e) {
                throw e;
            } catch (Exception e) {
                if (trys > 0) {
                    return setOnlineTimes(
                            deviceType,
                            networkAddress,
                            targetID,
                            onlineTimes,
                            useRoutingTable,
                            trys - 1);
                } else {
                    throw e;
                }
            }
        }
        // Reached for a null array or a false answer.
        return false;
    }

    /**
     * Same structure as setOnlineTimes, but sends through setAzOnlineTimes on the connection; the
     * two methods share argument checks and retry rules.
     */
    public static boolean setAzOnlineTimes(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final int[] onlineTimes,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        boolean success = true;
        if (onlineTimes != null) {
            try {
                // A true answer returns at once; a false answer falls through to return false.
                if (NetMasterConnection.getInstance().setAzOnlineTimes(deviceType, networkAddress, targetID, onlineTimes, useRoutingTable)) {
                    return success;
                }
            } catch (EmptyResultException e) {
                throw e;
            } catch (Exception e) {
                if (trys > 0) {
                    return setAzOnlineTimes(
                            deviceType,
                            networkAddress,
                            targetID,
                            onlineTimes,
                            useRoutingTable,
                            trys - 1);
                } else {
                    throw e;
                }
            }
        }
        // A null array or a false answer ends here.
        return false;
    }

    /**
     * Sends a DayLightSavingTime rule and a start date with retries. Only the rule is checked for
     * null; startDateInMillis is passed on as given, including zero or negative values.
     */
    public static boolean setDayLightSavingTime(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final DayLightSavingTime summerTimeRule,
            final long startDateInMillis,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        boolean success = true;
        if (summerTimeRule != null) {
            try {
                // The rule object and the start date are forwarded together; the connection does
                // the encoding.
                if (NetMasterConnection.getInstance().setDayLightSavingTime(deviceType, networkAddress, targetID, summerTimeRule, startDateInMillis, useRoutingTable)) {
                    return success;
                }
            } catch (EmptyResultException e) {
                throw e;
            } catch (Exception e) {
                if (trys > 0) {
                    return setDayLightSavingTime(
                            deviceType,
                            networkAddress,
                            targetID,
                            summerTimeRule,
                            startDateInMillis,
                            useRoutingTable,
                            trys - 1);
                } else {
                    throw e;
                }
            }
        }
        // Reached for a null rule or a false answer.
        return false;
    }

    /**
     * Sends two parallel arrays, serial numbers and device types, with retries. Both must be
     * non-null or the method returns false without sending; their lengths are not compared here.
     */
    public static boolean setFreeAzSerialNumbers(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final int deviceID,
            final int[] azSerialNumbers,
            final int[] azDeviceType,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        boolean success = true;
        if (azSerialNumbers != null && azDeviceType != null) {
            try {
                // The two arrays are passed in the order serial numbers first, then device types.
                if (NetMasterConnection.getInstance().setFreeAzSerialNumbers(deviceType, networkAddress, targetID, deviceID, azSerialNumbers, azDeviceType, useRoutingTable)) {
                    return success;
                }
            } catch (EmptyResultException e) {
                throw e;
            } catch (Exception e) {
                if (trys > 0) {
                    return setFreeAzSerialNumbers(
                            deviceType,
                            networkAddress,
                            targetID,
                            deviceID,
                            azSerialNumbers,
                            azDeviceType,
                            useRoutingTable,
                            trys - 1);
                } else {
                    throw e;
                }
            }
        }
        // A null array on either side, or a false answer, ends here.
        return false;
    }

    /**
     * Reads a NetworkState with retries. Whatever the connection returns, null included, is passed
     * on unchanged.
     */
    public static NetworkState getNetworkState(
            final int networkAddress,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getNetworkState(networkAddress);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                // Only the network address and the lowered trys are passed; no other value needs
                // to be kept between attempts.
                return getNetworkState(
                        networkAddress,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads online times as an int array. There is no pre-check, and the returned array is passed
     * straight to the caller.
     */
    public static int[] getOnlineTimes(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getOnlineTimes(deviceType, networkAddress, targetID, useRoutingTable);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getOnlineTimes(
                        deviceType,
                        networkAddress,
                        targetID,
                        useRoutingTable,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Same pattern as getOnlineTimes, but reads through getAzOnlineTimes on the connection.
     */
    public static int[] getAzOnlineTimes(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getAzOnlineTimes(deviceType, networkAddress, targetID, useRoutingTable);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getAzOnlineTimes(
                        deviceType,
                        networkAddress,
                        targetID,
                        useRoutingTable,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads a state array with retries; an EmptyResultException stops at once, while any other
     * failure is repeated up to trys more times.
     */
    public static int[] getState(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getState(deviceType, networkAddress, targetID, useRoutingTable);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getState(
                        deviceType,
                        networkAddress,
                        targetID,
                        useRoutingTable,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Overload without deviceID. Its retry calls this same overload, because the recursive call
     * passes six arguments and the other overload takes seven.
     */
    public static int[] getRoutingTable(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final int routingTableNumber,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            // Forwards routingTableNumber and the routing flag; the table comes back as an int
            // array.
            return NetMasterConnection.getInstance().getRoutingTable(deviceType, networkAddress, targetID, routingTableNumber, useRoutingTable);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getRoutingTable(
                        deviceType,
                        networkAddress,
                        targetID,
                        routingTableNumber,
                        useRoutingTable,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Overload with deviceID. The recursive call passes seven arguments, so it stays on this
     * overload and does not switch to the one without deviceID.
     */
    public static int[] getRoutingTable(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final int deviceID,
            final int routingTableNumber,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getRoutingTable(deviceType, networkAddress, targetID, deviceID, routingTableNumber, useRoutingTable);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getRoutingTable(
                        deviceType,
                        networkAddress,
                        targetID,
                        deviceID,
                        routingTableNumber,
                        useRoutingTable,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads serial numbers as a two-dimensional int array, without deviceID. The retry stays on
     * this five-argument overload.
     */
    public static int[][] getFreeAzSerialNumbers(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getFreeAzSerialNumbers(deviceType, networkAddress, targetID, useRoutingTable);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getFreeAzSerialNumbers(
                        deviceType,
                        networkAddress,
                        targetID,
                        useRoutingTable,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Variant that adds deviceID and forwards it to the matching connection method; its
     * six-argument retry stays on this overload.
     */
    public static int[][] getFreeAzSerialNumbers(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final int deviceID,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getFreeAzSerialNumbers(deviceType, networkAddress, targetID, deviceID, useRoutingTable);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getFreeAzSerialNumbers(
                        deviceType,
                        networkAddress,
                        targetID,
                        deviceID,
                        useRoutingTable,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads a DayLightSavingTime object with retries; the object comes from the connection
     * unchanged.
     */
    public static DayLightSavingTime getDayLightSavingTime(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getDayLightSavingTime(deviceType, networkAddress, targetID, useRoutingTable);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getDayLightSavingTime(
                        deviceType,
                        networkAddress,
                        targetID,
                        useRoutingTable,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads the same kind of rule as getDayLightSavingTime, but returns the connection's byte
     * array form instead of an object.
     */
    public static byte[] getDayLightSavingTimeAsByteArray(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getDayLightSavingTimeAsByteArray(deviceType, networkAddress, targetID, useRoutingTable);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getDayLightSavingTimeAsByteArray(
                        deviceType,
                        networkAddress,
                        targetID,
                        useRoutingTable,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads the access point name string. Unlike the setter, this does not check for an empty
     * result, so an empty or null string from the connection is returned as it is.
     */
    public static String getApnAccessPointName(
            final int networkAddress,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getApnAccessPointName(networkAddress);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getApnAccessPointName(
                        networkAddress,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads the password string with the same retry rules; the value is returned without any
     * change.
     */
    public static String getApnPassword(
            final int networkAddress,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getApnPassword(networkAddress);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getApnPassword(
                        networkAddress,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads the user name string; a failed attempt is repeated until trys reaches zero.
     */
    public static String getApnUserName(
            final int networkAddress,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getApnUserName(networkAddress);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getApnUserName(
                        networkAddress,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads the PIN string from the connection with retries.
     */
    public static String getSimPin(
            final int networkAddress,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getSimPin(networkAddress);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getSimPin(
                        networkAddress,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads the domain name string. An EmptyResultException goes to the caller without a retry.
     */
    public static String getServerDomainName(
            final int networkAddress,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getServerDomainName(networkAddress);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getServerDomainName(
                        networkAddress,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads the script path string with the same retry rules as the other string getters.
     */
    public static String getServerScriptPath(
            final int networkAddress,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getServerScriptPath(networkAddress);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getServerScriptPath(
                        networkAddress,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns the settings as an int array, while setServerSettings takes a ServerSettings object,
     * so callers have to convert between the two forms themselves.
     */
    public static int[] getServerSettings(
            final int networkAddress,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getServerSettings(networkAddress);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getServerSettings(
                        networkAddress,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads the repeater station IDs as an int array; this pairs with setRepeaterStationIDs.
     */
    public static int[] getRepeaterStationIDs(
            final int networkAddress,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getRepeaterStationIDs(networkAddress);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getRepeaterStationIDs(
                        networkAddress,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads from EEPROM starting at startAddress. The caller cannot choose the fifth argument: the
     * constant 50 is always passed to the connection.
     */
    public static byte[] readEeProm(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final int startAddress,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            // The same startAddress and the constant 50 are used on every attempt, so a retry
            // reads the same range again.
            return NetMasterConnection.getInstance().readEeProm(deviceType, networkAddress, targetID, startAddress, 50, useRoutingTable);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return readEeProm(
                        deviceType,
                        networkAddress,
                        targetID,
                        startAddress,
                        useRoutingTable,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Requests data for one serial number. Unlike most device-addressed calls here, it takes no
     * routing flag and forwards only four values.
     */
    public static int[] getAzDataFromNetworkDevice(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final int azSerialNumber,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getAzDataFromNetworkDevice(deviceType, networkAddress, targetID, azSerialNumber);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getAzDataFromNetworkDevice(
                        deviceType,
                        networkAddress,
                        targetID,
                        azSerialNumber,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Sends modem mode, transmit power and online time together with retries. There is no routing
     * flag and no range check on the three values.
     */
    public static boolean setModemSpeed(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final int modemMode,
            final int tranPower,
            final int onlineTime,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().setModemSpeed(deviceType, networkAddress, targetID, modemMode, tranPower, onlineTime);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return setModemSpeed(
                        deviceType,
                        networkAddress,
                        targetID,
                        modemMode,
                        tranPower,
                        onlineTime,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns an int result for one firmware package, identified by packageNumber and
     * packageDataCount. A failed read is repeated with the same package values.
     */
    public static int getFirmwarePackageCRC(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final int packageNumber,
            final int packageDataCount,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getFirmwarePackageCRC(deviceType, networkAddress, targetID, packageNumber, packageDataCount);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getFirmwarePackageCRC(
                        deviceType,
                        networkAddress,
                        targetID,
                        packageNumber,
                        packageDataCount,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Starts a firmware update for the given cpuID. If an attempt throws after the device has
     * acted, the retry sends the start command again.
     */
    public static boolean startFirmwareUpdate(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final int cpuID,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().startFirmwareUpdate(deviceType, networkAddress, targetID, cpuID);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return startFirmwareUpdate(
                        deviceType,
                        networkAddress,
                        targetID,
                        cpuID,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Sends a new target ID and network ID to the device addressed by the current targetID. Each
     * retry addresses the original targetID again.
     */
    public static boolean setNewNetworkDeviceID(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final int newTargetID,
            final int newNetworkID,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().setNewNetworkDeviceID(deviceType, networkAddress, targetID, newTargetID, newNetworkID, useRoutingTable);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return setNewNetworkDeviceID(
                        deviceType,
                        networkAddress,
                        targetID,
                        newTargetID,
                        newNetworkID,
                        useRoutingTable,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Sends a duration and returns the connection's int answer, not a boolean, and that answer is
     * passed through unchanged.
     */
    public static int setTransmitterOnDuration(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final int duration,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().setTransmitterOnDuration(deviceType, networkAddress, targetID, duration, useRoutingTable);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return setTransmitterOnDuration(
                        deviceType,
                        networkAddress,
                        targetID,
                        duration,
                        useRoutingTable,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads a state array with retries; this takes only the network address.
     */
    public static int[] getGsmState(
            final int networkAddress,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getGsmState(networkAddress);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getGsmState(
                        networkAddress,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Works like readEeProm, but through readFlash on the connection; it also always passes the
     * constant 50 after startAddress.
     */
    public static byte[] readFlash(
            final int deviceType,
            final int networkAddress,
            final int targetID,
            final int startAddress,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().readFlash(deviceType, networkAddress, targetID, startAddress, 50, useRoutingTable);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return readFlash(
                        deviceType,
                        networkAddress,
                        targetID,
                        startAddress,
                        useRoutingTable,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Returns the connection's state as a byte array for the given network address.
     */
    public static byte[] getGsmCommandState(
            final int networkAddress,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getGsmCommandState(networkAddress);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getGsmCommandState(
                        networkAddress,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Passes the on/off flag switchOnGsm to the connection; the same flag is resent on every
     * retry.
     */
    public static boolean setGsmModuleState(
            final int networkAddress,
            final boolean switchOnGsm,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().setGsmModuleState(networkAddress, switchOnGsm);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return setGsmModuleState(
                        networkAddress,
                        switchOnGsm,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * renewPinState is forwarded on each attempt, so a retry asks for the same kind of read as the
     * first attempt.
     */
    public static PinState getPinState(
            final int networkAddress,
            final boolean renewPinState,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getPinState(networkAddress, renewPinState);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getPinState(
                        networkAddress,
                        renewPinState,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Sends a PUK and a new PIN in one call and returns the connection's int answer. Neither
     * string is checked here, so null values go to the connection.
     */
    public static int setPUK(
            final int networkAddress,
            final String puk,
            final String newPIN,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().setPUK(networkAddress, puk, newPIN);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return setPUK(
                        networkAddress,
                        puk,
                        newPIN,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Passes the key bytes straight to the connection; neither the length nor null is checked, and
     * every retry uses the same array reference.
     */
    public static boolean setAesKey(
            final int networkAddress,
            final byte[] newAesKey,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().setAesKey(networkAddress, newAesKey);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return setAesKey(
                        networkAddress,
                        newAesKey,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Asks the device to store its parameters, with retries; each retry repeats the store request
     * with the same targetID and routing flag.
     */
    public static boolean saveParameterInFlash(
            final int networkAddress,
            final int targetID,
            final boolean useRoutingTable,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().saveParameterInFlash(networkAddress, targetID, useRoutingTable);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return saveParameterInFlash(
                        networkAddress,
                        targetID,
                        useRoutingTable,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads an int array for the given network address with the usual retry rules.
     */
    public static int[] getRbAttemptsStates(
            final int networkAddress,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getRbAttemptsStates(networkAddress);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getRbAttemptsStates(
                        networkAddress,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Companion read to getRbAttemptsStates, through getRbAttemptsAZ on the connection.
     */
    public static int[] getRbAttemptsAZ(
            final int networkAddress,
            final int trys) throws WrongFormatException, WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
        try {
            return NetMasterConnection.getInstance().getRbAttemptsAZ(networkAddress);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getRbAttemptsAZ(
                        networkAddress,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Sends a time in minutes for targetID with retries. The throws clause lists the same five
     * exceptions as the other methods, only in a different order.
     */
    public static boolean setOnlineLimitErrorTime(
            final int networkAddress,
            final int targetID,
            final int timeInMinutes,
            final int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
        try {
            return NetMasterConnection.getInstance().setOnlineLimitErrorTime(networkAddress, targetID, timeInMinutes);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return setOnlineLimitErrorTime(
                        networkAddress,
                        targetID,
                        timeInMinutes,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

    /**
     * Reads the value set by setOnlineLimitErrorTime as an int. An EmptyResultException ends it at
     * once; other failures are retried until trys reaches zero.
     */
    public static int getOnlineLimitErrorTime(
            final int networkAddress,
            final int targetID,
            final int trys) throws WrongFormatException, WrongCommandException, EmptyResultException, WrongChecksumException, CommunicationException {
        try {
            return NetMasterConnection.getInstance().getOnlineLimitErrorTime(networkAddress, targetID);
        } catch (EmptyResultException e) {
            throw e;
        } catch (Exception e) {
            if (trys > 0) {
                return getOnlineLimitErrorTime(
                        networkAddress,
                        targetID,
                        trys - 1);
            } else {
                throw e;
            }
        }
    }

}
