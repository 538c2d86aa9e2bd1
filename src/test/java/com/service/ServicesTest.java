package com.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.WindowManager;
import android.widget.Adapter;
import android.widget.GridView;

import com.daldebex.AppRun;
import com.daldebex.G_xuanActivity;
import com.daldebex.R;
import com.daldebex.StandIn;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

// The two services' timer tasks, run directly instead of waiting for their timers.
public class ServicesTest extends AppRun {

	private static void check(VersionService service) {
		ShadowDialog.reset();
		service.new MyTimer().run();
		idle();
	}

	// A service has no window of its own: its dialogs are system alerts.
	private static void alert(android.app.Dialog dialog) {
		assertEquals(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, dialog.getWindow().getAttributes().type);
	}

	@Test
	public void portalStartsVersionServiceWhichOffersTheNewerVersion() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.buildActivity(G_xuanActivity.class).setup();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(VersionService.class.getName(), started.getComponent().getClassName());
		idle();
		check(Robolectric.buildService(VersionService.class, started).create().get());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.version_message), shadowOf(dialog).getMessage().toString());
		alert(dialog);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		alert(ShadowDialog.getLatestDialog());
		await(() -> shadowOf(app).peekNextStartedActivity() != null);
		Intent install = shadowOf(app).getNextStartedActivity();
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void versionServiceWithoutAUsableAnswerOffersNothing() throws Exception {
		VersionService service = Robolectric.buildService(VersionService.class).create().get();
		Path version = StandIn.data("version.properties");
		byte[] kept = Files.readAllBytes(version);
		Files.write(version, "versionName=1.1\n".getBytes());
		try {
			check(service);
		} finally {
			Files.write(version, kept);
		}
		assertEquals(app.getString(R.string.connect_fail), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		// A request that cannot be made at all says so and offers nothing either.
		against(System.getProperty("daldebex.server") + " ",
				() -> check(Robolectric.buildService(VersionService.class).create().get()));
		assertEquals(app.getString(R.string.update_connect_out), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void imageServiceSendsFreshLiveListsAndTheGridTakesThem() throws Exception {
		GridView grid = (GridView) tab(R.id.zb_maintab_rb).findViewById(R.id.zbplayer_ZB_gv);
		Adapter channels = grid.getAdapter();
		String live = System.getProperty("daldebex.server") + "/live/1/";
		assertEquals(live + "now.png", channels.getItem(0));
		Path fresh = StandIn.data("live/1/a.png");
		Files.copy(StandIn.data("live/1/now.png"), fresh);
		ServiceController<ImageService> service = Robolectric.buildService(ImageService.class).create();
		try {
			service.get().new MyTimer().run();
			idle();
			assertEquals(live + "a.png", channels.getItem(0));
			assertEquals(4, channels.getCount());
			Files.delete(fresh);
			// A fixed-rate run that comes a little under one interval after the last still refreshes.
			ReflectionHelpers.setField(service.get(), "startTime", System.currentTimeMillis() - 2 * 60 * 1000 + 100);
			service.get().new MyTimer().run();
			idle();
		} finally {
			service.destroy();
			Files.deleteIfExists(fresh);
		}
		assertEquals(live + "now.png", channels.getItem(0));
	}
}
