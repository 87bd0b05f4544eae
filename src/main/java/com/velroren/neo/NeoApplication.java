/*
 * Runs before any activity starts, so DataBaseManager.instance() is ready wherever the app uses
 * it.
 */
package com.velroren.neo;

import android.app.Application;

/**
 * Hands DataBaseManager the application context before any activity runs.
 */
public class NeoApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		DataBaseManager.init(this);
	}
}
