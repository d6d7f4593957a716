/*
 * Parcelable holder of two integer codes and a label, with no Gson annotations. The Parcel
 * constructor and writeToParcel must agree on the order primary, secondary, label, and CREATOR
 * delegates to that constructor.
 */
package com.m1905.tv.bean

import android.os.Parcel
import android.os.Parcelable

class RedirectBean() : Parcelable{
    public var primary = 0;
    public var secondary = 0;
    public var label: String? = null;

    /**
     * Reads the fields in the order writeToParcel wrote them; a null label comes back as null.
     */
    public constructor(parcel: Parcel) : this() {
        primary = parcel.readInt()
        secondary = parcel.readInt()
        label = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Primary and secondary are written as ints; a change of order here must be matched in the
     * Parcel constructor.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(primary)
        dest.writeInt(secondary)
        dest.writeString(label)
    }



    public companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<RedirectBean> {
            override fun createFromParcel(source: Parcel): RedirectBean {
                return RedirectBean(source)
            }

            override fun newArray(size: Int): Array<RedirectBean?> {
                return arrayOfNulls(size)
            }
        }
    }
}
