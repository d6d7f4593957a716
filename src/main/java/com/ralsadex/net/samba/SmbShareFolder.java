package com.ralsadex.net.samba;

import android.os.Parcel;
import android.os.Parcelable;

public class SmbShareFolder implements Parcelable {
    /**
     * May be null; writeString and readString carry null through unchanged.
     */
    public String   name;

    /**
     * Reads the single field that writeToParcel writes, so the two must change together.
     */
    public SmbShareFolder(Parcel in){
        readFromParcel(in);
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
    }

    private void readFromParcel(Parcel in) {
        name = in.readString();
    }
    
    public int describeContents(){
        return 0;
    }
      
    public static final Parcelable.Creator<SmbShareFolder> CREATOR   
            = new Parcelable.Creator<SmbShareFolder>() {   
    
        public SmbShareFolder createFromParcel(Parcel in){    
            return new SmbShareFolder(in);   
        }   
    
        public SmbShareFolder[] newArray(int size){    
            return new SmbShareFolder[size];   
        }   
    };   
}
