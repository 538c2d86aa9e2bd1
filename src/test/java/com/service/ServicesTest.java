package com.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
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

// The two services' timer tasks, run directly instead of waiting for their timers.
public class ServicesTest extends AppRun {

	@Test
	public void portalStartsVersionServiceWhichOffersTheNewerVersion() {
		Robolectric.buildActivity(G_xuanActivity.class).setup();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(VersionService.class.getName(), started.getComponent().getClassName());
		idle();
		ShadowDialog.reset();
		VersionService service = Robolectric.buildService(VersionService.class, started).create().get();
		service.new MyTimer().run();
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.version_message), shadowOf(dialog).getMessage().toString());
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
		} finally {
			service.destroy();
			Files.delete(fresh);
		}
		assertEquals(live + "a.png", channels.getItem(0));
		assertEquals(4, channels.getCount());
	}
}
