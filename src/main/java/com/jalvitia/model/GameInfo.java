/*
 * Describes a game: its id, name, start and end dates, active flag, whether it has a smack talk
 * board, a game model string and id, and a guid. The constructor is private, so instances are
 * built only through the Builder or read from a Parcel. The dates travel through the parcel as
 * Serializable objects. Equality and hashing use the id alone, so two instances with the same id
 * count as the same game in sets and maps even when their other fields differ.
 */
package com.jalvitia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class GameInfo implements Parcelable {

    private final int mId;
    private final String mName;
    private final Date mStartDate;
    private final Date mEndDate;
    private final boolean mIsActive;
    private final boolean hasSmackTalkBoard;
    private final String gameModel;
    private final int gameModelId;
    private final String gameGuid;

    public String getGameGuid() {
        return gameGuid;
    }

    private GameInfo(int id, String name, Date startDate, Date endDate, boolean isActive, boolean hasSmackTalkBoard, String gameModel, int gameModelId, String gameGuid) {
        mId = id;
        mName = name;
        mStartDate = startDate;
        mEndDate = endDate;
        mIsActive = isActive;
        this.hasSmackTalkBoard = hasSmackTalkBoard;
        this.gameModel = gameModel;
        this.gameModelId = gameModelId;
        this.gameGuid = gameGuid;
    }

    /**
     * Reads the fields in the order that writeToParcel writes them. The dates come back through
     * readSerializable and are cast to Date, and a date written as null comes back as null.
     */
    private GameInfo(Parcel source) {
        mId = source.readInt();
        mName = source.readString();
        mStartDate = (Date)source.readSerializable();
        mEndDate = (Date)source.readSerializable();
        // Each boolean travels as one byte, where 1 means true and any other value means false.
        mIsActive = source.readByte() == 1;
        hasSmackTalkBoard = source.readByte() == 1;
        gameModel = source.readString();
        gameModelId = source.readInt();
        gameGuid = source.readString();
    }

    public boolean isHasSmackTalkBoard() {
        return hasSmackTalkBoard;
    }

    public String getGameModel() {
        return gameModel;
    }

    public int getGameModelId() {
        return gameModelId;
    }

    public int getId() {
        return mId;
    }
    public String getName() {
        return mName;
    }
    public Date getStartDate() {
        return mStartDate;
    }
    public Date getEndDate() {
        return mEndDate;
    }

    public boolean isActive() {
        return mIsActive;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeString(mName);
        dest.writeSerializable(mStartDate);
        dest.writeSerializable(mEndDate);
        dest.writeByte((byte) (mIsActive ? 1 : 0));
        dest.writeByte((byte) (hasSmackTalkBoard ? 1 : 0));
        dest.writeString(gameModel);
        dest.writeInt(gameModelId);
        dest.writeString(gameGuid);
    }

    public static final Parcelable.Creator<GameInfo> CREATOR = new Parcelable.Creator<GameInfo>() {
        @Override
        public GameInfo createFromParcel(Parcel source) {
            return new GameInfo(source);
        }

        @Override
        public GameInfo[] newArray(int size) {
            return new GameInfo[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        // Another GameInfo is equal when its id matches. For example, two games with id 7 are
        // equal whatever their names or dates are. For any other value, Object.equals compares
        // identity, which yields false for every non-GameInfo value, including null.
        boolean result = false;
        if (o instanceof GameInfo) {
            GameInfo otherGame = (GameInfo)o;
            result = this.getId() == otherGame.getId();
        } else {
            result = super.equals(o);
        }
        return result;
    }

    /**
     * Equal games share an id, so the id is the hash.
     */
    @Override
    public int hashCode() {
        return getId();
    }

    /**
     * Fields left unset build as 0, false or null, and the setters can be called in any order
     * before build.
     */
    public static class Builder {
        int mId;
        String mName;
        Date mStartDate;
        Date mEndDate;
        boolean mIsActive;
        private boolean hasSmackTalkBoard;
        private String gameModel;
        private int gameModelId;
        private String gameGuid;

        public Builder setId(int id) {
            mId = id;
            return this;
        }

        public Builder setName(String name) {
            mName = name;
            return this;
        }

        public Builder setStartDate(Date startDate) {
            mStartDate = startDate;
            return this;
        }

        public Builder setEndDate(Date endDate) {
            mEndDate = endDate;
            return this;
        }

        public Builder setIsActive(boolean isActive) {
            mIsActive = isActive;
            return this;
        }

        public Builder setHasSmackTalkBoard(boolean hasSmackTalkBoard) {
            this.hasSmackTalkBoard = hasSmackTalkBoard;
            return this;
        }

        public Builder setGameModel(String gameModel) {
            this.gameModel = gameModel;
            return this;
        }

        public Builder setGameModelId(int gameModelId) {
            this.gameModelId = gameModelId;
            return this;
        }

        public Builder setGameGuid(String gameGuid) {
            this.gameGuid = gameGuid;
            return this;
        }

        public GameInfo build() {
            return new GameInfo(mId, mName, mStartDate, mEndDate, mIsActive, hasSmackTalkBoard, gameModel, gameModelId, gameGuid);
        }
    }
}
