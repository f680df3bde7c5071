/*
 * Filters acoustic loggers by amplification state using the one short value given to the
 * constructor. The value is applied in memory through isAcousticLoggerValid and as an SQL
 * condition through getWhereClause.
 */
package de.zalderen.aza_oad.view.table.Filter;

import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;

public class DataTableFilterAplificationState implements DataTableFilterInterface {
	
	

	
	private final short validAmplificationState;




	public DataTableFilterAplificationState(short amplificationStateValid) {
		this.validAmplificationState = amplificationStateValid;
	}

	
	public boolean isAplificationLow() {
		return validAmplificationState == 1;
	}
	
	public boolean isAmplificationHigh() {
		return validAmplificationState == 0;
	}
	
	
	@Override
	public boolean isAcousticLoggerValid(AcousticLogger acousticLogger) {
		if(acousticLogger != null) {
			// A null logger never passes. Otherwise the logger's value must equal the stored one
			// exactly, even for values other than 0 and 1.
			return acousticLogger.getAplyfication() == validAmplificationState;
		}
		return false;
	}




	@Override
	public String getWhereClause() {
		if(validAmplificationState == 1) {
			return "AMPLYFICATION like '1'";
		}
		else if(validAmplificationState == 0) {
			return "AMPLYFICATION like '0'";
		}
		// Values other than 1 and 0 add no condition to the query.
		return null;
	}


	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		DataTableFilterAplificationState other = (DataTableFilterAplificationState) obj;
		// Only the filter type is compared, so any two instances are equal whatever state they
		// hold.
		if (getFilterType() != other.getFilterType())
			return false;
		return true;
	}

	@Override
	public int getFilterType() {
		return DataTableFilterInterface.FILTER_TYPE_AMPLIFICATION;
	}

	



}
