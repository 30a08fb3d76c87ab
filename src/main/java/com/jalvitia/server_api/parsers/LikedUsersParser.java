/*
 * Turns JSON user entries into LikedUser values holding an avatar path and a name.
 */
package com.jalvitia.server_api.parsers;

import com.jalvitia.model.LikedUser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LikedUsersParser {
    private static final String NAME_TAG = "Name";
    private static final String AVATAR_TAG = "AvatarPath";

    /**
     * Missing keys fall back to an empty string, so {} becomes a user with an empty avatar and an
     * empty name; only a value getString can't convert throws, and that reaches the caller.
     */
    public static LikedUser parseUser(JSONObject json) throws JSONException {
        String imageUrl = "";
        if (json.has(AVATAR_TAG)) {
            imageUrl = json.getString(AVATAR_TAG);
        }

        String name = "";
        if (json.has(NAME_TAG)) {
            name = json.getString(NAME_TAG);
        }

        return new LikedUser(imageUrl, name);
    }

    /**
     * Returns an empty list for a null array. Elements that aren't objects are logged and skipped
     * without stopping the rest.
     */
    public static ArrayList<LikedUser> parserUsers(JSONArray jsonArray) {
        ArrayList<LikedUser> array = new ArrayList<>();
        if (jsonArray != null) {
            int count = jsonArray.length();
            for (int i = 0; i < count; i++) {
                try {
                    array.add(parseUser(jsonArray.getJSONObject(i)));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        return array;
    }
}
