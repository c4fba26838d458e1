// Stands in for the Jitsi Meet Android SDK (org.jitsi.meet.sdk), which is not served here.
package org.jitsi.meet.sdk;

import android.os.Bundle;

import java.net.URL;
import java.util.ArrayList;

/**
 * Keeps only what the stand-in's JitsiMeetView reads. Subject, token, feature flags, config
 * overrides and video muting are accepted and dropped, since nothing is rendered. Unset fields are
 * null, so JitsiMeetView can fall back to the default options.
 */
public class JitsiMeetConferenceOptions {
    final URL serverURL;
    final String room;
    final JitsiMeetUserInfo userInfo;
    final Boolean audioMuted;

    private JitsiMeetConferenceOptions(Builder builder) {
        serverURL = builder.serverURL;
        room = builder.room;
        userInfo = builder.userInfo;
        audioMuted = builder.audioMuted;
    }

    public static class Builder {
        private URL serverURL;
        private String room;
        private JitsiMeetUserInfo userInfo;
        private Boolean audioMuted;

        public Builder setServerURL(URL url) {
            serverURL = url;
            return this;
        }

        public Builder setRoom(String room) {
            this.room = room;
            return this;
        }

        public Builder setSubject(String subject) {
            return this;
        }

        public Builder setToken(String token) {
            return this;
        }

        public Builder setUserInfo(JitsiMeetUserInfo userInfo) {
            this.userInfo = userInfo;
            return this;
        }

        public Builder setFeatureFlag(String flag, boolean value) {
            return this;
        }

        public Builder setConfigOverride(String config, ArrayList<Bundle> value) {
            return this;
        }

        public Builder setConfigOverride(String config, String[] value) {
            return this;
        }

        public Builder setAudioMuted(boolean muted) {
            audioMuted = muted;
            return this;
        }

        public Builder setVideoMuted(boolean muted) {
            return this;
        }

        public JitsiMeetConferenceOptions build() {
            return new JitsiMeetConferenceOptions(this);
        }
    }
}
