/*
 * Shows a splash layout for three seconds, then opens HomePageAty and closes itself.
 */
package com.evvator.apps.mobile.bevacrtv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.evvator.apps.mobile.bevacrtv.animal.R;

import java.util.Timer;
import java.util.TimerTask;

public class LoadingPageActivity extends Activity {

	private int GUIDE_PAGE = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_page_layout);
		TimerTask tTask = new TimerTask() {
			@Override
			public void run() {
				handler.sendEmptyMessage(GUIDE_PAGE);
			}
		};
		Timer timer = new Timer();
		// The Timer fires on its own thread, so it only sends a message; the handler starts the
		// next screen on the thread that created it.
		timer.schedule(tTask, 3000);
	}
	
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The isFinishing check skips the launch if the splash was already closed, for example
			// by back, during the 3000 ms wait.
			if (msg.what == GUIDE_PAGE && !isFinishing()) {
				Intent intent = new Intent(LoadingPageActivity.this, HomePageAty.class);
				startActivity(intent);
				finish();
			}
		}
	};
}
