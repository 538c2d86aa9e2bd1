package com.daldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.ListView;
import android.widget.TextView;

import com.jalretix.DBitem;

import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

// The video player, opened from the on-demand list; Robolectric's MediaPlayer stands in for the device's.
public class PlayerTest extends AppRun {

	private static String text(StreamingPlayer player, int id) {
		return ((TextView) player.findViewById(id)).getText().toString();
	}

	@Test
	public void aTappedVideoPlaysSwitchesAndIsReported() throws Exception {
		String user = "viewer" + System.nanoTime();
		nickname(user);
		ListView rows = (ListView) tab(R.id.db_maintab_rb).findViewById(R.id.lv_dianbo_list);
		for (int i = 0; i < 10; i++)
			ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(((DBitem) rows.getAdapter().getItem(i))
					.getContent()), new ShadowMediaPlayer.MediaInfo(60000, 0));
		DBitem first = (DBitem) rows.getAdapter().getItem(0);
		DBitem third = (DBitem) rows.getAdapter().getItem(2);
		rows.performItemClick(null, 0, 0);
		Intent intent = next();
		assertEquals(StreamingPlayer.class.getName(), intent.getComponent().getClassName());
		ActivityController<StreamingPlayer> controller = Robolectric.buildActivity(StreamingPlayer.class, intent).setup();
		StreamingPlayer player = controller.get();
		idle();
		ShadowMediaPlayer media = Shadow.extract((MediaPlayer) ReflectionHelpers.getField(player, "mediaPlayer"));
		assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
		assertEquals(first.getTitle(), text(player, R.id.tv_player_title));
		assertEquals("01:00", text(player, R.id.tv_player_alltime));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5500));
		assertEquals("00:05", text(player, R.id.tv_player_nowtime));

		player.findViewById(R.id.pause).performClick();
		assertEquals(ShadowMediaPlayer.State.PAUSED, media.getState());
		player.findViewById(R.id.pause).performClick();
		assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());
		player.findViewById(R.id.reset).performClick();
		idle();
		assertEquals(0, media.getCurrentPositionRaw());
		assertEquals(ShadowMediaPlayer.State.STARTED, media.getState());

		Gallery gallery = (Gallery) player.findViewById(R.id.video_player_gallery);
		assertEquals(10, gallery.getAdapter().getCount());
		gallery.performItemClick(null, 2, 2);
		idle();
		assertEquals(DataSource.toDataSource(third.getContent()), media.getDataSource());
		assertEquals(third.getTitle(), text(player, R.id.tv_player_title));
		controller.pause().stop().destroy();

		List<String> reports = Files.readAllLines(StandIn.data("reports.log")).stream()
				.filter(line -> line.contains("username=" + user)).collect(Collectors.toList());
		assertEquals(4, reports.size());
		assertTrue(reports.get(0).contains("start_name=" + first.getTitle() + "&"));
		assertTrue(reports.get(1).contains("ends_name=" + first.getTitle() + "&"));
		assertTrue(reports.get(2).contains("start_name=" + third.getTitle() + "&"));
		assertTrue(reports.get(3).contains("ends_name=" + third.getTitle() + "&"));
	}
}
