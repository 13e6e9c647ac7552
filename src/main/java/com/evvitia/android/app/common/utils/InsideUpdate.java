/*
 * Keeps a static registry of listeners: screens register an UpdateNotify, and any thread can
 * broadcast an int code with an optional payload. sendNotify runs dispatch directly when already
 * on the main thread and otherwise posts it there. dispatch then calls each listener from a
 * snapshot of the registry.
 */
package com.evvitia.android.app.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用内部通知：界面注册后，任意处发送通知码(InsideAction)与数据
 */
public class InsideUpdate {

    private static final List<UpdateNotify> CLIENTS = new ArrayList<UpdateNotify>();
    private static Handler handler;

    public interface UpdateNotify {
        void updateUi(int id, Object... obj);
    }

    public static synchronized void addClientNotify(UpdateNotify notify) {
        // Null and already-registered listeners are ignored, so each listener gets exactly one
        // call per notify.
        if (notify != null && !CLIENTS.contains(notify)) {
            CLIENTS.add(notify);
        }
    }

    public static synchronized void removeClientNotify(UpdateNotify notify) {
        CLIENTS.remove(notify);
    }

    /**
     * 通知所有注册的界面(在主线程回调)
     */
    public static void sendNotify(final int id, final Object... obj) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dispatch(id, obj);
            return;
        }
        // Main-looper handler created on the first send from another thread and reused after that.
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(id, obj);
            }
        });
    }

    private static void dispatch(int id, Object... obj) {
        List<UpdateNotify> clients;
        synchronized (InsideUpdate.class) {
            // The copy is taken under the class lock, so a listener that adds or removes itself
            // inside updateUi does not disturb the loop. Callbacks also run without holding the
            // lock.
            clients = new ArrayList<UpdateNotify>(CLIENTS);
        }
        for (UpdateNotify client : clients) {
            client.updateUi(id, obj);
        }
    }
}
