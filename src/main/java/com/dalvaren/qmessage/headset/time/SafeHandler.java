/*
 * Delivers messages on the main looper to a listener it holds only through a weak reference, so
 * queued messages never keep that listener reachable through this handler.
 */
package com.dalvaren.qmessage.headset.time;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class SafeHandler<T extends SafeHandlerEvents> extends Handler {
    private final WeakReference<T> _t;

    public SafeHandler(T t, Context context) {
        super(context.getMainLooper());
        _t = new WeakReference<>(t);
    }

    @Override
    public void handleMessage(Message msg) {
        T t = _t.get();
        // A message that arrives after the listener has been garbage collected is silently
        // dropped.
        if (t != null) {
            t.handleMessageFromSafeHandler(msg);
        }
    }
}
