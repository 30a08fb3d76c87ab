/*
 * Checks push notifications through two records. The first is the log the notification hub writes
 * under the "NotificationHub" tag. The second is the list of notifications Robolectric's shadow
 * manager keeps. Signing in registers the tags built for the signed-in user and their games, and
 * turning the switch off unregisters. The off choice survives a new app start, and a received push
 * becomes a notification that opens MainActivity.
 */
package com.jalvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import com.jalvitia.host.Phone;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

/**
 * The notifications switch, and a push that arrives.
 */
public class NotificationsTest extends LeagueTest {

    /**
     * Collects only the message strings, in logging order, so a test can inspect the last thing
     * the hub did.
     */
    private static List<String> hubLog() {
        List<String> log = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("NotificationHub")) {
            log.add(item.msg);
        }
        return log;
    }

    @Test
    public void theSwitchRegistersTheUsersTagsAndUnregisters() {
        signInAsAnna();
        List<String> log = hubLog();
        // endsWith compares the whole bracketed list, so both the set of tags and their order are
        // checked.
        assertTrue(log.get(log.size() - 1).endsWith("with tags [bu-guid-10, user-guid-1, game-guid-1, game-guid-2, game-guid-3]"));
        phone.tap("Menu");
        phone.tap("Notifications");
        log = hubLog();
        assertTrue(log.get(log.size() - 1).startsWith("unregistered"));
    }

    @Test
    public void theSwitchKeepsItsChoiceAcrossARestart() {
        signInAsAnna();
        phone.tap("Menu");
        phone.tap("Notifications");
        // Clearing the log first lets the empty-list assertion below prove that the restarted app
        // made no hub call at all.
        ShadowLog.clear();
        phone = new Phone(MainActivity.class);
        assertFalse(((CheckBox) view(R.id.notificationsCheck)).isChecked());
        assertEquals(new ArrayList<String>(), hubLog());
    }

    @Test
    public void aPushThatArrivesShowsItsMessageInANotificationThatOpensTheApp() {
        signInAsAnna();
        phone.push("Ben took the lead!");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = Shadows.shadowOf(manager).getAllNotifications().get(0);
        // Notification.Builder stores the content text under EXTRA_TEXT, so the message is read
        // back from there.
        assertEquals("Ben took the lead!", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // The shadow keeps the Intent that the PendingIntent wraps, so its component shows which
        // screen a tap opens.
        Intent opens = Shadows.shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }
}
