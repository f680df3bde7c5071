/*
 * Holds one update entry with every field final and set only in a constructor. The short
 * constructor passes to the full one with defaults for cpu number and app version range. equals
 * and hashCode use the same eighteen fields, so two entries built from the same values are equal
 * and hash alike. toString gives a one-line summary of the main fields.
 */
package de.zalderen.fast_connections.model.firmware;

import java.util.Date;
import java.util.Objects;

//***********************************************************************************************************************
/**
 * One <update> entry of an update XML file, as read by FirmwareUpdateParser: the device class,
 * date, version, the target software, hardware and app version ranges, description, info and
 * download URL and the state (STABLE, TEST, DEPRECATED).
 */
public class FirmwareUpdate
{
	/**
	 * cpu number and app version range of entries stored before they were added (parcel V1):
	 * all cpus, all app versions.
	 */
	private static final int DEFAULT_CPU_NUMBER = 1;
	/**
	 * With DEFAULT_MAX_APP_VERSION these make the app range 1 to 999 for entries built without
	 * one.
	 */
	private static final int DEFAULT_MIN_APP_VERSION = 1;
	private static final int DEFAULT_MAX_APP_VERSION = 999;

	/**
	 * Values are stored exactly as passed; no field is checked for null or range here.
	 */
	private final String targetDeviceClass;
	private final Date updateDate;
	private final int version;
	private final String versionString;
	/**
	 * Software and hardware versions are floats, so 1.10 and 1.1 are the same value.
	 */
	private final float minTargetSwVersion;
	private final float maxTargetSwVersion;
	private final float minTargetHwVersion;
	private final float maxTargetHwVersion;
	private final String description;
	private final String infoUrlTitel;
	private final String infoURL;
	private final String downloadUrl;
	private final String downloadUrlType;
	private final String downloadUrlFormat;
	/**
	 * Kept as a plain string; nothing here limits it to the states named in the class comment.
	 */
	private final String updateState;
	private final int cpuNumber;
	private final int minAppVersion;
	private final int maxAppVersion;

	//-------------------------------------------------------------------------------------------------------------------
	public FirmwareUpdate(String pTargetDeviceClass, Date pUpdateDate, int pVersion, String pVersionString, float pMinTargetSwVersion, float pMaxTargetSwVersion, float pMinTargetHwVersion, float pMaxTargetHwVersion, String pDescription, String pInfoUrlTitel, String pInfoURL, String pDownloadUrl, String pDownloadUrlType, String pDownloadUrlFormat, String pUpdateState)
	{
		// For example, an entry made here has getCpuNumber() 1, getMinAppVersion() 1 and
		// getMaxAppVersion() 999.
		this(pTargetDeviceClass, pUpdateDate, pVersion, pVersionString, pMinTargetSwVersion, pMaxTargetSwVersion, pMinTargetHwVersion, pMaxTargetHwVersion, pDescription, pInfoUrlTitel, pInfoURL, pDownloadUrl, pDownloadUrlType, pDownloadUrlFormat, pUpdateState, DEFAULT_CPU_NUMBER, DEFAULT_MIN_APP_VERSION, DEFAULT_MAX_APP_VERSION);
	}

	//-------------------------------------------------------------------------------------------------------------------
	public FirmwareUpdate(String pTargetDeviceClass, Date pUpdateDate, int pVersion, String pVersionString, float pMinTargetSwVersion, float pMaxTargetSwVersion, float pMinTargetHwVersion, float pMaxTargetHwVersion, String pDescription, String pInfoUrlTitel, String pInfoURL, String pDownloadUrl, String pDownloadUrlType, String pDownloadUrlFormat, String pUpdateState, int pCpuNumber, int pMinAppVersion, int pMaxAppVersion)
	{
		// There is no check that a minimum is at most its maximum; min 3.0 with max 2.0 is stored
		// as given.
		targetDeviceClass = pTargetDeviceClass;
		// The Date object is kept, not copied, so a later change to it by the caller also changes
		// this entry, its equals result and its hash.
		updateDate = pUpdateDate;
		version = pVersion;
		versionString = pVersionString;
		minTargetSwVersion = pMinTargetSwVersion;
		maxTargetSwVersion = pMaxTargetSwVersion;
		minTargetHwVersion = pMinTargetHwVersion;
		maxTargetHwVersion = pMaxTargetHwVersion;
		description = pDescription;
		infoUrlTitel = pInfoUrlTitel;
		infoURL = pInfoURL;
		downloadUrl = pDownloadUrl;
		downloadUrlType = pDownloadUrlType;
		downloadUrlFormat = pDownloadUrlFormat;
		updateState = pUpdateState;
		cpuNumber = pCpuNumber;
		minAppVersion = pMinAppVersion;
		maxAppVersion = pMaxAppVersion;
	}

