/*
 * Plays a live stream in a WebView and shows a grid of stream thumbnails below it, but only if a
 * network connection exists when the activity is created; otherwise it shows a no-network layout.
 * Each stream page is an HTML template embedding a Flash player, whose flashvars name the stream
 * file, the streamer and the preview image. Thumbnail URLs arrive from the getimage task and from
 * the "com.service.msg" broadcast of the started ImageService. Both fill my_list, which is the
 * same list object the ZBAdapter draws from. Tapping a grid cell rebuilds and reloads the page,
 * and pause, resume and destroy stop or restore the player, the service and the receiver.
 */
package com.daldebex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.DaldebexApplication;
import com.SMDaldebex;
import com.imagehelpr.ProfileImageCacheCallback;
import com.melbetor.CheckPhone;
import com.jalretix.Results;
import com.jalretix.TaskResult;
import com.net.Daldebex;
import com.service.ImageService;

import java.util.ArrayList;
import java.util.List;

public class ZBlistActivity extends ExitActivity {

	private List<ImageView> ibs = new ArrayList<ImageView>();
	private CheckPhone phone;
	private NetworkInfo networkInfo;
	private List<Results> results = new ArrayList<Results>();
	private TextView title;
	/**
	 * Streamer address put into every flashvars string; onResume and getUrl reload only while it
	 * is non-empty.
	 */
	private static final String rtmp = "rtmp://203.0.113.10/drslive";
	private List<String> url_list = new ArrayList<String>();
	private ImageView gg;
	private ImageView photo;
	private List<String> my_list = new ArrayList<String>();
	/**
	 * Replaced as a whole array by GetZDImage; entries 0 to 3 are the preview images of the four
	 * selectable streams.
	 */
	private String[] imageUrls = new String[8];
	/**
	 * Holds the last array received by UpdateReceiver, which overwrites the initial eight-slot
	 * array.
	 */
	private String[] list = new String[8];
	private ZBAdapter zb_adapter;
	private Resources res;
	private LayoutInflater mInflater;

	private GridView grid_view;
	private CheckPhone checkPhone;
	private int my_width;
	private int my_height;
	private int mid_height;
	private int ten_percent;
	private static String code = "";
	private WebView platyer;
	private Daldebex daldebex;
	private String fileName = "drslive1";
	private String bodyHtml = null;
	private boolean value = true;
	private String image = "";
	/**
	 * Player size in density-independent units, with y = x * 3 / 4 in integer math, for example
	 * widthPx 720 at density 2.0 gives x = 360 and y = 270.
	 */
	private int x;
	private int y;
	private String htmlPost = "</body></html>";
	private String htmlPre = "<!DOCTYPE html><html lang=\"en\"><head><meta charset=\"utf-8\"></head><body align=\"center\" style='margin:0; pading:0;'>";
	private String htmlCode = "<embed "
			+ "type=\"application/x-shockwave-flash\""
			+ "id=\"player\" "
			+ "name=\"player\" "
			+ "src=\"http://developer.longtailvideo.com/svn/trunk/fl5/player.swf\""
			+ "width=\"@X\"" + "height=\"@Y\""
			+ "flashvars=@FILESRC@/>";

	private Intent serviceIntent;

	/**
	 * Decided once in onCreate; the WebView, service intent and adapter exist only when it is
	 * true, so every lifecycle method checks it first.
	 */
	private boolean avaliable = false;

	private TextView tv_title;

