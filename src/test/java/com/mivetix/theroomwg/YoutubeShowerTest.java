package com.mivetix.theroomwg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView.LoadDataWithBaseURL;

@RunWith(RobolectricTestRunner.class)
public class YoutubeShowerTest {
	private static final String PAGE = "file:///data/data/com.mivetix.theroomwg/files/web/archives/chapter1.html";

	private static ActivityController<YoutubeShower> show(String yurl) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), YoutubeShower.class)
				.putExtra("yurl", yurl).putExtra("web", PAGE);
		return Robolectric.buildActivity(YoutubeShower.class, intent).setup();
	}

	@Test
	public void showsTheEmbedPlayerAndBackClosesIt() {
		YoutubeShower shower = show("https://www.youtube.com/watch?v=abc&t=5").get();
		WebView player = (WebView) shower.findViewById(R.id.youtube_view);
		LoadDataWithBaseURL loaded = shadowOf(player).getLastLoadDataWithBaseURL();
		assertTrue(loaded.data.contains("src=\"http://www.youtube.com/embed/abc\""));
		assertEquals(PAGE, loaded.historyUrl);

		shower.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		shower.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(player).wasDestroyCalled());
		assertTrue(shower.isFinishing());
	}

	@Test
	public void videoIdRunsToTheEndWithoutAnAmpersand() {
		WebView player = (WebView) show("https://www.youtube.com/watch?v=xyz").get().findViewById(R.id.youtube_view);
		assertTrue(shadowOf(player).getLastLoadDataWithBaseURL().data.contains("/embed/xyz\""));
	}

	@Test
	public void leavingOtherwiseThanBackPausesThenReleasesThePlayer() {
		ActivityController<YoutubeShower> shower = show("https://www.youtube.com/watch?v=abc");
		WebView player = (WebView) shower.get().findViewById(R.id.youtube_view);
		shower.pause();
		assertTrue(shadowOf(player).wasOnPauseCalled());
		shower.stop().destroy();
		assertTrue(shadowOf(player).wasDestroyCalled());
	}
}
