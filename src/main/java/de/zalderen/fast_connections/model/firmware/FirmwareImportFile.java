package de.zalderen.fast_connections.model.firmware;

//***********************************************************************************************************************
/**
 * One <import> entry of an update XML file: the download URL of a file to import, its format and
 * its device class.
 */
public class FirmwareImportFile
{
	private final String downloadUrl;
	private final String fileFormat;
	private final String targetDeviceClass;

	//-------------------------------------------------------------------------------------------------------------------
	public FirmwareImportFile(String pDownloadUrl, String pFileFormat, String pTargetDeviceClass)
	{
		downloadUrl = pDownloadUrl;
		fileFormat = pFileFormat;
		targetDeviceClass = pTargetDeviceClass;
	}
}
