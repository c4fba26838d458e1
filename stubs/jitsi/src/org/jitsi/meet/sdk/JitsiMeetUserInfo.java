// Stands in for the Jitsi Meet Android SDK (org.jitsi.meet.sdk), which is not served here.
package org.jitsi.meet.sdk;

import android.os.Bundle;

public class JitsiMeetUserInfo {
    final String displayName;

    public JitsiMeetUserInfo(Bundle bundle) {
        displayName = bundle.getString("displayName");
    }
}
