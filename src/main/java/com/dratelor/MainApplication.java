package com.dratelor;

import android.app.Application;

import com.dratelor.modularization.MainApplicationLogic;

/** The program's Application: it starts the main module before any screen. */
public class MainApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		MainApplicationLogic.getInstance().onCreate(this);
	}
}
