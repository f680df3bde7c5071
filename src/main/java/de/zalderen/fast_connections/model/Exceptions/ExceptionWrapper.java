package de.zalderen.fast_connections.model.Exceptions;

import android.content.Context;

import de.zalderen.fast_connections.R;
import de.zalderen.fast_connections.model.Utility;

/**
 * The class collects the different exception types and prepares the exceptions for the displaying to the 
 * user.
 */
public abstract class ExceptionWrapper {

	/**
	 * The method get the data of the exception and builds the message structure.
	 * @param e The exception.
	 * @param context The context.
	 * @return A exception message, with user message and detail message for developers. 
	 */
	public static DetailExceptionMessage getExceptionMessage(Exception e, Context context){
		
		// Every type checked here extends Exception directly, so their order does not change the
		// result. A subclass of one of them must be checked before its parent, or it gets the
		// parent's message. A null e fails every instanceof and reaches the generic branch below.
		if(e instanceof CommunicationException){
			return getCommunicationExceptionMessage((CommunicationException)e, context);
		}
		else if(e instanceof EmptyResultException){
			return getEmptyResultExceptionMessage((EmptyResultException)e, context);
		}
		else if(e instanceof WrongChecksumException){
			return getWrongChecksumExceptionMessage((WrongChecksumException)e, context);
		}
		else if(e instanceof WrongCommandException){
			return getWrongCommandExceptionMessage((WrongCommandException)e, context);
		}
		else if(e instanceof  WrongFormatException){
			return getWrongFormatExceptionMessage((WrongFormatException)e, context);
		}
		else if(e instanceof HardwareCompatibilityException){
			return getFirmwareCompatibilityExceptionMessage((HardwareCompatibilityException)e, context);
		}
		else if(e instanceof  CorrelationStillRunningException){
			return getCorrelationStillRunningExceptionMessage((CorrelationStillRunningException)e, context);
		}
		else if(e instanceof WrongFirmwareException){
			return getWrongFirmwareExceptionMessage((WrongFirmwareException)e, context);
		}
		else if(e instanceof WrongServiceMasterFirmwareException){
			return getWrongServiceMasterFirmwareExceptionMessage((WrongServiceMasterFirmwareException)e, context);
		}
		else if(e instanceof NoCorrealtionMode){
			return getNoCorrealtionModeMessage((NoCorrealtionMode)e, context);
		}
		else if(e instanceof MoveTimeSignalException){
			return getMoveTimeSignalException((MoveTimeSignalException)e, context);
		}
		else if(e instanceof WrongHardwareException){
			return getWrongHardwareExceptionMessage((WrongHardwareException)e, context);
		}
		else if(e instanceof NoCorrolationLicenseException){
			return getNoCorrolationLicenseException((NoCorrolationLicenseException)e, context);
		}
		else if(e instanceof ReadNetworkDeviceException){
			return getReadNetworkDeviceExceptionMessage((ReadNetworkDeviceException)e, context);
		}
		else if(e instanceof WriteNetworkDeviceException){
			return getWriteNetworkDeviceExceptionMessage((WriteNetworkDeviceException)e, context);
		}
		
		// Generic path for a null or unlisted exception. The detail falls back from getMessage to
		// the class name, then to the "no details" resource. The user text is always the
		// unknown-exception resource.
		String detailExcpetionMessage;
		
		/* Analysis the exceptions */
		
		if(e != null){
			
			/* Get the exception message */
			detailExcpetionMessage = e.getMessage();
			
			/* If the message is null, get the exception name */
			if(detailExcpetionMessage == null && e.getClass() != null){
				// For example, a NullPointerException without a message yields
				// "java.lang.NullPointerException".
				detailExcpetionMessage = e.getClass().getName();
			}
		}
		else{
			detailExcpetionMessage = null;
		}
		
		if(detailExcpetionMessage == null){
			// Only reached when e is null, since a class name is never null.
			detailExcpetionMessage = Utility.getStringValue(context, R.string.message_no_details_available);
		}

		/* Build the exception message structure */
		String exceptionMessage = 
				Utility.getStringValue(context, R.string.message_unknown_exception);
		
		return new DetailExceptionMessage(exceptionMessage, detailExcpetionMessage);
	}
	
	/**
	 * The method builds the message for the CommunicationException.
	 * @param e The CommunicationException.
	 * @param context The context.
	 * @return The built message.
	 */
	private static DetailExceptionMessage getCommunicationExceptionMessage(CommunicationException e, Context context){
		/* Build the exception message structure */
		String exceptionMessage = Utility.getStringValue(context, R.string.message_communication_exception);

		// The detail is getMessage, which for this type always ends with the target network ID.
		return new DetailExceptionMessage(exceptionMessage, e.getMessage());
	}

