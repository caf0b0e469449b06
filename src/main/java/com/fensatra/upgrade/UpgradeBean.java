/*
 * Holds one upgrade configuration and is Parcelable, so it can travel in an Intent extra to the
 * dialog and be kept in saved instance state.
 */
package com.fensatra.upgrade;

import android.os.Parcel;
import android.os.Parcelable;

public class UpgradeBean implements Parcelable {

    public int code;
    public int force;//0弱更新，1强制更新
    public String name;//app name
    public String packageName;//包名
    public String description;//app description
    public String icon;//app icon url
    public String jamendoClientId;//jamendo clientId
    /**
     * Milliseconds, compared against elapsed wall-clock time in UpgradeManager.
     */
    public long intervalTime;//检查更新间隔


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written in a fixed order that the Parcel constructor reads back identically;
        // reordering one side without the other shifts every later value.
        dest.writeInt(this.code);
        dest.writeInt(this.force);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeString(this.packageName);
        dest.writeString(this.icon);
        dest.writeString(this.jamendoClientId);
        dest.writeLong(this.intervalTime);
    }

    public UpgradeBean() {
    }

    protected UpgradeBean(Parcel in) {
        this.code = in.readInt();
        this.force = in.readInt();
        this.name = in.readString();
        this.description = in.readString();
        this.packageName = in.readString();
        this.icon = in.readString();
        this.jamendoClientId = in.readString();
        this.intervalTime = in.readLong();
    }

    /**
     * Android looks up this static CREATOR by name to rebuild the bean in getParcelableExtra and
     * getParcelable.
     */
    public static final Parcelable.Creator<UpgradeBean> CREATOR = new Parcelable.Creator<UpgradeBean>() {
        @Override
        public UpgradeBean createFromParcel(Parcel source) {
            return new UpgradeBean(source);
        }

        @Override
        public UpgradeBean[] newArray(int size) {
            return new UpgradeBean[size];
        }
    };
}
