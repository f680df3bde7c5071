package de.zalderen.fast_connections.model.ioDevices.bidi;

/*
 * Aufgabe der Klasse:
 * ===================
 * In der Klasse SoundFilePackage wird ein Soundfilepaket hinterlegt
 * 
 */

public class SoundFilePackage
{
	private int packageNumber = 0;
	private byte[] spectrums  = null;
	private boolean packageStateValid = false;
	
	/**
	 * The array is stored as passed, not copied, so later changes by the caller show through
	 * getSpectrums.
	 */
	public SoundFilePackage(int packageNumber, byte[] spectrums, boolean packageStateValid)
	{
		super();
		
		this.packageNumber     = packageNumber;
		this.spectrums         = spectrums;
		this.packageStateValid = packageStateValid;
		
	} // end SoundFilePackage()

	public int getPackageNumber()
	{
		return packageNumber;
	}

	public byte[] getSpectrums()
	{
		return spectrums;
	}
	
	public boolean isPackageStateValid()
	{
		return packageStateValid;
	}
	
} // end class SoundFilePackage
