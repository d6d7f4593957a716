package com.ralsadex.net.pppoe;

/**
 * Ordinals follow declaration order; reordering constants changes their ordinal() values.
 */
public enum PPPOE_STA {
	CONNECTED,
	DISCONNECTED,
	CONNECTING;
}
