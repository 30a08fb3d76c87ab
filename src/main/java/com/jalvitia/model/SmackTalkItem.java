/*
 * Holds one message of a threaded discussion feed: author, text, posting time, avatar, media
 * paths, like state, and the reply, edit, delete and like permissions. Instances come either from
 * the nested Builder, which collects values and passes them to the public constructor, or from
 * CREATOR. CREATOR uses the private Parcel constructor, which reads fields in exactly the order
 * writeToParcel writes them. Only the message text and the loading flag can change after
 * construction; every other field is final.
 */
package com.jalvitia.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

public class SmackTalkItem implements Parcelable {

    private final int mId;
    /**
     * Boxed so it can be null. The Builder starts it at null, and it travels through the parcel as
     * a Serializable, so a null value survives the round trip.
     */
    private final Integer mParentId;
    private final String mAuthor;
    /**
     * Not final, so setMessage can replace the text without rebuilding the item.
     */
    private String mMessage;
    private final Date mPostingDate;
    private final String mAvatarUri;
    private final boolean mCanReply;
    private final boolean mCanEdit;
    private final boolean mCanDelete;

    private final String bamImagePath;
    private final String bamVideoPath;
    private final int likeCount;
    private final boolean currentUserLiked;
    private final boolean canLike;
    /**
     * UI-side flag that is not written to the parcel, so every newly constructed or unparceled
     * item starts with false.
     */
    private boolean isLoading;

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean isLoading) {
        this.isLoading = isLoading;
    }

    /**
     * Stores every argument as given, with no null checks. The last three parameters come in the
     * order canLike, likeCount, currentUserLiked, which differs from the field declaration order,
     * so positional callers must follow this signature.
     */
    public SmackTalkItem(int id, Integer parentId, String author, String message, Date postingDate, String avatarUri, boolean canReply, boolean canEdit, boolean canDelete, String bamImagePath, String bamVideoPath, boolean canLike, int likeCount, boolean currentUserLiked) {
        isLoading = false;
        mId = id;
        mParentId = parentId;
        mAuthor = author;
        mMessage = message;
        mPostingDate = postingDate;
        mAvatarUri = avatarUri;
        mCanReply = canReply;
        mCanEdit = canEdit;
        mCanDelete = canDelete;
        this.bamImagePath = bamImagePath;
        this.bamVideoPath = bamVideoPath;
        this.canLike = canLike;
        this.likeCount = likeCount;
        this.currentUserLiked = currentUserLiked;
    }

    public String getBamImagePath() {
        return bamImagePath;
    }

    public String getBamVideoPath() {
        return bamVideoPath;
    }

    /**
     * Each read must match the write at the same position, because a Parcel carries no field
     * names. Booleans come back as bytes compared with 1.
     */
    private SmackTalkItem(Parcel source) {
        isLoading = false;
        mId = source.readInt();
        // readSerializable returns null when null was written, so a missing parent id stays null.
        // The cast relies on writeToParcel having written an Integer.
        mParentId = (Integer) source.readSerializable();
        mAuthor = source.readString();
        mMessage = source.readString();
        // Same Serializable round trip as the parent id, so a null posting date is kept as null.
        mPostingDate = (Date) source.readSerializable();
        mAvatarUri = source.readString();
        mCanReply = source.readByte() == 1;
        mCanEdit = source.readByte() == 1;
        mCanDelete = source.readByte() == 1;
        bamImagePath = source.readString();
        bamVideoPath = source.readString();
        canLike = source.readByte() == 1;
        likeCount = source.readInt();
        currentUserLiked = source.readByte() == 1;
    }

    public Integer getParentId() {
        return mParentId;
    }

    public boolean canDelete() {
        return mCanDelete;
    }

    public boolean canEdit() {
        return mCanEdit;
    }

    public boolean canReply() {
        return mCanReply;
    }

    public String getAvatarUri() {
        return mAvatarUri;
    }

    public Date getPostingDate() {
        return mPostingDate;
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public String getAuthor() {
        return mAuthor;
    }

    public int getId() {
        return mId;
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public boolean isCanLike() {
        return canLike;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public boolean isCurrentUserLiked() {
        return currentUserLiked;
    }

    /**
     * Writes fields in the same sequence the Parcel constructor reads them. Adding a field means
     * adding it at the same position in both; for example, a write appended after currentUserLiked
     * needs a read appended after it too. isLoading is not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mId);
        dest.writeSerializable(mParentId);
        dest.writeString(mAuthor);
        dest.writeString(mMessage);
        dest.writeSerializable(mPostingDate);
        dest.writeString(mAvatarUri);
        // Each boolean becomes the byte 1 or 0, matched by the == 1 checks when reading.
        dest.writeByte((byte) (mCanReply ? 1 : 0));
        dest.writeByte((byte) (mCanEdit ? 1 : 0));
        dest.writeByte((byte) (mCanDelete ? 1 : 0));
        dest.writeString(bamImagePath);
        dest.writeString(bamVideoPath);
        dest.writeByte((byte) (canLike ? 1 : 0));
        dest.writeInt(likeCount);
        dest.writeByte((byte) (currentUserLiked ? 1 : 0));
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild items from a Parcel.
     * newArray supplies typed arrays when an array of items is unparceled.
     */
    public static final Parcelable.Creator<SmackTalkItem> CREATOR = new Parcelable.Creator<SmackTalkItem>() {
        public SmackTalkItem createFromParcel(Parcel source) {
            return new SmackTalkItem(source);
        }

        public SmackTalkItem[] newArray(int size) {
            return new SmackTalkItem[size];
        }
    };

    /**
     * Collects values through chained setters that return this, and hands them to the public
     * constructor in build. Unset fields keep Java defaults (0, false, null). build can be called
     * repeatedly and makes a new item each time from the current values.
     */
    public static class Builder {
        private int mId;
        private Integer mParentId = null;
        private String mAuthor;
        private String mMessage;
        private Date mPostingDate;
        private String mAvatarUri;
        private boolean mCanReply;
        private boolean mCanEdit;
        private boolean mCanDelete;
        private String bamImagePath;
        private String bamVideoPath;
        private int likeCount;
        private boolean currentUserLiked;
        private boolean canLike;

        public Builder setBamImagePath(String bamImagePath) {
            this.bamImagePath = bamImagePath;
            return this;
        }

        public Builder setBamVideoPath(String bamVideoPath) {
            this.bamVideoPath = bamVideoPath;
            return this;
        }

        public Builder setParentId(Integer parentId) {
            this.mParentId = parentId;
            return this;
        }

        public Builder setId(int id) {
            this.mId = id;
            return this;
        }

        public Builder setAuthor(String author) {
            this.mAuthor = author;
            return this;
        }

        public Builder setMessage(String message) {
            this.mMessage = message;
            return this;
        }

        public Builder setPostingDate(Date postingDate) {
            this.mPostingDate = postingDate;
            return this;
        }

        public Builder setAvatarUri(String avatarUri) {
            this.mAvatarUri = avatarUri;
            return this;
        }

        public Builder setCanReply(boolean canReply) {
            this.mCanReply = canReply;
            return this;
        }

        public Builder setCanEdit(boolean canEdit) {
            this.mCanEdit = canEdit;
            return this;
        }

        public Builder setCanDelete(boolean canDelete) {
            this.mCanDelete = canDelete;
            return this;
        }

        public Builder setCanLike(boolean canLike) {
            this.canLike = canLike;
            return this;
        }

        public Builder setLikeCount(int likeCount) {
            this.likeCount = likeCount;
            return this;
        }

        public Builder setCurrentUserLiked(boolean currentUserLiked) {
            this.currentUserLiked = currentUserLiked;
            return this;
        }

        /**
         * Passes canLike before likeCount and currentUserLiked to match the constructor's
         * parameter order rather than the field order.
         */
        public SmackTalkItem build() {
            return new SmackTalkItem(mId, mParentId, mAuthor, mMessage, mPostingDate, mAvatarUri, mCanReply, mCanEdit, mCanDelete, bamImagePath, bamVideoPath, canLike, likeCount, currentUserLiked);
        }

    }

}
