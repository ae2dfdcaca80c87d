package de.zalriza.android.tr064;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What this library knows of a UPnP device: its description URL and the identity from it. A
 * subclass reads and writes its own fields after these, in the same order.
 */
public abstract class DeviceInfoBase implements Parcelable {

    protected String mUri;
    protected String mUdn;
    protected String mManufacturer;
    protected String mModel;
    protected String mFriendlyName;

    protected DeviceInfoBase(Parcel in) {
        mUri = in.readString();
        mUdn = in.readString();
        mManufacturer = in.readString();
        mModel = in.readString();
        mFriendlyName = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mUri);
        dest.writeString(mUdn);
        dest.writeString(mManufacturer);
        dest.writeString(mModel);
        dest.writeString(mFriendlyName);
    }
}
