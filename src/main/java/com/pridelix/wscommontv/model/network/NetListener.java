package com.pridelix.wscommontv.model.network;

/**
 * Told by NetBroadcastReceiver when connectivity changes; connected is whether a network is
 * available now.
 */
public interface NetListener {
    void onNetChanged(boolean connected);
}
