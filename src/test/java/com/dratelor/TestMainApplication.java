package com.dratelor;

import com.facebook.soloader.SoLoader;

/** The program's Application in the Robolectric host, which has no native libraries to load. */
public class TestMainApplication extends MainApplication {

	@Override
	public void onCreate() {
		SoLoader.setInTestMode();
		super.onCreate();
	}
}
