/*
 * Base activity that registers itself with the shared DavikActivityManager from create to destroy
 * and runs a fixed setup order on create.
 */
package com.evvator.apps.mobile.bevaframework.base;

import android.app.Activity;
import android.os.Bundle;

import com.evvator.apps.mobile.bevaframework.util.DavikActivityManager;

public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DavikActivityManager.getScreenManager().pushActivity(this);
		// The hooks run in this order: layout first, so that the view lookups in findViewById have
		// a layout to search, then initWidgets on the views found.
		setContentLayout();
		findViewById();
		initWidgets();
	}

	@Override
	protected void onDestroy() {
		// Unregistering here means exitApp no longer sees this activity once it is being
		// destroyed.
		DavikActivityManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	public abstract void setContentLayout();

	public abstract void findViewById();

	public abstract void initWidgets();

	public abstract void getDataFromServer();
}
