package com.daldebex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.RadioButton;

import com.SMDaldebex;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

// Base of the tests: the app against the stand-in server, AsyncTasks run in place.
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
	protected Application app;
	protected ActivityController<MainTab> tabs;

	@BeforeClass
	public static void server() throws Exception {
		StandIn.start();
	}

	@Before
	public void host() {
		app = RuntimeEnvironment.getApplication();
		// granted at install on the phones the app was written for
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// a phone's touch screen: lists keep no selection that follows new rows
		ShadowInstrumentation.getInstrumentation().setInTouchMode(true);
		// A new process starts the app's statics afresh; Robolectric keeps them from test to test.
		ReflectionHelpers.setStaticField(DBlistActivity.class, "page", 1);
		ReflectionHelpers.setStaticField(DBlistActivity.class, "phase", 1);
		ReflectionHelpers.setStaticField(NewslistActivity.class, "page", 1);
		SMDaldebex.setCheckphone(null);
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	// MainTab with the tab of that radio button shown, as the user opens it.
	protected Activity tab(int button) {
		tabs = Robolectric.buildActivity(MainTab.class).setup();
		((RadioButton) tabs.get().findViewById(button)).setChecked(true);
		idle();
		return tabs.get().getLocalActivityManager().getCurrentActivity();
	}

	protected Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	// The class name of the next activity the app started, or null.
	protected String nextActivity() {
		Intent intent = next();
		return intent == null ? null : intent.getComponent().getClassName();
	}

	// Lets the main looper run until done holds, for work on the app's own threads; ten seconds
	// at most.
	protected static void await(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(100);
			idle();
		}
	}

	// Runs step with every address the app names pointed at server instead of the stand-in.
	protected static void against(String server, Runnable step) {
		String kept = System.getProperty("daldebex.server");
		System.setProperty("daldebex.server", server);
		try {
			step.run();
		} finally {
			System.setProperty("daldebex.server", kept);
		}
	}

	protected void nickname(String name) {
		app.getSharedPreferences("DaldeBex", 0).edit().putString("usr", name).commit();
	}
}
