/*
 * Popup built from the exit_window layout and shown centred over a given view. Its cancel and
 * confirm images both report to the one listener passed in, so that listener tells them apart by
 * view id.
 */
package com.evvator.apps.mobile.bevacrtv.ui;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.evvator.apps.mobile.bevacrtv.animal.R;

public class ExitWindow extends PopupWindow {

	public ExitWindow(Context context, View.OnClickListener listener) {
		// The true argument makes the window focusable, so it takes key and touch input while it
		// shows.
		super(LayoutInflater.from(context).inflate(R.layout.exit_window, null),
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
		getContentView().findViewById(R.id.iv_exit_cancel).setOnClickListener(listener);
		getContentView().findViewById(R.id.iv_exit_confirm).setOnClickListener(listener);
	}

	public void show(View parent) {
		showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
}
