/*
 * Carries a menu entry of id, name, condition and filter type that can pass through an Android
 * Parcel or Java serialization. writeToParcel writes the four strings in the order id, name,
 * condition, filterType. The Parcel constructor reads them back in that same order, so the two
 * must always change together.
 */
package com.pridelix.wscommontv.model.layout;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class Menu implements Parcelable, Serializable {
    /**
     * Android looks up this static CREATOR to rebuild a Menu from a Parcel. It delegates to the
     * protected constructor and allocates typed arrays.
     */
    public static final Creator<Menu> CREATOR = new Creator<Menu>() {
        public Menu createFromParcel(Parcel in) {
            return new Menu(in);
        }

        public Menu[] newArray(int size) {
            return new Menu[size];
        }
    };
    private String condition;
    private String filterType;
    private String id;
    private String name;

    /**
     * Leaves every field null. id has no setter in this class, so only the Parcel path gives it a
     * value.
     */
    public Menu() {
    }

    /**
     * Reads must follow the write order exactly; swapping two reads would put each value into the
     * other's field.
     */
    protected Menu(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.condition = in.readString();
        this.filterType = in.readString();
    }

    /**
     * 0 signals that the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.condition);
        dest.writeString(this.filterType);
    }

    public String getCondition() {
        return this.condition;
    }

    public String getFilterType() {
        return this.filterType;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setFilterType(String filterType) {
        this.filterType = filterType;
    }

    public void setName(String name) {
        this.name = name;
    }
}
