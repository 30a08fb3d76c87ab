/*
 * Flattens a tree of comments from JSON into one list of SmackTalkItem values. getCommentsFromJson
 * walks an array, and getCommentFromJson builds one item and then calls getCommentsFromJson on
 * that item's "Subcomments" array. As a result, each comment is followed directly by all of its
 * replies in depth-first order. The output keeps no nesting, and a reply's link to its parent
 * comes only from its own "ParentId" key. Failures are printed and skipped element by element
 * rather than thrown.
 */
package com.jalvitia.server_api.parsers;

import com.jalvitia.model.SmackTalkItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.http.impl.cookie.DateParseException;
import org.apache.http.impl.cookie.DateUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SmackTalkParser {

    private static final String KEY_COMMENT_ID = "Id";
    private static final String KEY_MESSAGE = "Comment";
    private static final String KEY_POSTING_DATE = "PostingTime";
    private static final String KEY_AVATAR_URI = "UserAvatar";
    private static final String KEY_SUBCOMMENTS = "Subcomments";
    private static final String KEY_AUTHOR = "Author";
    private static final String KEY_CAN_REPLY = "CanReply";
    private static final String KEY_CAN_EDIT = "CanEdit";
    private static final String KEY_CAN_DELETE = "CanDelete";
    private static final String KEY_PARENT_ID = "ParentId";

    /**
     * Media and like fields, each read only when present, like the keys above.
     */
    private static final String KEY_BAM_IMAGE_PATH = "BamImagePath";
    private static final String KEY_BAM_VIDEO_PATH = "BamVideoPath";
    private static final String KEY_CAN_LIKE = "CanLike";
    private static final String KEY_LIKE_COUNT = "LikeCount";
    private static final String KEY_CURRENT_USER_LIKED = "CurrentUserLiked";

    private SmackTalkParser() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns items in pre-order: for [A with Subcomments [B with Subcomments [C]], D] the result
     * is A, B, C, D. The initial capacity covers only the top-level count, and replies can grow
     * the list past it. An element that is not a JSON object is skipped, and the loop carries on
     * with the next index.
     */
    public static Collection<SmackTalkItem> getCommentsFromJson(final JSONArray jsonArray) {
        final int jsonLength = jsonArray.length();
        final Collection<SmackTalkItem> smackTalkItems = new ArrayList<>(jsonLength);
        for (int i = 0; i < jsonLength; i++) {
            final JSONObject jsonObject;
            try {
                jsonObject = jsonArray.getJSONObject(i);

                final Collection<SmackTalkItem> commentWithSubcomments = getCommentFromJson(jsonObject);
                smackTalkItems.addAll(commentWithSubcomments);
            } catch (final JSONException e) {
                e.printStackTrace();
            }
        }
        return smackTalkItems;
    }

    /**
     * Returns the comment followed by its flattened replies. It returns an empty list when a
     * wrong-typed value stops the parse before the item is built. If only the Subcomments array
     * fails, the comment is still returned, without replies.
     */
    public static Collection<SmackTalkItem> getCommentFromJson (final JSONObject jsonObject) {
        final List<SmackTalkItem> smackTalkItems = new ArrayList<>();
        try {
            final SmackTalkItem.Builder itemBuilder = new SmackTalkItem.Builder();
            if (jsonObject.has(KEY_COMMENT_ID)) {
                itemBuilder.setId(jsonObject.getInt(KEY_COMMENT_ID));
            }
            if (jsonObject.has(KEY_AUTHOR)) {
                itemBuilder.setAuthor(jsonObject.getString(KEY_AUTHOR));
            }
            if (jsonObject.has(KEY_MESSAGE)) {
                itemBuilder.setMessage(jsonObject.getString(KEY_MESSAGE));
            }
            if (jsonObject.has(KEY_POSTING_DATE)) {
                final String postingString = jsonObject.getString(KEY_POSTING_DATE);
                // DateUtils tries each pattern in ParserParams.DATE_FORMATS1. If none matches, the
                // posting date stays unset but the comment is still built and kept.
                try {
                    final Date date = DateUtils.parseDate(postingString, ParserParams.DATE_FORMATS1);
                    itemBuilder.setPostingDate(date);
                } catch (final DateParseException e) {
                    e.printStackTrace();
                }
            }
            if (jsonObject.has(KEY_AVATAR_URI)) {
                itemBuilder.setAvatarUri(jsonObject.getString(KEY_AVATAR_URI));
            }
            if (jsonObject.has(KEY_CAN_REPLY)) {
                itemBuilder.setCanReply(jsonObject.getBoolean(KEY_CAN_REPLY));
            }
            if (jsonObject.has(KEY_CAN_EDIT)) {
                itemBuilder.setCanEdit(jsonObject.getBoolean(KEY_CAN_EDIT));
            }
            if (jsonObject.has(KEY_CAN_DELETE)) {
                itemBuilder.setCanDelete(jsonObject.getBoolean(KEY_CAN_DELETE));
            }
            if (jsonObject.has(KEY_PARENT_ID)) {
                itemBuilder.setParentId(jsonObject.getInt(KEY_PARENT_ID));
            }
            if (jsonObject.has(KEY_BAM_IMAGE_PATH)) {
                itemBuilder.setBamImagePath(jsonObject.getString(KEY_BAM_IMAGE_PATH));
            }
            if (jsonObject.has(KEY_BAM_VIDEO_PATH)) {
                itemBuilder.setBamVideoPath(jsonObject.getString(KEY_BAM_VIDEO_PATH));
            }
            if (jsonObject.has(KEY_CAN_LIKE)) {
                itemBuilder.setCanLike(jsonObject.getBoolean(KEY_CAN_LIKE));
            }
            if (jsonObject.has(KEY_LIKE_COUNT)) {
                itemBuilder.setLikeCount(jsonObject.getInt(KEY_LIKE_COUNT));
            }
            if (jsonObject.has(KEY_CURRENT_USER_LIKED)) {
                itemBuilder.setCurrentUserLiked(jsonObject.getBoolean(KEY_CURRENT_USER_LIKED));
            }
            final SmackTalkItem smackTalkItem = itemBuilder.build();

            // Added before the replies, so a parent always comes before its subcomments in the
            // result.
            smackTalkItems.add(smackTalkItem);

            if (jsonObject.has(KEY_SUBCOMMENTS)) {
                final JSONArray subComments = jsonObject.getJSONArray(KEY_SUBCOMMENTS);
                final Collection<SmackTalkItem> subcomments = getCommentsFromJson(subComments);
                smackTalkItems.addAll(subcomments);
            }
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return smackTalkItems;
    }

}
