// Stands in for the Jitsi Meet Android SDK (org.jitsi.meet.sdk), which is not served here.
package org.jitsi.meet.sdk;

public class JitsiMeet {
    private static JitsiMeetConferenceOptions defaultConferenceOptions;

    public static void setDefaultConferenceOptions(JitsiMeetConferenceOptions options) {
        defaultConferenceOptions = options;
    }

    static JitsiMeetConferenceOptions getDefaultConferenceOptions() {
        return defaultConferenceOptions;
    }
}