	@Override
	protected void onPause() {
		super.onPause();
		if (avaliable) {
			if (serviceIntent != null) {
				stopService(serviceIntent);
			}
			platyer.setEnabled(false);
			platyer.pauseTimers();
			// Swapping in an empty page removes the embedded player, so playback stops while the
			// activity is hidden.
			platyer.loadDataWithBaseURL("http://127.0.0.1", "", "text/html",
					"UTF-8", null);
			platyer.setFocusable(false);
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phone = new CheckPhone(DaldebexApplication.mContext);
		networkInfo = phone.getNetinfo();
		// A null NetworkInfo counts as no connection.
		avaliable = (networkInfo != null) && networkInfo.isConnected();

		if (avaliable) {
			// Created only on the connected path, so onDestroy's null check skips unregistering
			// when the no-network layout was shown.
			receiver = new UpdateReceiver();
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			setContentView(R.layout.zbplayer);
			serviceIntent = new Intent(this, ImageService.class);
			startService(serviceIntent);
			daldebex = new Daldebex();
			grid_view = (GridView) findViewById(R.id.zbplayer_ZB_gv);
			tv_title = (TextView) findViewById(R.id.zb_title);
			mInflater = getLayoutInflater();
			gg = (ImageView) findViewById(R.id.gg);
			checkPhone = SMDaldebex.getCheckphone();
			my_width = this.getWindowManager().getDefaultDisplay().getWidth();
			// The gg banner is one sixth of the display height; ten_percent is one fifth of the
			// width, for example 216 px on a 1080 px wide display, and sizes each square
			// thumbnail.
			my_height = this.getWindowManager().getDefaultDisplay().getHeight() / 6;
			mid_height = this.getWindowManager().getDefaultDisplay().getHeight() * 3 / 5;
			ten_percent = this.getWindowManager().getDefaultDisplay().getWidth() / 5;
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, my_height);
			gg.setLayoutParams(ll);
			res = this.getResources();
			x = (int) (checkPhone.getWidthPx() / checkPhone.getDens());
			y = x * 3 / 4;
			platyer = (WebView) findViewById(R.id.zbplayer_webview_wb);

			// The first page uses the initial stream name and the empty image, because no
			// thumbnail URLs have arrived yet; clearing value keeps this block from running again.
			if (value) {
				bodyHtml = htmlCode;
				// Yields flashvars like "file=drslive1&streamer=<rtmp>&autostart=true&image=",
				// with the image left empty here.
				bodyHtml = bodyHtml.replaceAll("@FILESRC@", "\"file="
						+ fileName + "&streamer=" + rtmp + "&" + "autostart="
						+ true + "&image=" + image + "\"");
				bodyHtml = bodyHtml.replace("@X", x + "");
				bodyHtml = bodyHtml.replace("@Y", y + "");
				platyer.loadDataWithBaseURL("http://127.0.0.1", (htmlPre
						+ bodyHtml + htmlPost), "text/html", "UTF-8", null);
				value = false;
			}

			platyer.getSettings().setJavaScriptEnabled(true);
			platyer.getSettings().setAllowFileAccess(true);
			platyer.getSettings().setPluginsEnabled(true);
			platyer.getSettings().setSupportZoom(true);

			// onPostExecute runs on the main thread only after onCreate returns, so zb_adapter and
			// tv_title are set by the time it uses them.
			getimage imageTask = new getimage();
			imageTask.execute();

			IntentFilter filter = new IntentFilter();
			filter.addAction("com.service.msg");
			this.registerReceiver(receiver, filter);

			// The adapter keeps my_list itself, so anything later added to my_list shows up after
			// reflash.
			zb_adapter = new ZBAdapter(my_list);
			grid_view.setAdapter(zb_adapter);
			grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Cells 0 to 3 map to drslive1, 3, 5 and 7 and to imageUrls[0] to [3]; any
					// other cell keeps the previous stream and image and simply reloads that page.
					if (position == 0) {
						tv_title.setText(R.string.main_1);
						fileName = "drslive1";
						image = imageUrls[0];
					} else if (position == 1) {
						tv_title.setText(R.string.player);
						fileName = "drslive3";
						image = imageUrls[1];
					} else if (position == 2) {
						tv_title.setText(R.string.pingwei);
						fileName = "drslive5";
						image = imageUrls[2];
					} else if (position == 3) {
						tv_title.setText(R.string.guanzhong);
						fileName = "drslive7";
						image = imageUrls[3];
					}

					bodyHtml = htmlCode;
					bodyHtml = bodyHtml.replaceAll("@FILESRC@", "\"file="
							+ fileName + "&streamer=" + rtmp + "&"
							+ "autostart=" + true + "&image=" + image + "\"");
					bodyHtml = bodyHtml.replace("@X", x + "");
					bodyHtml = bodyHtml.replace("@Y", y + "");
					// Stops any page still loading before the new stream page replaces it.
					platyer.stopLoading();
					platyer.loadDataWithBaseURL("http://127.0.0.1", (htmlPre
							+ bodyHtml + htmlPost), "text/html", "UTF-8", null);
				}
			});
		} else {
			setContentView(R.layout.lostnet);
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (avaliable) {
			// Undoes what onPause stopped.
			platyer.setEnabled(true);
			platyer.resumeTimers();
			platyer.setFocusable(true);
			// bodyHtml was built in onCreate whenever avaliable is true, so this reload restores
			// the page onPause blanked.
			if (!fileName.equals("") && !rtmp.equals("")) {
				platyer.loadDataWithBaseURL("http://127.0.0.1", (htmlPre
						+ bodyHtml + htmlPost), "text/html", "UTF-8", null);
			}
			if (serviceIntent != null) {
				startService(serviceIntent);
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (receiver != null) {
			this.unregisterReceiver(receiver);
		}
		if (serviceIntent != null) {
			stopService(serviceIntent);
		}
	}

	/**
	 * Uses the same stream mapping as the grid, matching the clicked view by identity against the
	 * first four ibs entries, and adds allowfullscreen=false to the flashvars.
	 */
	class Mylistener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == ibs.get(0)) {
				tv_title.setText(R.string.main_1);
				fileName = "drslive1";
				image = imageUrls[0];
			} else if (v == ibs.get(1)) {
				tv_title.setText(R.string.player);
				fileName = "drslive3";
				image = imageUrls[1];
			} else if (v == ibs.get(2)) {
				tv_title.setText(R.string.pingwei);
				fileName = "drslive5";
				image = imageUrls[2];
			} else if (v == ibs.get(3)) {
				tv_title.setText(R.string.guanzhong);
				fileName = "drslive7";
				image = imageUrls[3];
			}

			bodyHtml = htmlCode;
			bodyHtml = bodyHtml.replaceAll("@FILESRC@",
					"\"file=" + fileName + "&streamer=" + rtmp + "&"
							+ "autostart=" + true + "&image=" + image
							+ "&allowfullscreen=false" + "\"");
			bodyHtml = bodyHtml.replace("@X", x + "");
			bodyHtml = bodyHtml.replace("@Y", y + "");
			platyer.stopLoading();
			platyer.loadDataWithBaseURL("http://127.0.0.1", (htmlPre
					+ bodyHtml + htmlPost), "text/html", "UTF-8", null);

		}
	}

	/**
	 * Fetches the result list, takes entry 6's name as the stream file and reloads the page, then
	 * starts getimage; the list must have at least seven entries or get(6) throws.
	 */
	class getUrl extends AsyncTask<Bundle, Object, TaskResult> {

		@Override
		protected TaskResult doInBackground(Bundle... params) {
			results = daldebex.getImageInfo();
			return TaskResult.OK;

		}

		protected void onPostExecute(TaskResult result) {
			super.onPostExecute(result);
			fileName = results.get(6).getRes_name();
			if (!rtmp.equals("") && !fileName.equals("")) {
				bodyHtml = htmlCode;
				bodyHtml = bodyHtml
						.replaceAll("@FILESRC@",
								"\"file=" + fileName + "&streamer=" + rtmp
										+ "&" + "autostart=" + true + "&image="
										+ image + "\"");
				bodyHtml = bodyHtml.replace("@X", x + "");
				bodyHtml = bodyHtml.replace("@Y", y + "");
				platyer.loadDataWithBaseURL("http://127.0.0.1", (htmlPre
						+ bodyHtml + htmlPost), "text/html", "UTF-8", null);
			}

			getimage imageTask = new getimage();
			imageTask.execute();

		}

	}

	/**
	 * Fetches the thumbnail URL array off the main thread; onPostExecute then appends every entry
	 * to my_list without clearing it, sets the title and preview image, and redraws the grid.
	 */
	class getimage extends AsyncTask<Bundle, Object, TaskResult> {

		@Override
		protected TaskResult doInBackground(Bundle... params) {
			imageUrls = daldebex.GetZDImage();

			return TaskResult.OK;

		}

		protected void onPostExecute(TaskResult result) {
			super.onPostExecute(result);
			// The page's preview image becomes entry 1, while cell 0 later uses entry 0.
			image = imageUrls[1];
			tv_title.setText(R.string.main_1);

			for (int i = 0; i < imageUrls.length; i++) {
				my_list.add(imageUrls[i]);
			}
			zb_adapter.reflash();
		}

	}

	/**
	 * Grid adapter over a shared list of image URLs; the constructor stores the given list and
	 * points my_list at that same object.
	 */
	class ZBAdapter extends BaseAdapter {
		private List<String> list = new ArrayList<String>();

		public ZBAdapter(List<String> list) {
			setList(list);
			my_list = getList();
		}

		@Override
		public int getCount() {
			return (!list.equals(null) && list != null) ? list.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return (!list.equals(null) && list != null) ? list.get(position)
					: null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call and convertView is not reused; photo and title
			// always refer to the most recently built cell.
			View view = mInflater.inflate(R.layout.zhibo_two, parent, false);
			photo = (ImageView) view.findViewById(R.id.zhibo_item_iv);
			photo.setLayoutParams(new RelativeLayout.LayoutParams(ten_percent,
					ten_percent));
			title = (TextView) view.findViewById(R.id.zhibo_item_tv);
			final String photoString = list.get(position);
			if (position == 0) {
				title.setText(R.string.main_1);
			} else if (position == 1) {
				title.setText(R.string.player);
			} else if (position == 2) {
				title.setText(R.string.pingwei);
			} else if (position == 3) {
				title.setText(R.string.guanzhong);
			}
			// A live-image list that gave no answer leaves null.
			if (photoString != null && !"".equals(photoString)) {
				// The cache returns a bitmap now or later calls ImageCacheCallback, which redraws
				// the grid so getView asks the cache again.
				photo.setImageBitmap(DaldebexApplication.mProfileImageCacheManager
						.get(photoString, new ImageCacheCallback(photo), 10));
			} else {
				photo.setImageDrawable(res.getDrawable(R.drawable.ic_launcher));
			}
			return view;
		}

		public List<String> getList() {
			return list;
		}

		/**
		 * Swaps in the list and notifies the grid at once.
		 */
		public void setList(List<String> list) {
			this.list = list;
			reflash();
		}

		public void reflash() {
			this.notifyDataSetChanged();
		}

	}

	class ImageCacheCallback implements ProfileImageCacheCallback {

		private ImageView mView;

		public ImageCacheCallback(ImageView mView) {
			setmView(mView);
		}

		/**
		 * Ignores the url and bitmap and redraws the whole grid.
		 */
		@Override
		public void refresh(String url, Bitmap bitmap) {
			zb_adapter.reflash();
		}

		public ImageView getmView() {
			return mView;
		}

		public void setmView(ImageView mView) {
			this.mView = mView;
		}

	}

	private UpdateReceiver receiver;

	// Replaces the grid's image list with the one sent in the "com.service.msg" broadcast.
	public class UpdateReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The intent must carry a "list" string array extra, or reading its length throws; the
			// array also replaces the list field.
			list = intent.getStringArrayExtra("list");
			my_list.clear();
			for (int i = 0; i < list.length; i++) {
				my_list.add(list[i]);
			}
			// my_list is already the adapter's list, so this mainly notifies the grid of the new
			// contents.
			zb_adapter.setList(my_list);
		}

	}

	class viewholder {
		public ImageButton[] view = new ImageButton[4];
		public String[] imString = new String[8];
	}
}
