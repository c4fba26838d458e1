// Stands in for the Jitsi Meet Android SDK (org.jitsi.meet.sdk), which is not served here.
package org.jitsi.meet.sdk;

public class JitsiMeetActivityDelegate {
    /** The SDK hands the press to its UI (closing the chat); the stand-in has no UI, so it does nothing. */
    public static void onBackPressed() {
    }
}
