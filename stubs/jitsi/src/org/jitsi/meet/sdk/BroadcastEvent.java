// Stands in for the Jitsi Meet Android SDK (org.jitsi.meet.sdk), which is not served here.
package org.jitsi.meet.sdk;

import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/** An event the SDK broadcasts through LocalBroadcastManager, read back from its intent. */
public class BroadcastEvent {
    private final Type type;
    private final HashMap<String, Object> data = new HashMap<>();

    /** An action that is no event type gives a null type. */
    @SuppressWarnings("deprecation")
    public BroadcastEvent(Intent intent) {
        type = Type.fromAction(intent.getAction());
        Bundle extras = intent.getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                data.put(key, extras.get(key));
            }
        }
    }

    public Type getType() {
        return type;
    }

    public HashMap<String, Object> getData() {
        return data;
    }

    public enum Type {
        CONFERENCE_JOINED,
        CONFERENCE_WILL_JOIN,
        CONFERENCE_TERMINATED,
        PARTICIPANT_JOINED,
        PARTICIPANT_LEFT,
        AUDIO_MUTED_CHANGED,
        PARTICIPANTS_INFO_RETRIEVED,
        CHAT_MESSAGE_RECEIVED,
        CHAT_TOGGLED,
        READY_TO_CLOSE,
        CUSTOM_BUTTON_PRESSED,
        CONFERENCE_FOCUSED,
        CONFERENCE_BLURRED;

        public String getAction() {
            return "org.jitsi.meet." + name();
        }

        private static Type fromAction(String action) {
            for (Type type : values()) {
                if (type.getAction().equals(action)) {
                    return type;
                }
            }
            return null;
        }
    }
}
