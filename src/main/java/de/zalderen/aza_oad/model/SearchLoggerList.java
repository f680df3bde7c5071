/*
 * Holds a shared list of AcousticLogger entries and finds one by serial number and network number,
 * scanning from a given index.
 */
package de.zalderen.aza_oad.model;

import de.zalderen.fast_connections.model.ioDevices.bidi.logger.AcousticLogger;

import java.util.ArrayList;
import java.util.ListIterator;

public class SearchLoggerList
{

	private static SearchLoggerList instance;

	private ArrayList<AcousticLogger> acousticLoggerList;

	public SearchLoggerList()
	{
		acousticLoggerList = new ArrayList<>();
	}

	/**
	 * Creates the shared list on first call; the public constructor still allows separate
	 * instances.
	 */
	public static SearchLoggerList getInstance()
	{
		if (instance == null)
		{
			instance = new SearchLoggerList();
		}
		return instance;
	}

	public void setAcousticLoggerList(ArrayList<AcousticLogger> acousticLoggerList)
	{
		this.acousticLoggerList = acousticLoggerList;
	}

	/**
	 * Scans from index location to the end without wrapping. Above size resets to 0: with size 3,
	 * location 5 scans all, location 3 none and returns null. Negative location makes listIterator
	 * throw.
	 */
	public AcousticLogger getAcousticLogger(int serialNumber, long networkAddress, int location)
	{
		AcousticLogger logger;
		if (acousticLoggerList != null && acousticLoggerList.size() > 0)
		{
			if (location > acousticLoggerList.size())
			{
				location = 0;
			}
			ListIterator<AcousticLogger> list = acousticLoggerList.listIterator(location);
			while (list.hasNext())
			{
				logger = list.next();
				if (logger.getSerialNumber() == serialNumber && logger.getNetworkNumber() == networkAddress)
				{
					return logger;
				}
			}
		}
		return null;
	}
}
