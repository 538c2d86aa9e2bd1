package com.daldebex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.imagehelpr.FileManager;
import com.imagehelpr.ImageCache;
import com.imagehelpr.ImageManager;
import com.jalretix.DBitem;
import com.jalretix.NewsInfo;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

// The live, on-demand and news tabs, with the image and answer caches they run through.
public class ListsTest extends AppRun {

	private static ImageView image(View row, int id) {
		return (ImageView) row.findViewById(id);
	}

	private static boolean shown(ImageView view) {
		return ((BitmapDrawable) view.getDrawable()).getBitmap() != ImageCache.mDefaultBitmap;
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	// Lays the rows out as a scroll or touch does; ListView throws if its data changed unannounced.
	private static void layout(ListView list) {
		ReflectionHelpers.callInstanceMethod(list, "layoutChildren");
	}

	// Runs the next message only: a load it starts has done its background work.
	private static void runOne() {
		shadowOf(Looper.getMainLooper()).runOneTask();
	}

	@Test
	public void withoutNetworkThePortalSaysSoAndLiveAndOnDemandShowLostnet() {
		ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(net).setActiveNetworkInfo(null);
		Robolectric.buildActivity(G_xuanActivity.class).setup();
		assertEquals(app.getString(R.string.web_unuseful), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(app).getNextStartedService());
		for (int button : new int[] { R.id.zb_maintab_rb, R.id.db_maintab_rb }) {
			View page = ((ViewGroup) tab(button).findViewById(android.R.id.content)).getChildAt(0);
			assertEquals(app.getString(R.string.web_unuseful), ((TextView) page).getText().toString());
		}
	}

	@Test
	public void liveGridShowsFourChannelsAndATapSwitchesTheStream() {
		ZBlistActivity live = (ZBlistActivity) tab(R.id.zb_maintab_rb);
		GridView grid = (GridView) live.findViewById(R.id.zbplayer_ZB_gv);
		Adapter channels = grid.getAdapter();
		assertEquals(4, channels.getCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(System.getProperty("daldebex.server") + "/live/" + (2 * i + 1) + "/now.png",
					channels.getItem(i));
			channels.getView(i, null, grid);
		}
		idle();
		assertTrue(shown(image(channels.getView(3, null, grid), R.id.zhibo_item_iv)));
		grid.performItemClick(null, 1, 1);
		assertEquals(live.getString(R.string.player),
				((TextView) live.findViewById(R.id.zb_title)).getText().toString());
		ShadowWebView page = shadowOf((WebView) live.findViewById(R.id.zbplayer_webview_wb));
		assertTrue(page.getLastLoadDataWithBaseURL().data.contains("file=drslive3&"));
		// Leaving the screen stops the player; coming back starts it again.
		tabs.pause().resume();
		WebView player = (WebView) live.findViewById(R.id.zbplayer_webview_wb);
		assertTrue(player.isEnabled() && player.isFocusable());
	}

	@Test
	public void onDemandShowsHalfPagesWithThumbnailsAndTheFooterLoadsTheRest() {
		DBlistActivity list = (DBlistActivity) tab(R.id.db_maintab_rb);
		ListView rows = (ListView) list.findViewById(R.id.lv_dianbo_list);
		View footer = ReflectionHelpers.getField(list, "footView");
		assertEquals(10, rows(rows));
		assertEquals(View.VISIBLE, footer.getVisibility());
		String top = ((DBitem) rows.getAdapter().getItem(0)).getTitle();
		// Each scroll to the end loads more: the page's second half, then the next page.
		AbsListView.OnScrollListener scroll = shadowOf(rows).getOnScrollListener();
		scroll.onScroll(rows, 0, 11, 11);
		scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		runOne();
		layout(rows);
		idle();
		assertEquals(20, rows(rows));
		scroll.onScroll(rows, 0, 21, 21);
		scroll.onScrollStateChanged(rows, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		idle();
		assertEquals(25, rows(rows));
		assertEquals(View.GONE, footer.getVisibility());
		// Refresh shows page 1 in place of the list.
		RoboMenu menu = new RoboMenu();
		list.onCreateOptionsMenu(menu);
		assertEquals(list.getString(R.string.refresh), menu.getItem(0).getTitle());
		list.onOptionsItemSelected(menu.getItem(0));
		layout(rows);
		idle();
		assertEquals(10, rows(rows));
		assertEquals(top, ((DBitem) rows.getAdapter().getItem(0)).getTitle());
		// Opened again after a first half, the screen starts from page 1; the footer adds the rest.
		tabs.pause().stop().destroy();
		list = (DBlistActivity) tab(R.id.db_maintab_rb);
		rows = (ListView) list.findViewById(R.id.lv_dianbo_list);
		assertEquals(10, rows(rows));
		((View) ReflectionHelpers.getField(list, "footView")).performClick();
		idle();
		assertEquals(20, rows(rows));

		DBitem first = (DBitem) rows.getAdapter().getItem(0);
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals(first.getTitle(), ((TextView) row.findViewById(R.id.tv_dianbo_title)).getText());
		idle();
		row = rows.getAdapter().getView(0, null, rows);
		assertTrue(shown(image(row, R.id.iv_dianbo_adapter)));
		ImageManager another = new ImageManager(app);
		assertNotSame(ImageCache.mDefaultBitmap, another.get(first.getThum_image()));
		app.onTerminate();
		assertSame(ImageCache.mDefaultBitmap, new ImageManager(app).get(first.getThum_image()));
	}

	@Test
	public void newsAsksWhetherToSaveWhenTixinIsOff() {
		SharedPreferences settings = app.getSharedPreferences("DaldeBex", 0);
		settings.edit().putBoolean("tixin", false).commit();
		tab(R.id.news_maintab_rb);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.bt_mapdia_can).performClick();
		assertFalse(dialog.isShowing());
		assertFalse(settings.getBoolean("save", true));
	}

	@Test
	public void newsPagesComeFromTheSavedAnswerUntilRefresh() throws Exception {
		NewslistActivity news = (NewslistActivity) tab(R.id.news_maintab_rb);
		ListView rows = (ListView) news.findViewById(R.id.lv_news_list);
		assertEquals(20, rows(rows));
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("News item 1", ((TextView) row.findViewById(R.id.itemone_item_tv)).getText());
		assertEquals("2013-05-01", ((TextView) row.findViewById(R.id.itemone_item_tv_time)).getText());
		((View) ReflectionHelpers.getField(news, "footView")).performClick();
		runOne();
		layout(rows);
		idle();
		assertEquals(22, rows(rows));

		rows.performItemClick(null, 1, 1);
		NewsActivity article = Robolectric.buildActivity(NewsActivity.class, next()).setup().get();
		assertEquals("<p>Text of news item 2.</p>",
				shadowOf((WebView) article.findViewById(R.id.web_view)).getLastLoadData().data);
		tabs.pause().stop().destroy();

		Path data = StandIn.data("news.json");
		byte[] kept = Files.readAllBytes(data);
		Files.write(data, new String(kept, "UTF-8").replace("News item 1\"", "News item 1 new\"").getBytes("UTF-8"));
		try {
			news = (NewslistActivity) tab(R.id.news_maintab_rb);
			rows = (ListView) news.findViewById(R.id.lv_news_list);
			assertEquals("News item 1", ((NewsInfo) rows.getAdapter().getItem(0)).getTitle());
			shadowOf(rows).getOnScrollListener().onScroll(rows, 0, 21, 21);
			idle();
			assertEquals(22, rows(rows));
			news.findViewById(R.id.bt_newslsit_refresh).performClick();
			layout(rows);
			idle();
			assertEquals(20, rows(rows));
			assertEquals("News item 1 new", ((NewsInfo) rows.getAdapter().getItem(0)).getTitle());
		} finally {
			Files.write(data, kept);
		}
	}

	@Test
	public void anAnswerThatFailedIsNotSavedForLater() throws Exception {
		String down;
		try (ServerSocket closed = new ServerSocket(0)) {
			down = "http://127.0.0.1:" + closed.getLocalPort();
		}
		against(down, () -> tab(R.id.news_maintab_rb));
		assertEquals("\u7f51\u7edc\u4e0d\u53ef\u7528", ShadowToast.getTextOfLatestToast());
		assertNull(new FileManager(app).get(down + "/3/e/api/moshi.php?type=news&pageNum=1"));
	}
}
