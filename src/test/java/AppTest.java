/*
 * Robolectric tests that run the app against a local ContentServer. startServer serves a temp
 * folder once and points the HTTP proxy at it, so writing the served file decides what the app
 * downloads. The helpers launch the splash and home page, wait on main-looper callbacks, read what
 * each pager page shows, and read the copy kept on external storage.
 */
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.*;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.webkit.WebView;
import android.widget.*;

import com.evvator.apps.mobile.bevacrtv.*;
import com.evvator.apps.mobile.bevacrtv.animal.R;
import com.evvator.apps.mobile.bevacrtv.constant.Constant;
import com.evvator.apps.mobile.bevaframework.util.DavikActivityManager;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/**
	 * The file the server returns for package_id=1, since PKG_ID 1 makes it DIR/1.json.
	 */
	static File served;
	static LoadingPageActivity splash;

	@BeforeClass
	public static void startServer() throws IOException {
		File dir = Files.createTempDirectory("content").toFile();
		served = new File(dir, Constant.PKG_ID + ".json");
		// With these proxy properties, HttpURLConnection sends plain http requests to the local
		// server whatever host they name. Port 0 lets the system pick a free port, which is read
		// back from the server's address.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + ContentServer.start(0, dir).getAddress().getPort());
	}

	@Before
	public void mount() {
		// Every test starts with storage mounted; storingWithoutStorageAsksForACard removes it
		// itself.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Builds the home page from the intent the splash started; it is created but not yet started.
	 */
	static ActivityController<HomePageAty> launch() throws InterruptedException {
		splash = Robolectric.buildActivity(LoadingPageActivity.class).setup().get();
		// Sleeps just over three seconds, then runs all queued main-looper work, so what the
		// splash scheduled in that window has run before its next intent is read.
		Thread.sleep(3100);
		shadowOf(getMainLooper()).idle();
		return Robolectric.buildActivity(HomePageAty.class, shadowOf(splash).peekNextStartedActivity()).create();
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls at most 250 times, 20 ms apart, about five seconds. Each round also advances the
		// main looper 20 ms, so posts from AsyncHttpClient's thread get run.
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
		}
		// Rechecked after the loop so a condition that never held fails the test.
		assertTrue(done.getAsBoolean());
	}

	static ViewPager pager(ActivityController<HomePageAty> home) throws InterruptedException {
		ViewPager pager = home.start().resume().visible().get().findViewById(R.id.vp_home_paging);
		// The adapter may be set after resume, once content arrives, so this waits for it.
		await(() -> pager.getAdapter() != null);
		return pager;
	}

	static View page(ViewPager pager, int i) {
		pager.setCurrentItem(i);
		shadowOf(getMainLooper()).idle();
		// Returns the first child of the page fragment's view; shown expects it to be a TextView
		// (the button page) or a ListView.
		return ((ViewGroup) ((FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView()).getChildAt(0);
	}

	static String shown(ViewPager pager, int i) {
		View view = page(pager, i);
		// Button extends TextView, so the download page prints as its label in brackets.
		if (view instanceof TextView) {
			return "[" + ((TextView) view).getText() + "]";
		}
		ListAdapter list = ((ListView) view).getAdapter();
		String names = "";
		for (int j = 0; j < list.getCount(); j++) {
			// Each item's toString, which is the Video name, joined by single spaces, e.g. "v1 v2
			// v3".
			names += " " + list.getItem(j);
		}
		return names.trim();
	}

	static String items(int n) {
		String json = "{\"items\":[";
		for (int i = 1; i <= n; i++) {
			json += (i > 1 ? "," : "") + "{\"name\":\"v" + i + "\",\"mp4_720p\":{\"url\":\"http://cdn/" + i + ".mp4\"}}";
		}
		return json + "]}";
	}

	static void write(File file, String text) throws IOException {
		// mkdirs lets a test write into external storage's json folder before the app has created
		// it.
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes());
	}

	static File storedFile() {
		// The copy the app keeps: json/content1.json under external storage.
		return new File(Environment.getExternalStorageDirectory(), "json/content" + Constant.PKG_ID + ".json");
	}

	static String stored() {
		try {
			return new String(Files.readAllBytes(storedFile().toPath()));
		} catch (IOException e) {
			// A missing or unreadable file reads as empty, so an await on its content keeps
			// polling until the copy is written.
			return "";
		}
	}

	static void back(android.app.Activity activity) {
		// Sends both halves of a key press, since back handling may react to either one.
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void splashOpensHomePage() throws Exception {
		launch();
		// The splash must show the expected title as a TextView, start the home page and finish
		// itself.
		assertEquals("儿童视频", ((TextView) shadowOf(splash).getContentView()).getText().toString());
		assertEquals(HomePageAty.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void homeLoadsPagesFromServerAndStoresThem() throws Exception {
		write(served, items(13));
		ActivityController<HomePageAty> home = launch();
		View progress = home.get().findViewById(R.id.pb_home_progress);
		assertEquals(View.VISIBLE, progress.getVisibility());
		ViewPager pager = pager(home);
		assertEquals(View.GONE, progress.getVisibility());
		// 13 items split as 0–6, 6–12 and 12–13 over pages 0, 1 and 2, plus a fourth page; the
		// progress bar shows until the pager fills.
		assertEquals(4, pager.getAdapter().getCount());
		assertEquals("v1 v2 v3 v4 v5 v6", shown(pager, 0));
		assertEquals("v7 v8 v9 v10 v11 v12", shown(pager, 1));
		assertEquals("v13", shown(pager, 2));
		// Storing follows display, so this waits until the copy matches the served body exactly.
		await(() -> stored().equals(items(13)));
	}

	@Test
	public void homeShowsStoredCopyAtOnceThenStoresAFreshOne() throws Exception {
		write(storedFile(), items(5));
		write(served, items(13));
		HomePageAty home = launch().get();
		// The stored copy of 5 items is shown without waiting for the server: 3 pages exist
		// already, before any await.
		assertEquals(3, ((ViewPager) home.findViewById(R.id.vp_home_paging)).getAdapter().getCount());
		// The stored copy is gone once read; the fresh download later writes a new one.
		assertFalse(storedFile().exists());
		await(() -> stored().equals(items(13)));
	}

	@Test
	public void storedCopyThatDoesNotParseIsDeletedAndServerAsked() throws Exception {
		// {} has no items array, so parseJSON throws; the app must delete the copy and ask the
		// server instead.
		write(storedFile(), "{}");
		write(served, items(5));
		ActivityController<HomePageAty> home = launch();
		assertFalse(storedFile().exists());
		assertEquals("v1 v2 v3 v4 v5", shown(pager(home), 0));
	}

	@Test
	public void storingWithoutStorageAsksForACard() throws Exception {
		// With storage removed, the app must toast the insert-card message instead of storing.
		// After remounting, a new home page stores normally.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		write(served, items(1));
		Robolectric.buildActivity(HomePageAty.class).setup();
		await(() -> "请插入内存卡...".equals(ShadowToast.getTextOfLatestToast()));
		mount();
		Robolectric.buildActivity(HomePageAty.class).setup();
		await(() -> stored().equals(items(1)));
	}

	@Test
	public void arrowsPageAndStopAtTheEnds() throws Exception {
		// 5 items make 3 pages. Next stops at page 2 and disables itself there, prev does the same
		// at page 0, and the position survives pause and resume.
		write(served, items(5));
		ActivityController<HomePageAty> home = launch();
		ViewPager pager = pager(home);
		View prev = home.get().findViewById(R.id.im_home_prev), next = home.get().findViewById(R.id.im_home_next);
		next.performClick();
		assertTrue(prev.isEnabled() && next.isEnabled());
		next.performClick();
		next.performClick();
		assertEquals(2, pager.getCurrentItem());
		assertFalse(next.isEnabled());
		prev.performClick();
		prev.performClick();
		prev.performClick();
		assertEquals(0, pager.getCurrentItem());
		assertFalse(prev.isEnabled());
		pager.setCurrentItem(1);
		home.pause().resume();
		assertEquals(1, pager.getCurrentItem());
	}

	@Test
	public void tappingANamePlaysItsVideo() throws Exception {
		write(served, items(13));
		ActivityController<HomePageAty> home = launch();
		((ListView) page(pager(home), 2)).performItemClick(null, 0, 0);
		Intent intent = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("http://cdn/13.mp4", intent.getDataString());
		assertEquals("video/mp4", intent.getType());
	}

	@Test
	public void lastPageOpensDownloadPage() throws Exception {
		write(served, items(5));
		ActivityController<HomePageAty> home = launch();
		// With 5 items, page 2 is the button page, and clicking it opens the download activity.
		page(pager(home), 2).performClick();
		assertEquals(DownloadingPageActivity.class.getName(), shadowOf(home.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void downloadPageFollowsLinksInItsViewAndGoesBack() {
		DownloadingPageActivity page = Robolectric.buildActivity(DownloadingPageActivity.class).setup().get();
		WebView web = page.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		// The page must load AD_APK_URL with JavaScript and DOM storage enabled.
		assertEquals(Constant.AD_APK_URL, shadow.getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled() && web.getSettings().getDomStorageEnabled());
		// The test pushes each loaded URL onto the shadow's history itself. The client must claim
		// the link, which then becomes the current URL.
		shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://app.vendor.example/a.apk"));
		shadow.pushEntryToHistory(shadow.getLastLoadedUrl());
		assertEquals("http://app.vendor.example/a.apk", web.getUrl());
		// The first back steps the web view back to the start page. Only the second, with no
		// history left, finishes the activity.
		back(page);
		assertEquals(Constant.AD_APK_URL, web.getUrl());
		assertFalse(page.isFinishing());
		back(page);
		assertTrue(page.isFinishing());
	}

	@Test
	public void backAsksBeforeClosingTheApp() throws Exception {
		HomePageAty home = Robolectric.buildActivity(HomePageAty.class).setup().get();
		// Keys other than back are not consumed.
		assertFalse(home.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		back(home);
		// Back shows the exit popup. Cancel hides it and keeps the activity; confirm hides it and
		// finishes the activity.
		PopupWindow window = shadowOf(home.getApplication()).getLatestPopupWindow();
		assertTrue(window.isShowing());
		window.getContentView().findViewById(R.id.iv_exit_cancel).performClick();
		assertFalse(window.isShowing() || home.isFinishing());
		back(home);
		assertTrue(window.isShowing());
		window.getContentView().findViewById(R.id.iv_exit_confirm).performClick();
		assertFalse(window.isShowing());
		assertTrue(home.isFinishing());
	}

	@Test
	public void exitAppFinishesAllButTheGivenClass() {
		HomePageAty home = Robolectric.buildActivity(HomePageAty.class).setup().get();
		DownloadingPageActivity page = Robolectric.buildActivity(DownloadingPageActivity.class).setup().get();
		// Both activities registered themselves on creation; only the exact class given is left
		// unfinished.
		DavikActivityManager.getScreenManager().exitApp(HomePageAty.class);
		assertTrue(page.isFinishing());
		assertFalse(home.isFinishing());
	}
}
