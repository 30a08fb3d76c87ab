/*
 * Static helpers around the signed-in user: storing an HTTP Basic credential encrypted in default
 * shared preferences, caching it in a static field, saving and loading an AuthInfo, and checking
 * connectivity and lock-screen security. setNameAndPassword fills the cache and stores the
 * encrypted value. getUserHash returns the cache or, when it is empty and the keyguard is secure,
 * decrypts the stored value. resetUserHash clears both. The class cannot be instantiated.
 */
package com.jalvitia.model;

import android.annotation.SuppressLint;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import se.simbio.encryption.Encryption;

public final class UserHelper {

    private static final String CAN_AUTH = "can_auth";

    private static final String AUTH_URL = "auth_url";

    private static final String HAS_AUTH_ERROR = "has_auth_error";

    private static final String AUTH_ERROR = "auth_error";

    private static final String HAS_AUTH_INFO = "has_auth_info";

    private static final String NAME_HASH = "com.jalvitia.prefs.user_name";

    private static final String USER_NAME = "user_name";

    /**
     * Process-wide cache of the full "Basic …" header value, shared by getUserHash,
     * setNameAndPassword and resetUserHash. It is null until set or loaded.
     */
    private static String decriptedBase64 = null;
    /**
     * One Encryption instance, built at class load and used both to encrypt the credential on save
     * and to decrypt it on load.
     */
    private static Encryption encryption = Encryption.getDefault("YOUR_ENCRYPTION_KEY", "YOUR_ENCRYPTION_SALT", new byte[16]);


    /**
     * Throws so that even reflective construction fails; every member is static.
     */
    private UserHelper() {
        throw new IllegalStateException();
    }

    /**
     * Returns the cache when it is non-empty. Otherwise it loads from preferences only when the
     * keyguard is secure, so a device without a secure lock screen always gets the cached value,
     * which may be null.
     */
    public static String getUserHash(Context context) {
        if (TextUtils.isEmpty(decriptedBase64)) {
            if (DoesDeviceHaveSecuritySetup(context)) {
                String encriptedHash = PreferenceManager.getDefaultSharedPreferences(context).getString(NAME_HASH, null);
                decriptedBase64 = getEncryption().decryptOrNull(encriptedHash);
            }
        }
        return decriptedBase64;
    }

    /**
     * Returns null unless HAS_AUTH_INFO was stored as true. The remaining fields then default to
     * cannot-authenticate, an empty url, an error present and an empty error text.
     */
    public static AuthInfo getAuthInfo(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(HAS_AUTH_INFO, false) ? new AuthInfo(prefs.getBoolean(CAN_AUTH, false), prefs.getString(AUTH_URL, ""),
                prefs.getBoolean(HAS_AUTH_ERROR, true), prefs.getString(AUTH_ERROR, "")) : null;
    }

    /**
     * A null authInfo removes the four fields and stores HAS_AUTH_INFO as false, which makes
     * getAuthInfo return null. apply writes in the background.
     */
    public static void setAuthInfo(Context context, AuthInfo authInfo) {
        SharedPreferences.Editor prefsEditor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (authInfo == null) {
            prefsEditor.remove(CAN_AUTH).remove(AUTH_URL).remove(HAS_AUTH_ERROR).remove(AUTH_ERROR).putBoolean(HAS_AUTH_INFO, false);
        } else {
            prefsEditor.putBoolean(HAS_AUTH_INFO, true).putBoolean(CAN_AUTH, authInfo.isCanAuth).putString(AUTH_URL, authInfo.url).putBoolean(HAS_AUTH_ERROR, authInfo.isError).putString(AUTH_ERROR, authInfo.error);
        }
        prefsEditor.apply();
    }

    public static boolean setNameAndPassword(String name, String pass, Context context) {
        // Joins name and password with a colon in the Basic authentication form. For example, name
        // "a" and pass "b" give "Basic YTpi".
        byte[] data = (name + ":" + pass).getBytes();
        decriptedBase64 = "Basic " +
                Base64.encodeToString(data, Base64.NO_WRAP);
        String nameEncripted = getEncryption().encryptOrNull(decriptedBase64);
        // commit writes synchronously and returns whether it succeeded. The plain name is stored
        // separately for getUserName.
        return PreferenceManager.getDefaultSharedPreferences(context).edit().putString(NAME_HASH, nameEncripted).putString(USER_NAME, name).commit();
    }

    public static boolean DoesDeviceHaveSecuritySetup(Context contex) {
        return isPassOrPinSet(contex);
    }

    /**
     * True when the system reports any active network; false if the connectivity service or active
     * network is unavailable.
     */
    public static boolean CheckConnection(Context contex) {

        ConnectivityManager connec =
                (ConnectivityManager) contex.getSystemService(Context.CONNECTIVITY_SERVICE);

        boolean result = false;

        if (connec != null) {
            NetworkInfo networkInfo = connec.getActiveNetworkInfo();
            result = networkInfo != null;
        }

        return result;
    }

    public static void SetToast(String text, Context contex) {
        Toast.makeText(contex, text, Toast.LENGTH_SHORT).show();
    }

    private static Encryption getEncryption() {
        return encryption;
    }

    @SuppressLint("NewApi")
    private static boolean isPassOrPinSet(Context contex) {
        boolean result = false;
        // isKeyguardSecure exists from API 16 on.
        if (Build.VERSION.SDK_INT >= 16) {
            KeyguardManager keyguardManager = (KeyguardManager) contex.getSystemService(Context.KEYGUARD_SERVICE);
            result = keyguardManager.isKeyguardSecure();
        }
        return result;
    }

    /**
     * Clears both the in-memory cache and the stored encrypted value, but leaves USER_NAME, so
     * getUserName still returns the last saved name.
     */
    public static boolean resetUserHash(Context context) {
        decriptedBase64 = null;
        return PreferenceManager.getDefaultSharedPreferences(context).edit().remove(NAME_HASH).commit();
    }

    public static String getUserName(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(USER_NAME, null);
    }
}
