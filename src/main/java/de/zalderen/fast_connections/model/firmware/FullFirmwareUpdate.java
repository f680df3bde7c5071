/*
 * Wraps a FirmwareUpdate with a firmware ID, the downloaded update bytes and their loading state,
 * and exposes it through FirmwareUpdateAdapterV2Interface and Android's Parcelable. The loading
 * flag follows the data: storing bytes ends loading and clears any error, and storing an error
 * drops the bytes and returns to loading. writeToParcel always writes the V2 layout, while
 * readFromParcel also accepts the V1 layout, which lacks the cpu and app-version fields. Both
 * methods must keep exactly the same field order.
 */
package de.zalderen.fast_connections.model.firmware;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

//***********************************************************************************************************************
public class FullFirmwareUpdate implements FirmwareUpdateAdapterV2Interface, Parcelable
{

	/**
	 * The version tag is the first value in every parcel; V1 parcels end after the update state,
	 * without the three trailing ints.
	 */
	private static final String DB_OBJECT_VERSION_V1 = "DB_OBJECT_VERSION_V1";
	private static final String DB_OBJECT_VERSION_V2 = "DB_OBJECT_VERSION_V2";
	/**
	 * Written as presence markers before the optional parts; the missing marker also serves as the
	 * sentinel for an absent date.
	 */
	private static final int NO_PARCELABLE_VALUE_SET = -9999;    
	private static final int PARCELABLE_VALUE_SET = 12347;    
	
	private FirmwareUpdate firmwareUpdate;
	/**
	 * Null while loading or after an error; set only through setUpdateData.
	 */
	private byte[] updateData;
	private int firmwareID;
	private Exception loadingException;
	private boolean section;
	private boolean loading;
	
	//-------------------------------------------------------------------------------------------------------------------
	public FullFirmwareUpdate(int pFirmwareID, FirmwareUpdate pFirmwareUpdate)
	{
		super();
		firmwareID = pFirmwareID;
		firmwareUpdate = pFirmwareUpdate;
		section = false;
		// A new instance starts loading, with no data and no exception.
		loading = true;
	}
	
	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public String getDescription()
	{
		// Always empty; the update's own description is returned as the title instead.
		return "";
	}

	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public int getFirmwareID()
	{
		return firmwareID;
	}

	//-------------------------------------------------------------------------------------------------------------------
	public FirmwareUpdate getFirmwareUpdate()
	{
		return firmwareUpdate;
	}
	
	//-------------------------------------------------------------------------------------------------------------------
	public byte[] getUpdateData()
	{
		return updateData;
	}

	//-------------------------------------------------------------------------------------------------------------------
	public void setUpdateData(byte[] pData)
	{
		// Trace: non-null bytes set loading to false and clear the exception; null sets loading
		// back to true and keeps any exception.
		loading = (pData == null);
		updateData = pData;
		if(!loading)
		{
			setLoadingException(null);
		}
	}

	//-------------------------------------------------------------------------------------------------------------------
	public void setLoadingException(Exception pLoadingException)
	{
		// Trace: a non-null exception first calls setUpdateData(null), which sets loading to true
		// and drops the bytes without calling back here, and only then stores the exception.
		if(pLoadingException != null)
		{
			setUpdateData(null);
		}

		loadingException = pLoadingException;
	}

	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public Exception getLoadingException()
	{
		return loadingException;
	}

	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean isSection()
	{
		return section;
	}

	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public String getTitle()
	{
		// This and the next two getters dereference firmwareUpdate, so they need an instance that
		// holds an update.
		return firmwareUpdate.getDescription();
	}

	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public long getUpdateDate()
	{
		// Milliseconds since the epoch, taken from the wrapped update's date.
		return firmwareUpdate.getUpdateDate().getTime();
	}

	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public String getUpdateState()
	{
		return firmwareUpdate.getUpdateState();
	}

	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean isLoading()
	{
		return loading;
	}

	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public boolean equals(Object pO)
	{
		// Equal only for the same class, the same firmware ID and equal wrapped updates; bytes,
		// loading state and exception are ignored, matching hashCode.
		boolean rueckgabe = false;

		// Firmware ID muessen immer identisch sein !
		if (this == pO)
		{
			rueckgabe = true;
		}
		else if ((pO != null) && (getClass() == pO.getClass()))
		{
			FullFirmwareUpdate that = (FullFirmwareUpdate) pO;

			if(firmwareID == that.firmwareID)
			{
				if(firmwareUpdate.equals(that.firmwareUpdate))
				{
					rueckgabe = true;
				}
			}
		}

		return rueckgabe;
	}
	
	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public int hashCode()
	{
		// Firmware ID muessen immer identisch sein !
		return 31 * firmwareUpdate.hashCode() + firmwareID;
	}

