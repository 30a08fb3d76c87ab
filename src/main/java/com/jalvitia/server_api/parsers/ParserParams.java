/*
 * Holds the date-pattern lists that GamesParser hands to DateUtils.parseDate.
 */
package com.jalvitia.server_api.parsers;

final class ParserParams {
    public static final String[] DATE_FORMATS1 = new String[] {"yyyy-MM-dd'T'HH:mm:ss'Z'"};
    public static final String[] DATE_FORMATS2 = new String[] {"yyyy-MM-dd'T'HH:mm:ss"};

    /**
     * Throws if invoked, so no instance ever exists.
     */
    ParserParams() {
        throw new IllegalStateException();
    }
}
