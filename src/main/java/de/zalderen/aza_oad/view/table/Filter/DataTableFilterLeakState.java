/*
 * Filters loggers by leak state from three on/off choices, each kept in a three-slot array as its
 * state code or -1. isAcousticLoggerValid tests a logger against those slots, and getWhereClause
 * builds a LEAK_STATE IN list from the same slots.
 */
package de.zalderen.aza_oad.view.table.Filter;

import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;

public class DataTableFilterLeakState implements DataTableFilterInterface {
	
	
	// index 0: no leak, 1: possible leak, 2: leak; -1 marks a state that is not accepted
	private final short[] leakStatesValid;

	
	public DataTableFilterLeakState(boolean noLeakValid, boolean posLeakValid, boolean leakValid) {
		this.leakStatesValid = new short[3];
		if(noLeakValid)
			this.leakStatesValid[0] = 0;
		else 
			this.leakStatesValid[0] = -1;
		if(posLeakValid)
			this.leakStatesValid[1] = 1;
		else 
			this.leakStatesValid[1] = -1;
		if(leakValid)
			this.leakStatesValid[2] = 2;
		else 
			this.leakStatesValid[2] = -1;
	}
	
	

	
	/**
	 * True when the no-leak state is selected, that is, when its slot holds 0 rather than -1.
	 */
	public boolean isNoLeakFiltered() {
		return this.leakStatesValid[0] == 0;
	}
	
	public boolean isPossibleLeakFiltered() {
		return this.leakStatesValid[1] == 1;
	}
	
	public boolean isLeakFiltered() {
		return this.leakStatesValid[2] == 2;
	}

	@Override
	public boolean isAcousticLoggerValid(AcousticLogger acousticLogger) {
		if(acousticLogger != null) {
			// A logger passes when its leak state equals any slot. With nothing selected, every
			// logger passes, matching the missing where clause.
			if(!isNoLeakFiltered() && !isPossibleLeakFiltered() && !isLeakFiltered())
				return true;
			for (short validLeakState : leakStatesValid) {
				if(validLeakState == acousticLogger.getLeakState())
					return true;
			}
			
		}
		return false;
	}




	@Override
	public String getWhereClause() {
		// Example: with only possible leak and leak selected, slot 0 adds nothing and cnt stays 0.
		// Slot 1 then adds "'1'" with no separator, and slot 2 adds ", '2'" because cnt is 1. The
		// result is LEAK_STATE IN ('1', '2').
		String whereClause = "LEAK_STATE IN (";
		int cnt = 0;
		if(leakStatesValid[0] == 0) {
			whereClause = whereClause + "'0'";
			cnt++;
		}
		if(leakStatesValid[1] == 1) {
			if(cnt == 1)
				whereClause = whereClause + ", " +"'1'";
			else
				whereClause = whereClause + "'1'";
			cnt++;
		}
		if(leakStatesValid[2] == 2) {
			if(cnt >= 1)
				whereClause = whereClause + ", " +"'2'";
			else
				whereClause = whereClause + "'2'";
			cnt++;
		}
		// no clause when all or none of the states are selected
		if(cnt != leakStatesValid.length &&  cnt != 0) {
			whereClause = whereClause + ")";
			return whereClause;
		}
			
		// With all three states selected the query is unrestricted, while isAcousticLoggerValid
		// still passes only loggers whose state is 0, 1 or 2.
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
		DataTableFilterLeakState other = (DataTableFilterLeakState) obj;
		// Only the filter type is compared, so instances with different selections are still
		// equal.
		if (getFilterType() != other.getFilterType())
			return false;
		return true;
	}


	@Override
	public int getFilterType() {
		return DataTableFilterInterface.FILTER_TYPE_LEAK_STATE;
	}

	



	


}
