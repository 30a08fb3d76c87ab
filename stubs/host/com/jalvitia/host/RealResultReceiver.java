/*
 * Part of the phone stand-in (stubs/): Robolectric's own ResultReceiver shadow calls
 * onReceiveResult on the sending thread. This empty shadow takes its place, so Android's own send
 * runs and posts the result to the receiver's Handler, as on a phone.
 */
package com.jalvitia.host;

import android.os.ResultReceiver;

import org.robolectric.annotation.Implements;

@Implements(ResultReceiver.class)
public class RealResultReceiver {
}
