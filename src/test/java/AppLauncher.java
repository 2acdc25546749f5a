/*
 * Robolectric entry point that launches the splash, then the home page, through AppTest's helpers.
 * It prints one line per pager page: the video names, or a button label in brackets.
 */
import android.os.Environment;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

// The device's part of starting the app (see README): prints the pages that the home page shows.
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() throws Exception {
		// AppTest's @Before mount does not run for this class, so storage is mounted here.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ViewPager pager = AppTest.pager(AppTest.launch());
		// Prints lines such as "page 1: v1 v2 v3 v4 v5 v6".
		for (int i = 0; i < pager.getAdapter().getCount(); i++) {
			System.out.println("page " + (i + 1) + ": " + AppTest.shown(pager, i));
		}
	}
}
