/*
 * Turns server JSON into User objects through User.Builder, reading each known key only when has()
 * reports it, so absent keys leave the builder's own values in place. There are two mappings.
 * getSelfProfileFromJson takes the id from "UserId". getProfileFromJson takes it from "PlayerId"
 * and also reads the phone number, "FullName" and the "PlayerGames" array, which it hands to
 * GamesParser. getProfileFromString parses raw text and passes the object to getProfileFromJson.
 * Each public method catches JSONException, prints the stack trace and returns null instead of a
 * partial user, so callers must check the result for null.
 */
package com.jalvitia.server_api.parsers;

import com.jalvitia.model.GameInfo;
import com.jalvitia.model.User;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonParser for User
 */

public final class ProfileParser {

    /**
     * Response keys used by the two mappings. Each one is checked with has() before it is read, so
     * no key is required.
     */
    private static final String KEY_USER_ID = "UserId";
    private static final String KEY_USER_ICON_URL = "AvatarPath";
    private static final String KEY_USER_FIRST_NAME = "FirstName";
    private static final String KEY_USER_LAST_NAME = "LastName";
    private static final String KEY_USER_B_UNIT_NAME = "BusinessUnitName";
    private static final String KEY_USER_PERSONAL_INFO = "PersonalInformation";
    private static final String KEY_USER_IS_LOGGED = "IsLoggedUser";
    private static final String KEY_USER_TYPE = "UserType";
    private static final String KEY_USER_TYPE_STRING = "UserTypeStr";
    private static final String KEY_USER_TITLE = "Title";
    private static final String KEY_USER_LOCATION = "Location";
    private static final String KEY_USER_POINTS = "Points";
    /**
     * Read only by getProfileFromJson, which hands the array to GamesParser.
     */
    private static final String KEY_USER_GAMES = "PlayerGames";
    private static final String KEY_USER_GUID = "UserGuid";
    private static final String KEY_USER_BUISNESS_TYPE = "BusinessUnitId";
    private static final String KEY_USER_BUISNESS_GUID = "BusinessUnitGuid";
    /**
     * Phone number and full name are read only by getProfileFromJson.
     */
    private static final String KEY_USER_PHONE = "PhoneNumber";
    private static final String KEY_USER_FULL_NAME = "FullName";
    /**
     * Id source for getProfileFromJson; getSelfProfileFromJson reads KEY_USER_ID instead.
     */
    private static final String KEY_PLAYER_ID = "PlayerId";

