package com.mivetix.theroomwg;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Starts the app in its host, Robolectric, and prints what its screen holds: mvn -q test -Dtest=StartApp */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		ActivityController<GuideViewer> controller = Robolectric.buildActivity(GuideViewer.class)
				.create().start().resume().visible();
		shadowOf(Looper.getMainLooper()).idle();
		GuideViewer viewer = controller.get();
		FragmentPagerAdapter adapter = (FragmentPagerAdapter) viewer.vp.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			viewer.vp.setCurrentItem(i);
			shadowOf(Looper.getMainLooper()).idle();
			MyFragment1 page = (MyFragment1) adapter.getItem(i);
			System.out.println("tab " + i + ": " + adapter.getPageTitle(i) + " -> "
					+ shadowOf(page.getWebView()).getLastLoadedUrl());
		}
		for (File file : new File(viewer.getFilesDir(), "web/archives").listFiles()) {
			System.out.println("unpacked: " + file.getName() + " (" + file.length() + " bytes)");
		}
		controller.pause().stop().destroy();
	}
}
