/*
 * Declares what each table filter supplies: one of the type codes below, a check of a single
 * logger, and an SQL condition fragment. The shown implementations return that fragment as null
 * when nothing is restricted.
 */
package de.zalderen.aza_oad.view.table.Filter;

import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;

public interface DataTableFilterInterface {

	static final int FILTER_TYPE_SERIAL_NUMBER = 10;
	static final int FILTER_TYPE_LEAK_STATE = 20;
	static final int FILTER_TYPE_TIME = 30;
	static final int FILTER_TYPE_AMPLIFICATION = 40;
	static final int FILTER_TYPE_GROUND_NOISE = 50;
	static final int FILTER_TYPE_ACTUAL_LOW = 60;
	static final int FILTER_TYPE_ACTUAL_HIGHT = 70;


	public int getFilterType();
	public boolean isAcousticLoggerValid(AcousticLogger acousticLogger);
	public String getWhereClause();


	
}
