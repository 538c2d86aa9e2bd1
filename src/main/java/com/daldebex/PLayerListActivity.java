package com.daldebex;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.DaldebexApplication;
import com.Netkey;
import com.imagehelpr.ProfileImageCacheCallback;
import com.jalretix.Playeritem;
import com.jalretix.TaskResult;
import com.net.Daldebex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// MainTab's vote tab: the players with their counts; a tap votes for one.
public class PLayerListActivity extends ExitActivity {
	private ListView listView;
	private Button bt_refresh;
	private List<Playeritem> players = new ArrayList<Playeritem>();
	private PlayerAdapter adapter;
	private LayoutInflater my_inflater;
	private Daldebex daldebex;
	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_list);
		settings = getSharedPreferences("DaldeBex", MODE_PRIVATE);
		daldebex = new Daldebex();
		my_inflater = getLayoutInflater();
		listView = (ListView) findViewById(R.id.lv_player_list);
		bt_refresh = (Button) findViewById(R.id.playerlist_refresh_bt);
		adapter = new PlayerAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				new VoteTask(players.get(position)).execute();
			}
		});
		bt_refresh.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new GetPlayers().execute();
			}
		});
		new GetPlayers().execute();
	}

	class GetPlayers extends AsyncTask<Bundle, Object, TaskResult> {
		private List<Playeritem> result = new ArrayList<Playeritem>();

		@Override
		protected TaskResult doInBackground(Bundle... params) {
			Map<String, String> localmap = new HashMap<String, String>();
			localmap.put(Netkey.TYPE, Netkey.PLAYER);
			localmap.put("pageNum", "1");
			// GetPlayerList hands back its own growing list: take the items, then empty it.
			List<Playeritem> temps = daldebex.GetPlayerList(localmap, true);
			result.addAll(temps);
			temps.clear();
			return result.size() == 0 ? TaskResult.FAILED : TaskResult.OK;
		}

		@Override
		protected void onPostExecute(TaskResult taskResult) {
			super.onPostExecute(taskResult);
			if (taskResult == TaskResult.OK) {
				players.clear();
				players.addAll(result);
				adapter.notifyDataSetChanged();
			}
		}
	}

	// Votes as the stored nickname, then reads the player's count again when the vote counted.
	class VoteTask extends AsyncTask<Bundle, Object, Integer> {
		private Playeritem player;
		private String num = "";

		VoteTask(Playeritem player) {
			this.player = player;
		}

		@Override
		protected Integer doInBackground(Bundle... params) {
			Map<String, String> localmap = new HashMap<String, String>();
			localmap.put("id", player.getId());
			localmap.put("classid", player.getClassid());
			localmap.put("username", settings.getString("usr", ""));
			int answer = daldebex.getSubmit(localmap);
			if (answer == 1) {
				Map<String, String> nummap = new HashMap<String, String>();
				nummap.put("id", player.getId());
				num = daldebex.getNum(nummap);
			}
			return answer;
		}

		@Override
		protected void onPostExecute(Integer answer) {
			super.onPostExecute(answer);
			if (answer == 1) {
				Toast.makeText(PLayerListActivity.this, R.string.success, Toast.LENGTH_SHORT).show();
				if (!"".equals(num)) {
					player.setVoteNumber(num);
					adapter.notifyDataSetChanged();
				}
			} else if (answer == 2) {
				Toast.makeText(PLayerListActivity.this, R.string.player_vote, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(PLayerListActivity.this, R.string.failed, Toast.LENGTH_SHORT).show();
			}
		}
	}

	class PlayerAdapter extends BaseAdapter {

		public int getCount() {
			return players.size();
		}

		public Object getItem(int position) {
			return players.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null)
				convertView = my_inflater.inflate(R.layout.player_item, parent, false);
			Playeritem player = players.get(position);
			ImageView photo = (ImageView) convertView.findViewById(R.id.iv_playerlist_photo);
			photo.setImageBitmap(DaldebexApplication.mProfileImageCacheManager.get(
					player.getAvatar(), new ImageCacheCallback()));
			((TextView) convertView.findViewById(R.id.tv_playerlist_name)).setText(player.getTitle()
					+ " (" + player.getVoteNumber() + " " + getString(R.string.vote_num) + ")");
			((TextView) convertView.findViewById(R.id.tv_playerlist_say)).setText(player.getEnounce());
			((TextView) convertView.findViewById(R.id.tv_playerlist_dream)).setText(player.getDream());
			return convertView;
		}
	}

	class ImageCacheCallback implements ProfileImageCacheCallback {

		@Override
		public void refresh(String url, Bitmap bitmap) {
			adapter.notifyDataSetChanged();
		}
	}
}
