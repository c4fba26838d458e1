/*
 * Callback that SafeHandler forwards each message to, while the implementer is still reachable.
 */
package com.dalvaren.qmessage.headset.time;

import android.os.Message;

public interface SafeHandlerEvents {
    void handleMessageFromSafeHandler(Message msg);
}
