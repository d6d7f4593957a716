package com.ralsadex.devicemanager;

public enum EnumSleepTimeState {
	 E_OFF,
	 E_10MIN,
	 E_20MIN,
	 E_30MIN,
	 E_60MIN,
	 E_90MIN,
	 E_120MIN,
	 E_180MIN,
	 E_240MIN,
	 /**
	  * E_TOTAL is declared last, so its ordinal, 9, equals the number of real states.
	  */
	 E_TOTAL;
}