	/**
	 * The method builds the message for the EmptyResultException.
	 * @param e The EmptyResultException.
	 * @param context The context.
	 * @return The built message.
	 */
	private static DetailExceptionMessage getEmptyResultExceptionMessage(EmptyResultException e, Context context){
		/* Build the exception message structure */
		String exceptionMessage = Utility.getStringValue(context, R.string.message_empty_result_exception);

		return new DetailExceptionMessage(exceptionMessage, e.getMessage());
	}
	
	/**
	 * The method builds the message for the WrongChecksumException.
	 * @param e The WrongChecksumException.
	 * @param context The context.
	 * @return The built message.
	 */
	private static DetailExceptionMessage getWrongChecksumExceptionMessage(WrongChecksumException e, Context context){
		/* Build the exception message structure */
		String exceptionMessage = Utility.getStringValue(context, R.string.message_wrong_checksum_exception);

		return new DetailExceptionMessage(exceptionMessage, e.getMessage());
	}
	
	/**
	 * The method builds the message for the WrongCommandException.
	 * @param e The WrongCommandException.
	 * @param context The context.
	 * @return The built message.
	 */
	private static DetailExceptionMessage getWrongCommandExceptionMessage(WrongCommandException e, Context context){
		/* Build the exception message structure */
		String exceptionMessage = Utility.getStringValue(context, R.string.message_wrong_command_exception);

		return new DetailExceptionMessage(exceptionMessage, e.getMessage());
	}
	
	/**
	 * The method builds the message for the WrongFormatException.
	 * @param e The WrongFormatException.
	 * @param context The context.
	 * @return The built message.
	 */
	private static DetailExceptionMessage getWrongFormatExceptionMessage(WrongFormatException e, Context context){
		/* Build the exception message structure */
		String exceptionMessage = Utility.getStringValue(context, R.string.message_wrong_format_exception);

		return new DetailExceptionMessage(exceptionMessage, e.getMessage());
	}
	
	/**
	 * The method builds the message for the HardwareCompatibilityException.
	 * @param e The HardwareCompatibilityException.
	 * @param context The context.
	 * @return The built message.
	 */
	private static DetailExceptionMessage getFirmwareCompatibilityExceptionMessage(HardwareCompatibilityException e, Context context){
		/* Build the exception message structure */
		String exceptionMessage = Utility.getStringValue(context, R.string.message_hardware_configuration_exception);
		
		// String.replace swaps the literal placeholder text and does no formatting. The resource
		// must contain exactly "%1$d" and "%2$d", and any other format tokens stay as written. For
		// example, "SM %1$d, logger %2$d" with 12 and 15 becomes "SM 12, logger 15".
		exceptionMessage = exceptionMessage.replace("%1$d", String.valueOf(e.getServiceMasterCompatibilitySwVersion()));
		exceptionMessage = exceptionMessage.replace("%2$d", String.valueOf(e.getLoggerSwVersion()));

		// The detail still carries both version numbers and the network ID from the exception's
		// own message.
		return new DetailExceptionMessage(exceptionMessage, e.getMessage());
	}
	
	/**
	 * The method builds the message for the CorrelationStillRunningException.
	 * @param e The CorrelationStillRunningException.
	 * @param context The context.
	 * @return The built message.
	 */
	private static DetailExceptionMessage getCorrelationStillRunningExceptionMessage(CorrelationStillRunningException e, Context context){
		/* Build the exception message structure */
		String exceptionMessage = Utility.getStringValue(context, R.string.message_correlation_still_running_exception);
		
		// Inserts -1 when the exception was built without a network number.
		exceptionMessage = exceptionMessage.replace("%1$d", String.valueOf(e.getLoggerNetworkNumber()));

		return new DetailExceptionMessage(exceptionMessage, e.getMessage());
	}
	
	/**
	 * The method builds the message for the WrongFirmwareException.
	 * @param e The WrongFirmwareException.
	 * @param context The context.
	 * @return The built message.
	 */
	private static DetailExceptionMessage getWrongFirmwareExceptionMessage(WrongFirmwareException e, Context context){
		/* Build the exception message structure */
		String exceptionMessage = Utility.getStringValue(context, R.string.message_wrong_firmware_exception);
		// Versions left unset by the constructor that was used appear as -1 in the user text.
		exceptionMessage = exceptionMessage.replace("%1$d", String.valueOf(e.getRequiredFirmware()));
		exceptionMessage = exceptionMessage.replace("%2$d", String.valueOf(e.getTargetFirmware()));

		return new DetailExceptionMessage(exceptionMessage, e.getMessage());
	}
	
