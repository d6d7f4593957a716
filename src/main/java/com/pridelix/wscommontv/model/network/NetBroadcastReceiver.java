/*
 * Relays connectivity-change broadcasts to registered NetListeners, telling each one whether the
 * network is available. The listeners sit in a static list shared by every receiver instance.
 * Adding and removing are synchronized, and adding skips a listener that is already present.
 */
package com.pridelix.wscommontv.model.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.pridelix.component.util.NetworkUtil;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class NetBroadcastReceiver extends BroadcastReceiver {
    /**
     * Iteration works on a snapshot, so listeners added or removed during dispatch do not disturb
     * the loop in onReceive.
     */
    private static CopyOnWriteArrayList<NetListener> listeners = new CopyOnWriteArrayList<>();

    public static synchronized void addListener(NetListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static synchronized void removeListener(NetListener listener) {
        listeners.remove(listener);
    }

    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE") && listeners.size() > 0) {
            Iterator<NetListener> it = listeners.iterator();
            while (it.hasNext()) {
                // Availability is checked again for each listener, not once per broadcast, so
                // listeners could see different values if the network changes mid-loop.
                it.next().onNetChanged(NetworkUtil.isNetworkAvailable(context.getApplicationContext()));
            }
        }
    }
}
