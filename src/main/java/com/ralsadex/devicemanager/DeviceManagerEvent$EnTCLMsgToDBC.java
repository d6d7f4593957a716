package com.ralsadex.devicemanager;

public enum DeviceManagerEvent$EnTCLMsgToDBC {
	/**
	 * Ordinals follow declaration order, so inserting a constant renumbers all later ones.
	 */
	EN_TCL_DBC_GRAPHIC,
	EN_TCL_DBC_TV,
	EN_TCL_DBC_NO_SIGNAL,
	EN_TCL_DBC_HAS_SIGNAL,
	EN_TCL_DBC_DEFAULT;
}
