// Stands in for the Jitsi Meet Android SDK (org.jitsi.meet.sdk), which is not served here.
package org.jitsi.meet.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.net.URL;

/**
 * An empty view that plays the conference's part in the SDK's local broadcasts: join announces
 * the conference, and while joined the view answers the app's mute, hang-up and participants
 * intents. Nothing is rendered and nothing goes over the network.
 */
public class JitsiMeetView extends FrameLayout {
    private static final String LOCAL_PARTICIPANT_ID = "local";

    private boolean joined;
    private boolean audioMuted;
    private String url;
    private String displayName;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BroadcastIntentHelper.SET_AUDIO_MUTED:
                    // Answered even when the state does not change.
                    audioMuted = intent.getBooleanExtra("muted", false);
                    send(BroadcastEvent.Type.AUDIO_MUTED_CHANGED.getAction(), "muted", String.valueOf(audioMuted));
                    break;
                case BroadcastIntentHelper.HANG_UP:
                    leave();
                    break;
                case BroadcastIntentHelper.RETRIEVE_PARTICIPANTS_INFO:
                    // Same form as the SDK's list of maps, holding only the local user.
                    String participants = "[{participantId=" + LOCAL_PARTICIPANT_ID + ", name=" + displayName + "}]";
                    send(new Intent(BroadcastEvent.Type.PARTICIPANTS_INFO_RETRIEVED.getAction())
                        .putExtra("requestId", intent.getStringExtra("requestId"))
                        .putExtra("participantsInfo", participants));
                    break;
            }
        }
    };

    public JitsiMeetView(Context context) {
        super(context);
    }

    public JitsiMeetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fields unset in options come from JitsiMeet's default options. Joining again first leaves the current conference. */
    public void join(JitsiMeetConferenceOptions options) {
        if (joined) {
            leave();
        }
        JitsiMeetConferenceOptions defaults = JitsiMeet.getDefaultConferenceOptions();
        if (defaults == null) {
            defaults = new JitsiMeetConferenceOptions.Builder().build();
        }
        String room = options.room != null ? options.room : defaults.room;
        URL serverURL = options.serverURL != null ? options.serverURL : defaults.serverURL;
        url = serverURL != null ? serverURL + "/" + room : room;
        JitsiMeetUserInfo userInfo = options.userInfo != null ? options.userInfo : defaults.userInfo;
        displayName = userInfo != null ? userInfo.displayName : null;
        Boolean muted = options.audioMuted != null ? options.audioMuted : defaults.audioMuted;
        audioMuted = muted != null && muted;

        joined = true;
        IntentFilter filter = new IntentFilter(BroadcastIntentHelper.SET_AUDIO_MUTED);
        filter.addAction(BroadcastIntentHelper.HANG_UP);
        filter.addAction(BroadcastIntentHelper.RETRIEVE_PARTICIPANTS_INFO);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(receiver, filter);

        send(BroadcastEvent.Type.CONFERENCE_WILL_JOIN.getAction(), "url", url);
        send(new Intent(BroadcastEvent.Type.CONFERENCE_JOINED.getAction())
            .putExtra("url", url)
            .putExtra("isAudioMuted", String.valueOf(audioMuted)));
    }

    /** Leaves the conference if one is joined. */
    public void abort() {
        if (joined) {
            leave();
        }
    }

    private void leave() {
        joined = false;
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(receiver);
        send(BroadcastEvent.Type.CONFERENCE_TERMINATED.getAction(), "url", url);
        send(new Intent(BroadcastEvent.Type.READY_TO_CLOSE.getAction()));
    }

    private void send(String action, String key, String value) {
        send(new Intent(action).putExtra(key, value));
    }

    private void send(Intent intent) {
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }
}
