package com.daldebex;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.jalretix.Playeritem;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

// The vote tab.
public class VoteTest extends AppRun {

	private String name(ListView list, int position) {
		TextView name = (TextView) list.getAdapter().getView(position, null, list)
				.findViewById(R.id.tv_playerlist_name);
		return name.getText().toString();
	}

	@Test
	public void playersAreListedAndAVoteCountsOncePerUser() {
		nickname("voter " + System.nanoTime());
		PLayerListActivity tab = (PLayerListActivity) tab(R.id.player_maintab_rb);
		ListView list = (ListView) tab.findViewById(R.id.lv_player_list);
		assertEquals(4, list.getAdapter().getCount());
		Playeritem second = (Playeritem) list.getAdapter().getItem(1);
		int count = Integer.parseInt(second.getVoteNumber());
		assertEquals("Ben Wu (" + count + " votes)", name(list, 1));
		assertEquals("To dance on TV", ((TextView) list.getAdapter().getView(1, null, list)
				.findViewById(R.id.tv_playerlist_dream)).getText().toString());

		list.performItemClick(null, 1, 1);
		idle();
		assertEquals(tab.getString(R.string.success), ShadowToast.getTextOfLatestToast());
		assertEquals("Ben Wu (" + (count + 1) + " votes)", name(list, 1));
		list.performItemClick(null, 1, 1);
		idle();
		assertEquals(tab.getString(R.string.player_vote), ShadowToast.getTextOfLatestToast());

		tab.findViewById(R.id.playerlist_refresh_bt).performClick();
		idle();
		assertEquals("Ben Wu (" + (count + 1) + " votes)", name(list, 1));
	}
}