	/**
	 * The method builds the message for the NoCorrealtionMode.
	 * @param e The NoCorrealtionMode.
	 * @param context The context.
	 * @return The built message.
	 */
	private static DetailExceptionMessage getNoCorrealtionModeMessage(NoCorrealtionMode e, Context context){
		/* Build the exception message structure */
		String exceptionMessage = Utility.getStringValue(context, R.string.message_no_correaltion_mode_exception);

		return new DetailExceptionMessage(exceptionMessage, e.getMessage());
	}
	
	/**
	 * The method builds the message for the MoveTimeSignalException.
	 * @param e The MoveTimeSignalException.
	 * @param context The context.
	 * @return The built message.
	 */
	private static DetailExceptionMessage getMoveTimeSignalException(MoveTimeSignalException e, Context context){
		/* Build the exception message structure */
		String exceptionMessage = Utility.getStringValue(context, R.string.message_move_time_signal_exception);
		
		return new DetailExceptionMessage(exceptionMessage, e.getMessage());
	}
	
	/**
	 * The method builds the message for the WrongHardwareException.
	 * @param e The WrongHardwareException.
	 * @param context The context.
	 * @return The built message.
	 */
	private static DetailExceptionMessage getWrongHardwareExceptionMessage(WrongHardwareException e, Context context){
		/* Build the exception message structure */
		String exceptionMessage = Utility.getStringValue(context, R.string.message_wrong_hardware_exception);
		
		// Values the constructor left unset appear as -1.
		exceptionMessage = exceptionMessage.replace("%1$d", String.valueOf(e.getRequiredHardware()));
		exceptionMessage = exceptionMessage.replace("%2$d", String.valueOf(e.getTargetHardware()));
		
		return new DetailExceptionMessage(exceptionMessage, e.getMessage());
	}
	
	/**
	 * The method builds the message for the NoCorrolationLicenseException.
	 * @param e The NoCorrolationLicenseException.
	 * @param context The context.
	 * @return The built message.
	 */
	private static DetailExceptionMessage getNoCorrolationLicenseException(NoCorrolationLicenseException e, Context context){
		/* Build the exception message structure */
		String exceptionMessage = Utility.getStringValue(context, R.string.message_no_correlation_license_exception);
		// This resource uses "%I" as its placeholder instead of "%1$d".
		exceptionMessage = exceptionMessage.replace("%I", String.valueOf(e.getLoggerNetworkNumber()));
		
		return new DetailExceptionMessage(exceptionMessage, e.getMessage());
	}
	
	/**
	 * The method builds the message for the ReadNetworkDeviceException.
	 * @param e The ReadNetworkDeviceException.
	 * @param context The context.
	 * @return The built message.
	 */
	private static DetailExceptionMessage getReadNetworkDeviceExceptionMessage(ReadNetworkDeviceException e, Context context){
		/* Build the exception message structure */
		String exceptionMessage = Utility.getStringValue(context, R.string.message_read_network_device_exception);
		
		return new DetailExceptionMessage(exceptionMessage, e.getMessage());
	}
	
	/**
	 * The method builds the message for the WriteNetworkDeviceException.
	 * @param e The WriteNetworkDeviceException.
	 * @param context The context.
	 * @return The built message.
	 */
	private static DetailExceptionMessage getWriteNetworkDeviceExceptionMessage(WriteNetworkDeviceException e, Context context){
		/* Build the exception message structure */
		String exceptionMessage = Utility.getStringValue(context, R.string.message_write_network_device_exception);
		
		return new DetailExceptionMessage(exceptionMessage, e.getMessage());
	}
	
	/**
	 * The method builds the message for the WrongServiceMasterFirmwareException.
	 * @param e The WrongServiceMasterFirmwareException.
	 * @param context The context.
	 * @return The built message.
	 */
	private static DetailExceptionMessage getWrongServiceMasterFirmwareExceptionMessage(WrongServiceMasterFirmwareException e, Context context){
		/* Build the exception message structure */
		String exceptionMessage = Utility.getStringValue(context, R.string.message_wrong_sm_firmware_exception);
		// Firmware values are counted in hundredths, so a required value of 123 is shown as
		// "1.23", or as "1,23" in a locale with a decimal comma. An unset -1 is shown as "-0.01".
		float formatTemp = (float)e.getRequiredFirmware() / (float)100.0;
		// The locale taken from the context decides the decimal separator.
		exceptionMessage = exceptionMessage.replace("%1$d", String.format(Utility.getCurrentLocale(context), "%.2f", formatTemp));
		formatTemp = (float)e.getTargetFirmware() / (float)100.0;
		exceptionMessage = exceptionMessage.replace("%2$d", String.format(Utility.getCurrentLocale(context), "%.2f", formatTemp));
		
		return new DetailExceptionMessage(exceptionMessage, e.getMessage());
	}
}
