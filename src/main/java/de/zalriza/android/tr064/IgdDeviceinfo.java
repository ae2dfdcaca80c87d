/*
 * Parcelable device record that adds three boolean flags to the fields it inherits from
 * DeviceInfoBase. The Parcel constructor has super read the base fields first and then the flags,
 * in the same order writeToParcel writes them.
 */
package de.zalriza.android.tr064;

import android.os.Parcel;
import android.os.Parcelable;

public class IgdDeviceinfo extends DeviceInfoBase {

    private static final ErrorSource.ErrorKind defaultErrorKind = ErrorSource.ErrorKind.InterfaceParsing;

    public static final Parcelable.Creator<IgdDeviceinfo> CREATOR = new Parcelable.Creator<IgdDeviceinfo>() {
        @Override
        public IgdDeviceinfo createFromParcel(Parcel in) {
            return new IgdDeviceinfo(in);
        }

        @Override
        public IgdDeviceinfo[] newArray(int size) {
            return new IgdDeviceinfo[size];
        }
    };

    /**
     * All three default to false, and they are set only from a Parcel, so a record built any other
     * way keeps false.
     */
    private boolean hasExternalIpAddress = false;
    private boolean hasExternalIpv6Address = false;
    private boolean hasCommonLinkProperties = false;


    private IgdDeviceinfo(Parcel in) {
        super(in);
        // The base fields must be consumed before these reads, and the flag order must match
        // writeToParcel, or every later value shifts.
        hasExternalIpAddress = in.readInt() != 0;
        hasExternalIpv6Address = in.readInt() != 0;
        hasCommonLinkProperties = in.readInt() != 0;
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Each boolean is written as an int, 1 or 0, because the reader turns any nonzero int back
        // into true.
        dest.writeInt(hasExternalIpAddress ? 1 : 0);
        dest.writeInt(hasExternalIpv6Address ? 1 : 0);
        dest.writeInt(hasCommonLinkProperties ? 1 : 0);
    }

    @Override
    public String toString() {
        return "IgdDeviceinfo {mUri=\"" + mUri + "\", mHasGetExternalIPAddress=" + hasExternalIpAddress + ", mHasGetExternalIPv6Address=" + hasExternalIpv6Address + ", mHasGetCommonLinkProperties=" + hasCommonLinkProperties + ", mUdn=\"" + mUdn + "\", mManufacturer=\"" + mManufacturer + "\", mModel=\"" + mModel + "\", mFriendlyName=\"" + mFriendlyName + "\"}";
    }
}
