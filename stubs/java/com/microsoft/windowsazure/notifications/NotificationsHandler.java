/*
 * Stand-in (stubs/) for the push library's NotificationsHandler, which no registry here serves:
 * the base class of the handler that a received push is given to.
 */
package com.microsoft.windowsazure.notifications;

import android.content.Context;
import android.os.Bundle;

public class NotificationsHandler {

    /**
     * Called with the extras of each push that arrives.
     */
    public void onReceive(Context context, Bundle bundle) {
    }
}
