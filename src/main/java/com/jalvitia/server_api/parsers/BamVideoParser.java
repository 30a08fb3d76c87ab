/*
 * Builds BamVideo objects from server JSON, from one object or from an array, copying whichever of
 * the four string fields are present.
 */
package com.jalvitia.server_api.parsers;

import android.support.annotation.NonNull;

import com.jalvitia.model.BamVideo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class BamVideoParser {
    private static final String ID = "Id";
    private static final String IMAGE_PATH = "ImagePath";
    private static final String VIDEO_PATH = "VideoPath";
    private static final String TITLE = "Title";

    /**
     * Unlike the array overload, this lets a JSONException reach the caller instead of logging it.
     * Every key is optional and an absent one is simply not set; Id is read as a string.
     */
    public static BamVideo parseFromJson(@NonNull JSONObject json) throws JSONException {
        BamVideo.Builder builder = new BamVideo.Builder();

        if (json.has(ID)) {
            builder.setId(json.getString(ID));
        }
        if (json.has(IMAGE_PATH)) {
            builder.setImagePath(json.getString(IMAGE_PATH));
        }
        if (json.has(VIDEO_PATH)) {
            builder.setVideoPath(json.getString(VIDEO_PATH));
        }
        if (json.has(TITLE)) {
            builder.setTitle(json.getString(TITLE));
        }

        return builder.build();
    }

    /**
     * Elements that aren't JSON objects or fail to parse are logged and skipped, so the list can
     * be shorter than the input but is never null.
     */
    public static List<BamVideo> parseFromJson(@NonNull JSONArray json) {
        List<BamVideo> result = new ArrayList<>(json.length());

        for (int i = 0; i < json.length(); i++) {
            try {
                result.add(parseFromJson(json.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
