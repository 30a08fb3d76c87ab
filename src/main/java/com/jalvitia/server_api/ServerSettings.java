/*
 * Builds the base URIs for server calls. createBaseUrl reads the shared static authInfo on each
 * call: when it is set and isCanAuth is true, its url becomes the host, otherwise SERVER_AUTHORITY
 * is used. createCredentialsUrl always targets the login host, so authInfo must be assigned before
 * later createBaseUrl calls to reach the returned host.
 */
package com.jalvitia.server_api;

import android.net.Uri;

import com.jalvitia.model.AuthInfo;

public final class ServerSettings {

    /**
     * The system properties jalvitia.scheme, jalvitia.authority and jalvitia.login_authority
     * point the app at another server, such as a stand-in on this machine.
     */
    public static final String SERVER_SCHEME = System.getProperty("jalvitia.scheme", "https");
    public static final String SERVER_AUTHORITY = System.getProperty("jalvitia.authority", "app.leaguehub.example");
    private static final String LOGIN_AUTHORITY = System.getProperty("jalvitia.login_authority", "login.leaguehub.example");

    /**
     * Mutable, shared across the app and not synchronized; it stays null until assigned, so early
     * builders use the default host.
     */
    public static AuthInfo authInfo = null;

    private ServerSettings() {
        throw new IllegalStateException();
    }

    public static Uri.Builder createBaseUrl() {
        Uri.Builder uriBuilder;

        if (authInfo != null && authInfo.isCanAuth) {
            uriBuilder = new Uri.Builder()
                               .scheme(SERVER_SCHEME)
                               .authority(authInfo.url)
                               .appendPath("mapi");
        } else {
            uriBuilder = new Uri.Builder()
                               .scheme(SERVER_SCHEME)
                               .authority(SERVER_AUTHORITY)
                               .appendPath("mapi");
        }
        return uriBuilder;
    }

    public static Uri.Builder createCredentialsUrl() {
        return new Uri.Builder()
                       .scheme(SERVER_SCHEME)
                       .authority(LOGIN_AUTHORITY)
                       .appendPath("api")
                       .appendPath("Account")
                       .appendPath("ResolveUserUrl");
    }
}