	public String getTargetDeviceClass()
	{
		return targetDeviceClass;
	}

	/**
	 * Returns the stored Date object itself.
	 */
	public Date getUpdateDate()
	{
		return updateDate;
	}

	/**
	 * Both the int version and versionString are kept, and equals compares both, so entries with
	 * the same number but different text differ.
	 */
	public int getVersion()
	{
		return version;
	}

	public String getVersionString()
	{
		return versionString;
	}

	public float getMinTargetSwVersion()
	{
		return minTargetSwVersion;
	}

	public float getMaxTargetSwVersion()
	{
		return maxTargetSwVersion;
	}

	public float getMinTargetHwVersion()
	{
		return minTargetHwVersion;
	}

	public float getMaxTargetHwVersion()
	{
		return maxTargetHwVersion;
	}

	public String getDescription()
	{
		return description;
	}

	public String getInfoUrlTitel()
	{
		return infoUrlTitel;
	}

	public String getInfoURL()
	{
		return infoURL;
	}

	public String getDownloadUrl()
	{
		return downloadUrl;
	}

	public String getDownloadUrlType()
	{
		return downloadUrlType;
	}

	public String getDownloadUrlFormat()
	{
		return downloadUrlFormat;
	}

	public String getUpdateState()
	{
		return updateState;
	}

	/**
	 * 1 for every entry built with the short constructor.
	 */
	public int getCpuNumber()
	{
		return cpuNumber;
	}

	public int getMinAppVersion()
	{
		return minAppVersion;
	}

	public int getMaxAppVersion()
	{
		return maxAppVersion;
	}

	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean equals(Object pO)
	{
		// The same object is always equal, without comparing fields.
		if (this == pO)
		{
			return true;
		}
		// getClass rather than instanceof, so an instance of a subclass is never equal to a plain
		// FirmwareUpdate, and the comparison stays symmetric.
		if ((pO == null) || (getClass() != pO.getClass()))
		{
			return false;
		}
		FirmwareUpdate that = (FirmwareUpdate) pO;
		// Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
		// The Objects.equals calls that follow give true when both fields are null.
		return version == that.version
				&& Float.compare(minTargetSwVersion, that.minTargetSwVersion) == 0
				&& Float.compare(maxTargetSwVersion, that.maxTargetSwVersion) == 0
				&& Float.compare(minTargetHwVersion, that.minTargetHwVersion) == 0
				&& Float.compare(maxTargetHwVersion, that.maxTargetHwVersion) == 0
				&& cpuNumber == that.cpuNumber
				&& minAppVersion == that.minAppVersion
				&& maxAppVersion == that.maxAppVersion
				&& Objects.equals(targetDeviceClass, that.targetDeviceClass)
				&& Objects.equals(updateDate, that.updateDate)
				&& Objects.equals(versionString, that.versionString)
				&& Objects.equals(description, that.description)
				&& Objects.equals(infoUrlTitel, that.infoUrlTitel)
				&& Objects.equals(infoURL, that.infoURL)
				&& Objects.equals(downloadUrl, that.downloadUrl)
				&& Objects.equals(downloadUrlType, that.downloadUrlType)
				&& Objects.equals(downloadUrlFormat, that.downloadUrlFormat)
				&& Objects.equals(updateState, that.updateState);
	}

	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public int hashCode()
	{
		// Hashes exactly the fields equals compares. Objects.hash boxes the floats, and
		// Float.hashCode agrees with Float.compare, so equal entries give the same hash.
		return Objects.hash(targetDeviceClass, updateDate, version, versionString, minTargetSwVersion, maxTargetSwVersion, minTargetHwVersion, maxTargetHwVersion, description, infoUrlTitel, infoURL, downloadUrl, downloadUrlType, downloadUrlFormat, updateState, cpuNumber, minAppVersion, maxAppVersion);
	}

	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public String toString()
	{
		// Leaves out infoUrlTitel, infoURL, downloadUrlType and downloadUrlFormat. Ranges print as
		// min-max, e.g. "sw=1.0-2.5".
		return "FirmwareUpdate [type=" + targetDeviceClass + ", date=" + updateDate + ", version=" + version + ", versionString=" + versionString
				+ ", sw=" + minTargetSwVersion + "-" + maxTargetSwVersion + ", hw=" + minTargetHwVersion + "-" + maxTargetHwVersion
				+ ", app=" + minAppVersion + "-" + maxAppVersion + ", cpu=" + cpuNumber + ", state=" + updateState
				+ ", description=" + description + ", downloadUrl=" + downloadUrl + "]";
	}
}
