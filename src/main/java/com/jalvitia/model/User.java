/*
 * Immutable profile of a user: ids, business type and unit, name, contact and personal text, role,
 * title, location, points and games, parcelable for passing between Android components.
 * User.Builder collects values and calls the public constructor. That constructor turns null first
 * or last names into empty strings and a null game collection into an empty array. The Parcel
 * constructor reads fields in the same order writeToParcel writes them, ending with the game array
 * and the business guid.
 */
package com.jalvitia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collection;

public class User implements Parcelable {

    private final int mId;
    private final String mGuid;
    private final int mBusinessType;
    private final String mIconUrl;
    private final String mFirstName;
    private final String mLastName;
    private final String mBusinesUnitName;
    private final String mPhoneNumber;
    private final String mPersonalInfo;
    private final boolean mIsLogged;
    private final int mRoleType;
    private final String mRoleString;
    private final String mTitle;
    private final String mLocation;
    private final double mPoints;

    /**
     * Never null when built by the public constructor; both an empty collection and null give a
     * zero-length array.
     */
    private final GameInfo[] mGames;

    public String getBusinessGuid() {
        return mBusinessGuid;
    }

    /**
     * Declared after its getter, but assigned last in both constructors and written last to the
     * parcel.
     */
    private final String mBusinessGuid;

    /**
     * Points come before title and location here, unlike the field order, so positional callers
     * must follow this signature.
     */
    public User(int id, String guid, int businessType, String iconUrl, String firstName,
                String lastName, String businesUnitName, String phoneNumber, String personalInfo,
                boolean isLogged, int roleType, String roleString, double points,
                String title, String location, Collection<GameInfo> games, String businessGuid) {
        super();
        mId = id;
        mGuid = guid;
        mBusinessType = businessType;
        mIconUrl = iconUrl;
        // Null names become "" so getFullName never contains the text "null". For example, first
        // name "A" with a null last name gives "A ", with a trailing space.
        mFirstName = firstName == null ? "" : firstName;
        mLastName = lastName == null ? "" : lastName;
        mBusinesUnitName = businesUnitName;
        mPhoneNumber = phoneNumber;
        mPersonalInfo = personalInfo;
        mIsLogged = isLogged;
        mRoleType = roleType;
        mRoleString = roleString;
        mTitle = title;
        mLocation = location;
        mPoints = points;

        if (games == null) {
            mGames = new GameInfo[0];
        } else {
            // Copies the collection into a new array of the same size, so later changes to the
            // Builder's list do not reach this user.
            mGames = games.toArray(new GameInfo[games.size()]);
        }

        mBusinessGuid = businessGuid;
    }

    /**
     * Reads in exactly the order writeToParcel writes; a mismatch would shift every later field.
     * Names are taken as read, without the null-to-empty step, and isLogged comes back from a 1 or
     * 0 byte.
     */
    private User(Parcel source) {
        mId = source.readInt();
        mGuid = source.readString();
        mBusinessType = source.readInt();
        mIconUrl = source.readString();
        mFirstName = source.readString();
        mLastName = source.readString();
        mBusinesUnitName = source.readString();
        mPhoneNumber = source.readString();
        mPersonalInfo = source.readString();
        mIsLogged = source.readByte() == 1;
        mRoleType = source.readInt();
        mRoleString = source.readString();
        mTitle = source.readString();
        mLocation = source.readString();
        mPoints = source.readDouble();
        // createTypedArray returns null only if a null array was written. writeToParcel writes
        // mGames, which the public constructor never leaves null.
        mGames = source.createTypedArray(GameInfo.CREATOR);
        mBusinessGuid = source.readString();
    }

    public int getBusinessType() {
        return mBusinessType;
    }

