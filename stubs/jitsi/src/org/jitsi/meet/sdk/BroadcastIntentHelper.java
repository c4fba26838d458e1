// Stands in for the Jitsi Meet Android SDK (org.jitsi.meet.sdk), which is not served here.
package org.jitsi.meet.sdk;

import android.content.Intent;
import android.os.Bundle;

/** Builds the intents the app sends to the SDK through LocalBroadcastManager. */
public class BroadcastIntentHelper {
    static final String SET_AUDIO_MUTED = "org.jitsi.meet.SET_AUDIO_MUTED";
    static final String HANG_UP = "org.jitsi.meet.HANG_UP";
    static final String RETRIEVE_PARTICIPANTS_INFO = "org.jitsi.meet.RETRIEVE_PARTICIPANTS_INFO";
    private static final String OVERWRITE_CONFIG = "org.jitsi.meet.OVERWRITE_CONFIG";

    public static Intent buildSetAudioMutedIntent(boolean muted) {
        return new Intent(SET_AUDIO_MUTED).putExtra("muted", muted);
    }

    public static Intent buildHangUpIntent() {
        return new Intent(HANG_UP);
    }

    /** The stand-in's view does not listen for this one: it has no config to overwrite. */
    public static Intent buildOverwriteConfigIntent(Bundle config) {
        return new Intent(OVERWRITE_CONFIG).putExtras(config);
    }

    public static Intent buildRetrieveParticipantsInfo(String requestId) {
        return new Intent(RETRIEVE_PARTICIPANTS_INFO).putExtra("requestId", requestId);
    }
}
