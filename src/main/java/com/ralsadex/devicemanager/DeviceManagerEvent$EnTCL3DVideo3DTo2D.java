package com.ralsadex.devicemanager;

public enum DeviceManagerEvent$EnTCL3DVideo3DTo2D{
	EN_TCL_3DTO2D_OFF,
	EN_TCL_3DTO2D_LEFT,
	EN_TCL_3DTO2D_RIGHT,
	/**
	 * EN_TCL_3DTO2D_MAX is declared last, so its ordinal, 3, equals the number of real modes.
	 */
	EN_TCL_3DTO2D_MAX
}
