/*
 * Checks the crash path end to end. An exception is handed straight to the default
 * uncaught-exception handler, and ExceptionActivity must appear. The send button must then emit a
 * chooser whose wrapped intent carries the report text.
 */
package com.jalvitia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Build;

import com.jalvitia.host.Phone;

import org.junit.Test;

/**
 * An uncaught exception opens the crash report, whose send button mails it.
 */
public class CrashReportTest extends LeagueTest {

    @Test
    public void anUncaughtExceptionOpensTheReportThatMailsIt() {
        phone = new Phone(MainActivity.class);
        // The test calls the handler the app installed instead of throwing, so the test thread
        // keeps running while the app takes its crash path.
        Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("boom"));
        phone.settle();
        assertTrue(phone.activity() instanceof ExceptionActivity);
        phone.tap("Send report");
        Intent chooser = phone.otherIntents().get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String report = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(report.startsWith("SDK version " + Build.VERSION.SDK_INT));
        // The report holds the message, blank lines, and then the stack trace, whose frames
        // include this test class.
        assertTrue(report.contains("boom\n\n\njava.lang.IllegalStateException: boom"));
        assertTrue(report.contains("at com.jalvitia.CrashReportTest"));
    }
}