    public String getGuid() {
        return mGuid;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getLocation() {
        return mLocation;
    }

    public double getPoints() {
        return mPoints;
    }

    public int getRoleType() {
        return mRoleType;
    }

    public String getRoleString() {
        return mRoleString;
    }

    public int getId() {
        return mId;
    }

    public String getIconUrl() {
        return mIconUrl;
    }

    /**
     * Always joins the two parts with one space, so "A" and "" give "A ".
     */
    public String getFullName() {
        return mFirstName + " " + mLastName;
    }

    public String getBusinesUnitName() {
        return mBusinesUnitName;
    }

    public String getPhoneNumber() {
        return mPhoneNumber;
    }

    public String getPersonalInfo() {
        return mPersonalInfo;
    }

    public boolean isLogged() {
        return mIsLogged;
    }

    /**
     * Returns the internal array itself, so callers share it with this user.
     */
    public GameInfo[] getGames() {
        return mGames;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mGuid);
        dest.writeInt(mBusinessType);
        dest.writeString(mIconUrl);
        dest.writeString(mFirstName);
        dest.writeString(mLastName);
        dest.writeString(mBusinesUnitName);
        dest.writeString(mPhoneNumber);
        dest.writeString(mPersonalInfo);
        dest.writeByte((byte) (mIsLogged ? 1 : 0));
        dest.writeInt(mRoleType);
        dest.writeString(mRoleString);
        dest.writeString(mTitle);
        dest.writeString(mLocation);
        dest.writeDouble(mPoints);
        // Written next to last, before the business guid, matching the read order.
        dest.writeTypedArray(mGames, flags);
        dest.writeString(mBusinessGuid);
    }

    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Starts with an empty ArrayList of games. Setters chain by returning this, and build passes
     * every value to the public constructor in its parameter order.
     */
    public static class Builder {
        private int mId;
        private String mGuid;
        private int mBusinessType;
        private String mIconUrl;
        private String mFirstName;
        private String mLastName;
        private String mBusinesUnitName;
        private String mPhoneNumber;
        private String mPersonalInfo;
        private boolean mIsLogged;
        private int mRoleType;
        private String mRoleString;
        private String mTitle;
        private String mLocation;
        private double mPoints;
        private String mBusinessGuid;

        private Collection<GameInfo> mGames = new ArrayList<GameInfo>();

        /**
         * Applies the same null-to-empty rule as the constructor, so a null name set here reaches
         * the user as "".
         */
        public Builder setLastName(String lastName) {
            mLastName = lastName == null ? "" : lastName;
            return this;
        }

        public Builder setFirstName(String firstName) {
            mFirstName = firstName == null ? "" : firstName;
            return this;
        }

        public Builder setGuid(String guid) {
            mGuid = guid;
            return this;
        }

        public Builder setRoleType(int roleType) {
            mRoleType = roleType;
            return this;
        }

        public Builder setRoleString(String roleString) {
            mRoleString = roleString;
            return this;
        }

        public Builder setId(int id) {
            mId = id;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            mIconUrl = iconUrl;
            return this;
        }

        public Builder setBusinesUnitName(String businesUnitName) {
            mBusinesUnitName = businesUnitName;
            return this;
        }

        public Builder setPhoneNumber(String phoneNumber) {
            mPhoneNumber = phoneNumber;
            return this;
        }

        public Builder setPersonalInfo(String personalInfo) {
            mPersonalInfo = personalInfo;
            return this;
        }

        public Builder setIsLogged(boolean isLogged) {
            mIsLogged = isLogged;
            return this;
        }

        /**
         * Adds to the games already collected instead of replacing them: lists of 2 and then 3
         * games give 5. A null argument is ignored.
         */
        public Builder setGames(Collection<GameInfo> games) {
            if (games != null) {
                mGames.addAll(games);
            }
            return this;
        }

        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public Builder setLocation(String location) {
            mLocation = location;
            return this;
        }

        public Builder setPoints(double points) {
            mPoints = points;
            return this;
        }

        public Builder setBusinessType(int businessType) {
            mBusinessType = businessType;
            return this;
        }

        public Builder setBusinessGuid(String businessGuid) {
            mBusinessGuid = businessGuid;
            return this;
        }

        /**
         * Passes the live games list. The constructor copies it into an array, so reusing the
         * Builder afterward does not change the built user.
         */
        public User build() {
            return new User(mId, mGuid, mBusinessType, mIconUrl, mFirstName, mLastName, mBusinesUnitName,
                    mPhoneNumber, mPersonalInfo, mIsLogged, mRoleType, mRoleString, mPoints, mTitle, mLocation,
                    mGames, mBusinessGuid);
        }

    }

}