	//-------------------------------------------------------------------------------------------------------------------
	@Override
	public int describeContents() 
	{
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	//-------------------------------------------------------------------------------------------------------------------
    // Konstruktor für das Wiederherstellen aus einem Parcel
    public FullFirmwareUpdate(Parcel pParcel)
    {
        // Used by CREATOR; every field is restored from the parcel rather than by the normal
        // constructor.
        readFromParcel(pParcel);
    } 
    
    //-------------------------------------------------------------------------------------------------------------------
    private void readFromParcel(Parcel in) 
    {  
        // Objektversion, damit ältere gespeicherte Stände weiterhin gelesen werden können
        String dbObjectVersion = in.readString(); 
        
        // The array must have the two entries written by writeToParcel, in the order section then
        // loading.
        boolean [] flags = new boolean[2];
        in.readBooleanArray(flags);
        
        section = flags[0];
        loading = flags[1];
        
        firmwareID = in.readInt();
        
        // Update Data
        int length = in.readInt();
        // A length of 0 is written for both null and empty data, so either one reads back as null.
        if(length > 0)
        {
            updateData = new byte[length]; 
            // readByteArray checks the length prefix written by writeByteArray against the array
            // sized from the preceding int.
            in.readByteArray(updateData);
        }
        
        // LoadingException
        int existLoadingException = in.readInt();
        // Only the message survives, wrapped in a plain Exception; the original type and stack
        // trace are lost.
        if(existLoadingException == PARCELABLE_VALUE_SET)
        {
            // Nur die Meldung der Exception wird übertragen
            String message = in.readString();
            loadingException = new Exception(message);
        }
        
        // firmwareUpdate
        int existfi = in.readInt();
        // Without the marker, firmwareUpdate stays null and the getters that use it cannot be
        // called.
        if(existfi == PARCELABLE_VALUE_SET)
        {
            String targetDeviceClass = in.readString(); 
            long updateDateValue = in.readLong(); 
            Date updateDate = null;
            // A stored time equal to the sentinel value also reads back as a null date.
            if(updateDateValue != NO_PARCELABLE_VALUE_SET)
            {
                updateDate = new Date(updateDateValue); // es wurde ein Datum gespeichert
            }
            int version =  in.readInt();
            
            String versionString = in.readString(); 
            float minTargetSwVersion = in.readFloat(); 
            float maxTargetSwVersion = in.readFloat();
            float minTargetHwVersion = in.readFloat(); 
            float maxTargetHwVersion = in.readFloat(); 
            String description = in.readString(); 
            String infoUrlTitel = in.readString(); 
            String infoUrl = in.readString(); 
            String downloadUrl = in.readString(); 
            String downloadUrlType = in.readString(); 
            String downloadUrlFormat = in.readString(); 
            String updateState = in.readString();
            
            // V1 parcels use the constructor without cpu and app-version values; any other tag
            // reads three more ints.
            if(dbObjectVersion.equals(DB_OBJECT_VERSION_V1))
            {
                firmwareUpdate = new FirmwareUpdate(targetDeviceClass, updateDate, version, versionString, minTargetSwVersion, maxTargetSwVersion, minTargetHwVersion, maxTargetHwVersion, description, infoUrlTitel, infoUrl, downloadUrl, downloadUrlType, downloadUrlFormat, updateState);
            }
            else
            {
                int cpu_nr = in.readInt(); 
                int min_app_version = in.readInt(); 
                int max_app_version = in.readInt(); 
                
                firmwareUpdate = new FirmwareUpdate(targetDeviceClass, updateDate, version, versionString, minTargetSwVersion, maxTargetSwVersion, minTargetHwVersion, maxTargetHwVersion, description, infoUrlTitel, infoUrl, downloadUrl, downloadUrlType, downloadUrlFormat, updateState, cpu_nr, min_app_version, max_app_version);
            }
        }
    }

    //-------------------------------------------------------------------------------------------------------------------
    @Override
    public void writeToParcel(Parcel pParcel, int pWriteParameters) 
    {
        // Objektversion, damit ältere gespeicherte Stände weiterhin gelesen werden können
        pParcel.writeString(DB_OBJECT_VERSION_V2);

        // Flags come right after the version tag, matching the read order.
        pParcel.writeBooleanArray(new boolean [] { section, loading} );
        
        pParcel.writeInt(firmwareID);
        
        // Update Data
        if(updateData != null && updateData.length > 0)
        {
            // The length goes first so the reader can size the array before reading it.
            pParcel.writeInt(updateData.length);
            pParcel.writeByteArray(updateData);
        }
        else
        {
            pParcel.writeInt(0);
        }
        
        // LoadingException
        if(loadingException != null)
        {
            pParcel.writeInt(PARCELABLE_VALUE_SET);
            // Only the message is written; readFromParcel rebuilds a plain Exception from it.
            pParcel.writeString(loadingException.getMessage());
        }
        else
        {
            pParcel.writeInt(NO_PARCELABLE_VALUE_SET);
        }
        
        // firmwareUpdate
        if(firmwareUpdate != null)
        {
            pParcel.writeInt(PARCELABLE_VALUE_SET);
            
            pParcel.writeString(firmwareUpdate.getTargetDeviceClass());
            
            Date updateDate = firmwareUpdate.getUpdateDate();
            if(updateDate != null)
            {
                pParcel.writeLong(updateDate.getTime());
            }
            else
            {
                // A null date is encoded as the sentinel, which the reader maps back to null.
                pParcel.writeLong(NO_PARCELABLE_VALUE_SET);
            }
            pParcel.writeInt(firmwareUpdate.getVersion());
            pParcel.writeString(firmwareUpdate.getVersionString());
            pParcel.writeFloat(firmwareUpdate.getMinTargetSwVersion());
            pParcel.writeFloat(firmwareUpdate.getMaxTargetSwVersion());
            pParcel.writeFloat(firmwareUpdate.getMinTargetHwVersion());
            pParcel.writeFloat(firmwareUpdate.getMaxTargetHwVersion());
            pParcel.writeString(firmwareUpdate.getDescription());
            pParcel.writeString(firmwareUpdate.getInfoUrlTitel());
            pParcel.writeString(firmwareUpdate.getInfoURL());
            pParcel.writeString(firmwareUpdate.getDownloadUrl());
            pParcel.writeString(firmwareUpdate.getDownloadUrlType());
            pParcel.writeString(firmwareUpdate.getDownloadUrlFormat());
            pParcel.writeString(firmwareUpdate.getUpdateState());
            
            // Added at v2
            pParcel.writeInt(firmwareUpdate.getCpuNumber());
            pParcel.writeInt(firmwareUpdate.getMinAppVersion());
            pParcel.writeInt(firmwareUpdate.getMaxAppVersion());
        }
        else
        {
            // Without an update, nothing more is written after this marker.
            pParcel.writeInt(NO_PARCELABLE_VALUE_SET);
        }
    }

    //-------------------------------------------------------------------------------------------------------------------
    public static final Parcelable.Creator<FullFirmwareUpdate> CREATOR = new Parcelable.Creator<FullFirmwareUpdate>() 
    {
        @Override
        public FullFirmwareUpdate createFromParcel(Parcel source) 
        {
            // Android uses CREATOR to rebuild instances; this delegates to the Parcel constructor.
            return new FullFirmwareUpdate(source);
        }
        
        @Override
        public FullFirmwareUpdate[] newArray(int size) 
        {
            // Array factory required by Parcelable.Creator; the slots start null.
            return new FullFirmwareUpdate[size];
        }
    };

	
	
}
