/*
 * Wraps calls on the ServiceMasterConnection singleton with retries: each method makes the
 * matching call and, on any exception other than EmptyResultException, calls itself again with
 * trys reduced by one. When trys reaches zero or below, the last exception is rethrown to the
 * caller. The methods share no state of their own; the singleton is the only link between them.
 */
package de.zalderen.fast_connections.model.ioDevices.sm;

import de.zalderen.fast_connections.model.Exceptions.CommunicationException;
import de.zalderen.fast_connections.model.Exceptions.EmptyResultException;
import de.zalderen.fast_connections.model.Exceptions.WrongChecksumException;
import de.zalderen.fast_connections.model.Exceptions.WrongCommandException;
import de.zalderen.fast_connections.model.Exceptions.WrongFormatException;

/**
 * Utility class with static methods for using {@link ServiceMasterConnection}.
 * Realizes retry functions. 
 */
public class ServiceMasterConnectionUtility{

	/**
	 * Makes at most trys + 1 calls; for example trys = 2 allows the first try plus two retries,
	 * while 0 or a negative value allows one.
	 */
	public static int[] getSystemInfo(int trys) throws WrongFormatException, WrongCommandException,
			CommunicationException, WrongChecksumException, EmptyResultException {
		try {
			return ServiceMasterConnection.getInstance().getSystemInfo();
		} catch(EmptyResultException ex) {
			// An empty result is passed on at once and is never retried.
			throw ex;
		} catch (Exception e) {
			if(trys > 0){
				return getSystemInfo(trys - 1);
			} else {
				throw e;
			}
		}
	}
	
	public static int startRealTimeClock(int correlationTime,int trys) throws WrongFormatException,
			WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
		try {
			return ServiceMasterConnection.getInstance().startRealTimeClock(correlationTime);
		} catch(EmptyResultException ex) {
			throw ex;
		} catch(Exception e){
			if(trys > 0){
				return startRealTimeClock(correlationTime,trys - 1);
			} else {
				throw e;
			}
		}
	}

	public static boolean isRealTimeClockStarted(int trys) throws WrongFormatException,
			WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
		try {
			return ServiceMasterConnection.getInstance().isRealTimeClockStarted();
		} catch(EmptyResultException ex) {
			throw ex;
		} catch(Exception e){
			if(trys > 0){
				return isRealTimeClockStarted(trys - 1);
			} else {
				throw e;
			}
		}
	}

	/**
	 * Same retry rule as the methods above, applied to the modem speed change.
	 */
	public static boolean setModemSpeed(int modemSpeed,int trys) throws WrongFormatException,
			WrongCommandException, CommunicationException, WrongChecksumException, EmptyResultException {
		try {
			return ServiceMasterConnection.getInstance().setModemSpeed(modemSpeed);
		} catch(EmptyResultException ex) {
			throw ex;
		} catch(Exception e){
			if(trys > 0){
				return setModemSpeed(modemSpeed,trys - 1);
			} else {
				throw e;
			}
		}
	}
}
