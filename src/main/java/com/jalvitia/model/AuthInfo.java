/*
 * Carries the login host's answer between RestService and the screens as a Parcelable.
 * writeToParcel and the private Parcel constructor must handle the four fields in the same order.
 * Each boolean is written as one byte and each string as a string.
 */
package com.jalvitia.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The login host's answer: whether the user can sign in, the host that serves the user's league,
 * and the error text of a refused sign-in.
 */
public class AuthInfo implements Parcelable {
    public final boolean isCanAuth;
    public final String url;
    public final boolean isError;
    public final String error;

    public AuthInfo(boolean isCanAuth, String url, boolean isError, String error) {
        this.isCanAuth = isCanAuth;
        this.url = url;
        this.isError = isError;
        this.error = error;
    }

    private AuthInfo(Parcel source) {
        // Only a byte of 1 reads as true; any other value reads as false.
        isCanAuth = source.readByte() == 1;
        url = source.readString();
        isError = source.readByte() == 1;
        error = source.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isCanAuth ? 1 : 0));
        dest.writeString(url);
        dest.writeByte((byte) (isError ? 1 : 0));
        dest.writeString(error);
    }

    /**
     * Android's Parcelable contract requires a static field with exactly this name.
     * Bundle.getParcelable uses it to rebuild the object on the receiving side.
     */
    public static final Parcelable.Creator<AuthInfo> CREATOR = new Parcelable.Creator<AuthInfo>() {
        @Override
        public AuthInfo createFromParcel(Parcel source) {
            return new AuthInfo(source);
        }

        @Override
        public AuthInfo[] newArray(int size) {
            return new AuthInfo[size];
        }
    };
}
