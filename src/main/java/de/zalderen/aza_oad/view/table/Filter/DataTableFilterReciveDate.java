/*
 * Filters loggers by receive date against one reference date, using three flags for before, equal
 * and after. getEquilatyAsString turns the flags into a comparison operator that getWhereClause
 * uses. isAcousticLoggerValid applies the same flags in memory to the logger's receive time. Flag
 * combinations with no single operator, such as before and after together or no flag at all, give
 * no clause and reject every logger.
 */
package de.zalderen.aza_oad.view.table.Filter;

import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;

import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;

public class DataTableFilterReciveDate implements DataTableFilterInterface {

	
	private final Date reciveDate;
	private final boolean beforeDate;
	private final boolean equalDateValid;
	private final boolean afterDateVald;
	


	public DataTableFilterReciveDate(Date receiveDate, boolean beforeDate, boolean equalDateValid, boolean afterDateVald) {
		this.reciveDate = receiveDate;
		this.beforeDate = beforeDate;
		this.equalDateValid = equalDateValid;
		this.afterDateVald = afterDateVald;
	}	
	
	
	/**
	 * Formats the reference date in the default locale's medium date style, or returns an empty
	 * string when no date is set.
	 */
	public String getReciveDateAsString() {
		if(this.reciveDate != null) {
			Calendar tmp = Calendar.getInstance();
			tmp.setTime(reciveDate);
			DateFormat outputFormatter1 = DateFormat.getDateInstance(DateFormat.MEDIUM);
			return outputFormatter1.format(tmp.getTime());
		}
		return "";
	}
	
	/**
	 * Example: before and equal set with after unset gives "<=". Before and after set together
	 * fall through to the empty string whether or not equal is set.
	 */
	public String getEquilatyAsString() {
		if(beforeDate && equalDateValid && !afterDateVald) {
			return "<=";
		}
		else if(beforeDate && !equalDateValid && !afterDateVald) {
			return "<";
		}
		else if(!beforeDate && equalDateValid && afterDateVald) {
			return ">=";
		}
		else if(!beforeDate && equalDateValid && !afterDateVald) {
			return "=";
		}
		else if(!beforeDate && !equalDateValid && afterDateVald) {
			return ">";
		}
		else {
			return "";
		}
	}

	

	
	@Override
	public boolean isAcousticLoggerValid(AcousticLogger acousticLogger) {
		if(beforeDate && equalDateValid && afterDateVald) {
			return false;
		}
		else if(!beforeDate && !equalDateValid && !afterDateVald) {
			return false;
		}
		else if(beforeDate && !equalDateValid && afterDateVald) {
			return false;
		}
		else if(acousticLogger != null) {
			// A logger without a receive time, or a filter without a date, never passes.
			if(acousticLogger.getDateTimeReciver() != null
					&& reciveDate != null) {
				
				boolean beforeValid = false;
				boolean equalValid = false;
				boolean afterValid = false;
				if(beforeDate && acousticLogger.getDateTimeReciver().before(reciveDate)) {
					beforeValid = true;
				}
				// Date.equals compares milliseconds, so equality holds only for the exact same
				// instant, not for the same calendar day.
				if(equalDateValid && acousticLogger.getDateTimeReciver().equals(reciveDate)) {
					equalValid = true;
				}
				if(afterDateVald && acousticLogger.getDateTimeReciver().after(reciveDate)) {
					afterValid = true;
				}
				
				if(beforeDate && equalDateValid && !afterDateVald) {
					return beforeValid | equalValid; 
				}
				else if(beforeDate && !equalDateValid && !afterDateVald) {
					return beforeValid ; 
				}
				else if(!beforeDate && equalDateValid && afterDateVald) {
					return equalValid | afterValid; 
				}
				else if(!beforeDate && equalDateValid && !afterDateVald) {
					return equalValid ; 
				}
				else if(!beforeDate && !equalDateValid && afterDateVald) {
					return afterValid; 
				}
				
			}

		}
		return false;
	}


	@Override
	public String getWhereClause() {
		if(this.reciveDate != null) {
			String equirefenz = getEquilatyAsString();
			if(!equirefenz.equals(""))
				return "DATE_TIME_RECIVER " + equirefenz + " '"+reciveDate.getTime()+"'";
		}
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
		DataTableFilterReciveDate other = (DataTableFilterReciveDate) obj;
		// Only the filter type is compared, so any two date filters are equal regardless of their
		// date or flags.
		if (getFilterType() != other.getFilterType())
			return false;
		return true;
	}

	@Override
	public int getFilterType() {
		return DataTableFilterInterface.FILTER_TYPE_TIME;
	}





	


}
