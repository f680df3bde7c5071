/*
 * Holds the six text values read from one spreadsheet row and lets Android pass them between
 * components as a Parcelable. Values are stored as given, null included, and are read back only
 * through the getters. The parcel constructor and writeToParcel must handle the fields in the same
 * order.
 */
package de.zalderen.aza_oad.model.io.files;

import android.os.Parcel;
import android.os.Parcelable;

public class LoraDataSettings implements Parcelable{
	
	/**
	 * Package-private with no setters, so only code in this package can change a value after
	 * construction.
	 */
	String devEuiString;
	String abpApplicationidString;
	String abpNetworksessionkeyString;
	String otaaApplicationkeyString;
	String otaaJoineuiString;
	String protocol;
	
	public LoraDataSettings(String devEuiString, String abpApplicationidString, String abpNetworksessionkeyString, String otaaApplicationkeyString, String otaaJoineuiString, String protocol) {
		
		this.devEuiString = devEuiString;
		this.abpApplicationidString = abpApplicationidString;
		this.abpNetworksessionkeyString = abpNetworksessionkeyString;
		this.otaaApplicationkeyString = otaaApplicationkeyString;
		this.otaaJoineuiString = otaaJoineuiString;
		this.protocol = protocol;
		
	}
	
	public String getDevEuiString(){return devEuiString;}
	
	public String getAbpApplicationidString(){return abpApplicationidString;}
	
	public String getAbpNetworksessionkeyString(){return abpNetworksessionkeyString;}
	
	public String getOtaaApplicationkeyString(){return otaaApplicationkeyString;}
	
	public String getOtaaJoineuiString(){return otaaJoineuiString;}
	
	public String getProtocol(){return protocol;}
	
	
    public LoraDataSettings(Parcel parcel) {
        readFromParcel(parcel);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other moves values into the wrong fields.
     */
    private void readFromParcel(Parcel parcel)
    {
    	devEuiString = parcel.readString();
    	abpApplicationidString = parcel.readString();
    	abpNetworksessionkeyString = parcel.readString();
    	otaaApplicationkeyString = parcel.readString();
    	otaaJoineuiString = parcel.readString();
    	protocol = parcel.readString();
    	
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
    	dest.writeString(devEuiString);
    	dest.writeString(abpApplicationidString);
    	dest.writeString(abpNetworksessionkeyString);
    	dest.writeString(otaaApplicationkeyString);
    	dest.writeString(otaaJoineuiString);
    	dest.writeString(protocol);
    }

    @Override
    public int describeContents() {
		// Only strings are written, so no special-contents flags are reported.
		return 0;
	}

    /**
     * Android uses CREATOR to rebuild instances from a Parcel; newArray only sizes arrays of them.
     */
    public static final Parcelable.Creator<LoraDataSettings> CREATOR = new Parcelable.Creator<LoraDataSettings>()
    {
        @Override
        public LoraDataSettings createFromParcel(Parcel parcel)
        {
            return new LoraDataSettings(parcel);
        }

        @Override
        public LoraDataSettings[] newArray(int size)
        {
            return new LoraDataSettings[size];
        }
    };
	

	
	

}
