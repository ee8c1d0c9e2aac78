package com.mivetix.theroomwg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo.DetailedState;
import android.net.NetworkInfo.State;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.KeyEvent;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GuideViewerTest {
	private static final String FILES = "file:///data/data/com.mivetix.theroomwg/files/";
	private final Application app = RuntimeEnvironment.getApplication();

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static GuideViewer launch() {
		GuideViewer viewer = Robolectric.buildActivity(GuideViewer.class).setup().get();
		idle();
		return viewer;
	}

	private static MyFragment1 fragment(GuideViewer viewer, int tab) {
		return (MyFragment1) ((FragmentPagerAdapter) viewer.vp.getAdapter()).getItem(tab);
	}

	private static WebView page(GuideViewer viewer, int tab) {
		viewer.vp.setCurrentItem(tab, false);
		idle();
		return fragment(viewer, tab).getWebView();
	}

	private static AlertDialog pressBack(GuideViewer viewer) {
		viewer.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static int logged(String tag, String text) {
		int count = 0;
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			count += item.msg.contains(text) ? 1 : 0;
		}
		return count;
	}

	@Test
	public void launchUnpacksTheArchiveAndShowsOneTabPerTitle() {
		GuideViewer viewer = launch();
		String[] titles = app.getResources().getStringArray(R.array.tab_title);
		String[] index = app.getResources().getStringArray(R.array.web_index);
		assertEquals(titles.length, viewer.vp.getAdapter().getCount());
		for (int i = 0; i < titles.length; i++) {
			WebView wv = page(viewer, i);
			assertEquals(titles[i], viewer.vp.getAdapter().getPageTitle(i));
			assertEquals(FILES + index[i], shadowOf(wv).getLastLoadedUrl());
			assertTrue(new File(viewer.getFilesDir(), index[i]).length() > 0);
			assertEquals(ZoomDensity.MEDIUM, wv.getSettings().getDefaultZoom());
		}
	}

	@Test
	public void zoomFollowsScreenDensity() {
		String[] densities = {"ldpi", "hdpi", "xhdpi"};
		ZoomDensity[] zooms = {ZoomDensity.CLOSE, ZoomDensity.FAR, ZoomDensity.MEDIUM};
		for (int i = 0; i < densities.length; i++) {
			RuntimeEnvironment.setQualifiers(densities[i]);
			assertEquals(zooms[i], page(launch(), 0).getSettings().getDefaultZoom());
		}
	}

	@Test
	public void pageLinksGoWhereTheirKindBelongs() {
		GuideViewer viewer = launch();
		WebView wv = page(viewer, 0);
		WebViewClient client = shadowOf(wv).getWebViewClient();
		String youtube = "https://www.youtube.com/watch?v=abc";
		assertTrue(client.shouldOverrideUrlLoading(wv, youtube));
		Intent shown = shadowOf(viewer).getNextStartedActivity();
		assertEquals(YoutubeShower.class.getName(), shown.getComponent().getClassName());
		assertEquals(youtube, shown.getStringExtra("yurl"));
		assertEquals(FILES + "web/archives/chapter1.html", shown.getStringExtra("web"));

		assertTrue(client.shouldOverrideUrlLoading(wv, IDS.gp_url));
		Intent store = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(IDS.gp_url, store.getDataString());

		assertTrue(client.shouldOverrideUrlLoading(wv, FILES + "free_tapjoy_games.html"));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());

		String other = FILES + "web/archives/chapter2.html";
		assertFalse(client.shouldOverrideUrlLoading(wv, other));
		assertEquals(other, shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void aRecreatedPageReopensWhereItWasLeft() {
		GuideViewer viewer = launch();
		WebView first = page(viewer, 0);
		String url = FILES + "web/archives/chapter3.html";
		shadowOf(first).getWebViewClient().shouldOverrideUrlLoading(first, url);
		page(viewer, 2); // two tabs away, the first tab's view is destroyed
		WebView again = page(viewer, 0);
		assertNotSame(first, again);
		assertEquals(url, shadowOf(again).getLastLoadedUrl());
	}

	@Test
	public void backGoesBackInThePageThenOpensTheQuitMenu() {
		GuideViewer viewer = launch();
		WebView wv = page(viewer, 0);
		// Robolectric's WebView keeps no history of its own: the two pages visited are put in it.
		shadowOf(wv).pushEntryToHistory(FILES + "web/archives/chapter1.html");
		shadowOf(wv).pushEntryToHistory(FILES + "web/archives/chapter2.html");
		// Robolectric's WebView can't hold the focus nor hand keys to its listener: the key is given
		// to the page's listener as the focused WebView would, and what it leaves goes on to the activity.
		MyFragment1 listener = fragment(viewer, 0);
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(listener.onKey(wv, KeyEvent.KEYCODE_BACK, back));
		assertEquals(FILES + "web/archives/chapter1.html", wv.getUrl());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		assertFalse(listener.onKey(wv, KeyEvent.KEYCODE_BACK, back));
		AlertDialog menu = pressBack(viewer);
		assertEquals("Quit", shadowOf(menu).getTitle());
		assertEquals("[Star rating, YES, NO, Get Free Games]", Arrays.toString(shadowOf(menu).getItems()));
		assertFalse(shadowOf(menu).isCancelable());
	}

	@Test
	public void quitMenuItems() {
		GuideViewer viewer = launch();
		shadowOf(pressBack(viewer)).clickOnItem(0);
		assertEquals(IDS.gp_url, shadowOf(viewer).getNextStartedActivity().getDataString());

		AlertDialog menu = pressBack(viewer);
		shadowOf(menu).clickOnItem(2);
		assertFalse(menu.isShowing());
		assertFalse(viewer.isFinishing());

		shadowOf(pressBack(viewer)).clickOnItem(1);
		assertTrue(viewer.isFinishing());
	}

	@Test
	public void freeGamesLinkWithoutAnAdShowsRevMobsMessage() {
		shadowOf(pressBack(launch())).clickOnItem(3);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertEquals("Wait", shadowOf(progress).getTitle());
		assertEquals("Loading...", shadowOf((ProgressDialog) progress).getMessage());
		assertTrue(progress.isShowing());
		idle();
		assertFalse(progress.isShowing());
		assertEquals("No ad is available", ShadowToast.getTextOfLatestToast());
		assertEquals(0, logged("RevMob", "link opened"));
	}

	@Test
	public void freeGamesLinkOpensOnceTheAdIsReceived() {
		GuideViewer viewer = launch();
		viewer.openRevmobLink();
		new MyHandler(viewer).handleMessage(Message.obtain(null, 10102));
		assertFalse(viewer.mydialog.isShowing());
		assertEquals(1, logged("RevMob", "link opened"));
	}

	@Test
	public void downloadsGoToAViewIntent() {
		GuideViewer viewer = launch();
		String url = "https://example.com/guide.pdf";
		shadowOf(page(viewer, 0)).getDownloadListener().onDownloadStart(url, "", "", "application/pdf", 1);
		Intent intent = shadowOf(viewer).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(url, intent.getDataString());
	}

	@Test
	public void shortcutIsSentOnTheFirstLaunchOnly() {
		launch();
		List<Intent> sent = shadowOf(app).getBroadcastIntents();
		assertEquals(1, sent.size());
		Intent shortcut = sent.get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertFalse(shortcut.getBooleanExtra("duplicate", true));
		assertEquals(app.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
		Intent.ShortcutIconResource icon = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE);
		assertEquals("com.mivetix.theroomwg:drawable/ic_launcher", icon.resourceName);
		Intent start = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
		assertEquals(GuideViewer.class.getName(), start.getComponent().getClassName());
		assertEquals(Intent.ACTION_MAIN, start.getAction());

		launch();
		assertEquals(1, shadowOf(app).getBroadcastIntents().size());
	}

	@Test
	public void fullscreenAdShowsOncePerInstanceOnResumeOrStop() {
		ActivityController<GuideViewer> resumed = Robolectric.buildActivity(GuideViewer.class).setup();
		resumed.pause().resume().pause().stop();
		assertEquals(1, logged("RevMob", "fullscreen"));
		Robolectric.buildActivity(GuideViewer.class).create().start().stop();
		assertEquals(2, logged("RevMob", "fullscreen"));
	}

	@Test
	public void flurrySessionRunsFromStartToStop() {
		ActivityController<GuideViewer> viewer = Robolectric.buildActivity(GuideViewer.class).create().start();
		assertEquals(1, logged("FlurryAgent", "session started for " + IDS.flurry_id));
		assertEquals(0, logged("FlurryAgent", "session ended"));
		viewer.stop();
		assertEquals(1, logged("FlurryAgent", "session ended"));
	}

	private long gatherAndGetTimestamp() throws InterruptedException {
		launch();
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread instanceof AppGather) {
				thread.join(5000);
			}
		}
		return prefs().getLong("timestamp", 0);
	}

	private SharedPreferences prefs() {
		return app.getSharedPreferences(app.getString(R.string.app_name), Context.MODE_PRIVATE);
	}

	private void setNetworks(State mobile, State wifi) {
		ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				DetailedState.valueOf(mobile.name()), ConnectivityManager.TYPE_MOBILE, 0, true, mobile));
		shadowOf(manager).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				DetailedState.valueOf(wifi.name()), ConnectivityManager.TYPE_WIFI, 0, true, wifi));
	}

	@Test
	public void firstResumeReportsTheInstalledApps() throws InterruptedException {
		long now = System.currentTimeMillis() / 1000;
		assertTrue(gatherAndGetTimestamp() >= now);
		assertEquals(1, logged("FlurryAgent", "com.mivetix.theroomwg"));
	}

	@Test
	public void appsAreSentAgainOnlyOnlineAndAfter72Hours() throws InterruptedException {
		long now = System.currentTimeMillis() / 1000;
		prefs().edit().putLong("timestamp", now - 71 * 3600).commit();
		assertEquals(now - 71 * 3600, gatherAndGetTimestamp());

		prefs().edit().putLong("timestamp", now - 73 * 3600).commit();
		assertTrue(gatherAndGetTimestamp() >= now);

		prefs().edit().putLong("timestamp", 0).commit();
		setNetworks(State.DISCONNECTED, State.DISCONNECTED);
		assertEquals(0, gatherAndGetTimestamp());
		setNetworks(State.DISCONNECTED, State.CONNECTING);
		assertTrue(gatherAndGetTimestamp() >= now);
		prefs().edit().putLong("timestamp", 0).commit();
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // no mobile radio
		assertTrue(gatherAndGetTimestamp() >= now);
		assertEquals(3, logged("FlurryAgent", "event AppGather"));
	}
}
