/*
 * Fragment-capable version of BaseActivity with the same registration and setup order. It also
 * acts as a click listener whose handler does nothing, and has a short-toast helper.
 */
package com.evvator.apps.mobile.bevaframework.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.evvator.apps.mobile.bevaframework.util.DavikActivityManager;

/**
 * Implementing OnClickListener lets a subclass pass itself as the listener for its own views.
 */
public abstract class BaseFragmentActivity extends FragmentActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		DavikActivityManager.getScreenManager().pushActivity(this);
		setContentLayout();
		findViewById();
		initWidgets();
	}

	@Override
	protected void onDestroy() {
		DavikActivityManager.getScreenManager().popActivity(this);
		super.onDestroy();
	}

	public abstract void setContentLayout();

	public abstract void findViewById();

	public abstract void initWidgets();

	public abstract void getDataFromServer();

	/**
	 * Empty by default, so a subclass that registers itself as a view's listener must override
	 * this to react.
	 */
	@Override
	public void onClick(View v) {
	}

	public void showShortToast(String text) {
		// Toast needs a thread with a Looper, so call this from the main thread.
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}
}