    /**
     * The class holds only static methods, and the throw also stops an instance from being made
     * through reflection.
     */
    private ProfileParser() {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns null when content cannot be parsed as a JSON object or when getProfileFromJson
     * returns null, so no parse exception reaches the caller.
     */
    public static User getProfileFromString(final String content) {
        User user = null;
        try {
            final JSONObject userJson = new JSONObject(content);
            user = getProfileFromJson(userJson);
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Maps the signed-in user's own profile. If a key is present but its value is the wrong type,
     * the getter throws, and the catch drops every field already set. The method then returns null
     * rather than a half-filled User.
     */
    public static User getSelfProfileFromJson(final JSONObject jsonObject) {
        User user = null;
        try {
            final User.Builder builder = new User.Builder();
            if (jsonObject.has(KEY_USER_ID)) {
                builder.setId(jsonObject.getInt(KEY_USER_ID));
            }
            if (jsonObject.has(KEY_USER_ICON_URL)) {
                builder.setIconUrl(jsonObject.getString(KEY_USER_ICON_URL));
            }
            if (jsonObject.has(KEY_USER_FIRST_NAME)) {
                builder.setFirstName(jsonObject.getString(KEY_USER_FIRST_NAME));
            }
            if (jsonObject.has(KEY_USER_LAST_NAME)) {
                builder.setLastName(jsonObject.getString(KEY_USER_LAST_NAME));
            }
            if (jsonObject.has(KEY_USER_B_UNIT_NAME)) {
                builder.setBusinesUnitName(jsonObject.getString(KEY_USER_B_UNIT_NAME));
            }
            if (jsonObject.has(KEY_USER_PERSONAL_INFO)) {
                builder.setPersonalInfo(jsonObject.getString(KEY_USER_PERSONAL_INFO));
            }
            if (jsonObject.has(KEY_USER_IS_LOGGED)) {
                builder.setIsLogged(jsonObject.getBoolean(KEY_USER_IS_LOGGED));
            }
            if (jsonObject.has(KEY_USER_TYPE)) {
                builder.setRoleType(jsonObject.getInt(KEY_USER_TYPE));
            }
            if (jsonObject.has(KEY_USER_TYPE_STRING)) {
                builder.setRoleString(jsonObject.getString(KEY_USER_TYPE_STRING));
            }
            if (jsonObject.has(KEY_USER_TITLE)) {
                builder.setTitle(jsonObject.getString(KEY_USER_TITLE));
            }
            if (jsonObject.has(KEY_USER_LOCATION)) {
                builder.setLocation(jsonObject.getString(KEY_USER_LOCATION));
            }
            if (jsonObject.has(KEY_USER_POINTS)) {
                // Points are read as a double, so an integer value in the JSON is accepted too.
                builder.setPoints(jsonObject.getDouble(KEY_USER_POINTS));
            }
            if (jsonObject.has(KEY_USER_GUID)) {
                builder.setGuid(jsonObject.getString(KEY_USER_GUID));
            }
            if (jsonObject.has(KEY_USER_BUISNESS_TYPE)) {
                builder.setBusinessType(jsonObject.getInt(KEY_USER_BUISNESS_TYPE));
            }
            if (jsonObject.has(KEY_USER_BUISNESS_GUID)) {
                builder.setBusinessGuid(jsonObject.getString(KEY_USER_BUISNESS_GUID));
            }

            user = builder.build();
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

    /**
     * Maps another player's profile. Unlike getSelfProfileFromJson, it also fills the phone number
     * and the games. Any JSONException, including one thrown while reading the games array, makes
     * it return null.
     */
    public static User getProfileFromJson(final JSONObject jsonObject) {
        User user = null;
        try {
            final User.Builder builder = new User.Builder();
            if (jsonObject.has(KEY_PLAYER_ID)) {
                builder.setId(jsonObject.getInt(KEY_PLAYER_ID));
            }
            if (jsonObject.has(KEY_USER_ICON_URL)) {
                builder.setIconUrl(jsonObject.getString(KEY_USER_ICON_URL));
            }
            // FullName and FirstName both feed setFirstName, and FirstName is applied second, so
            // it wins when both exist. For example, {"FullName":"Ann Lee","FirstName":"Ann"} gives
            // the first name "Ann", while {"FullName":"Ann Lee"} alone gives "Ann Lee".
            if (jsonObject.has(KEY_USER_FULL_NAME)) {
                builder.setFirstName(jsonObject.getString(KEY_USER_FULL_NAME));
            }
            if(jsonObject.has(KEY_USER_FIRST_NAME)) {
                builder.setFirstName(jsonObject.getString(KEY_USER_FIRST_NAME));
            }
            if (jsonObject.has(KEY_USER_LAST_NAME)) {
                builder.setLastName(jsonObject.getString(KEY_USER_LAST_NAME));
            }
            if (jsonObject.has(KEY_USER_B_UNIT_NAME)) {
                builder.setBusinesUnitName(jsonObject.getString(KEY_USER_B_UNIT_NAME));
            }
            if (jsonObject.has(KEY_USER_PHONE)) {
                builder.setPhoneNumber(jsonObject.getString(KEY_USER_PHONE));
            }
            if (jsonObject.has(KEY_USER_PERSONAL_INFO)) {
                builder.setPersonalInfo(jsonObject.getString(KEY_USER_PERSONAL_INFO));
            }
            if (jsonObject.has(KEY_USER_IS_LOGGED)) {
                builder.setIsLogged(jsonObject.getBoolean(KEY_USER_IS_LOGGED));
            }
            if (jsonObject.has(KEY_USER_TYPE)) {
                builder.setRoleType(jsonObject.getInt(KEY_USER_TYPE));
            }
            if (jsonObject.has(KEY_USER_TYPE_STRING)) {
                builder.setRoleString(jsonObject.getString(KEY_USER_TYPE_STRING));
            }
            if (jsonObject.has(KEY_USER_TITLE)) {
                builder.setTitle(jsonObject.getString(KEY_USER_TITLE));
            }
            if (jsonObject.has(KEY_USER_LOCATION)) {
                builder.setLocation(jsonObject.getString(KEY_USER_LOCATION));
            }
            if (jsonObject.has(KEY_USER_POINTS)) {
                builder.setPoints(jsonObject.getDouble(KEY_USER_POINTS));
            }
            if (jsonObject.has(KEY_USER_GAMES)) {
                // getJSONArray throws if PlayerGames is present but is not an array, and that
                // discards the whole user.
                final JSONArray gameArray = jsonObject.getJSONArray(KEY_USER_GAMES);
                final Collection<GameInfo> games = GamesParser.getGamesFromJson(gameArray);
                builder.setGames(games);
            }
            if (jsonObject.has(KEY_USER_GUID)) {
                builder.setGuid(jsonObject.getString(KEY_USER_GUID));
            }
            if (jsonObject.has(KEY_USER_BUISNESS_TYPE)) {
                builder.setBusinessType(jsonObject.getInt(KEY_USER_BUISNESS_TYPE));
            }
            if (jsonObject.has(KEY_USER_BUISNESS_GUID)) {
                builder.setBusinessGuid(jsonObject.getString(KEY_USER_BUISNESS_GUID));
            }

            // Reached only if every read above succeeded; otherwise user stays null.
            user = builder.build();
        } catch (final JSONException e) {
            e.printStackTrace();
        }
        return user;
    }

}
