package com.ralsadex.os.storage;

import android.os.Parcel;
import android.os.Parcelable;
import android.os.UserHandle;

import java.io.File;

/** Contains all of the metadata about a storage volume.
 */
public class TStorageVolume implements Parcelable {
    /** The unique id for this storage.
     */
    public int   storageId;
    
    /** The path for this storage.
     */
    public final File path;
    
    /** A resource ID for a human-readable label for this storage.
     */
    public final int      descriptionId;

    /** True if this is the primary storage.*/
    public final boolean  primary;
    
    /** True if this storage is removable.
     */
    public final boolean  removable;

    /** True if this storage is emulated.
     */
    public final boolean  emulated;
    
    /** A unique ID for this storage for MTP.
     */
    public final int      mtpStorageId;
    
    public final UserHandle owner;

    /** Maximum file size for this storage.
     */
    public final long     maxFileSize;
    
    /** If true, this device is shared via USB mass storage.
     */
    public final boolean  allowMassStorage;
    
    /**
     * Reads in exactly the order writeToParcel writes: allowMassStorage comes before maxFileSize,
     * and owner is last. One mismatch shifts every later field.
     */
    private TStorageVolume(Parcel in) {
        storageId = in.readInt();
        path = new File(in.readString());
        descriptionId = in.readInt();
        // Booleans travel as ints, written as 1 or 0; any non-zero value reads back as true.
        primary = in.readInt() != 0;
        removable = in.readInt() != 0;
        emulated = in.readInt() != 0;
        mtpStorageId = in.readInt();
        allowMassStorage = in.readInt() != 0;
        maxFileSize = in.readLong();
        // owner may be null; writeParcelable and readParcelable carry null through.
        owner = in.readParcelable(null);
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(storageId);
        dest.writeString(path.toString());
        dest.writeInt(descriptionId);
        dest.writeInt(primary ? 1 : 0);
        dest.writeInt(removable ? 1 : 0);
        dest.writeInt(emulated ? 1 : 0);
        dest.writeInt(mtpStorageId);
        dest.writeInt(allowMassStorage ? 1 : 0);
        dest.writeLong(maxFileSize);
        dest.writeParcelable(owner, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<TStorageVolume> CREATOR = new Parcelable.Creator<TStorageVolume>() {
        @Override
        public TStorageVolume createFromParcel(Parcel in) {
            return new TStorageVolume(in);
        }

        @Override
        public TStorageVolume[] newArray(int size) {
            return new TStorageVolume[size];
        }
    };
}
