package com.daldebex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// Base of the tests: the app against the stand-in server, AsyncTasks run in place.
@RunWith(RobolectricTestRunner.class)
public abstract class AppRun {
	protected Application app;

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
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected Intent next() {
		return shadowOf(app).getNextStartedActivity();
	}

	// The class name of the next activity the app started, or null.
	protected String nextActivity() {
		Intent intent = shadowOf(app).getNextStartedActivity();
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

	protected void nickname(String name) {
		app.getSharedPreferences("DaldeBex", 0).edit().putString("usr", name).commit();
	}
}
