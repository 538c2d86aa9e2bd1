/*
 * Shows a scrolling list of video items fetched page by page from a Daldebex client, with
 * thumbnails from the image caches, and opens StreamingPlayer on a tap. onCreate builds the list,
 * footer and a Handler whose messages 1001 (redraw and footer check), 1002 (load more) and 1003
 * (free off-screen bitmaps) carry the changes on the UI thread. GetDBList tasks do the loading:
 * they fetch the page total once, then alternate between fetching a page and showing its
 * remainder, as the static page and phase counters direct. Each finished task rebuilds the three
 * lists handed to the player, and onDestroy resets the counters.
 */
package com.daldebex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DaldebexApplication;
import com.imagehelpr.ImageCache;
import com.imagehelpr.ImageManager;
import com.imagehelpr.ProfileImageCacheCallback;
import com.melbetor.CheckPhone;
import com.jalretix.DBitem;
import com.net.Daldebex;
import com.task.TaskResult;
import com.utils.CreateToast;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DBlistActivity extends ExitActivity {

	/**
	 * Sent as the model of the page-total query and as the type of every list fetch.
	 */
	private static final String TYPE = "videos";
	private ListView listView;

	private List<DBitem> mList = new ArrayList<DBitem>();
	/**
	 * Holds the page fetched last; the even phase publishes its items from index 10 on and then
	 * clears it.
	 */
	private List<DBitem> temp = new ArrayList<DBitem>();
	private LayoutInflater mInflater;
	private TextView title;
	private TextView time;
	private CheckPhone phone;
	private NetworkInfo networkInfo;

	private Handler handler;
	
	private Toast progress;
	private CreateToast ct;

	private GridAdapter adapter;

	private Bundle bundle = new Bundle();

	// 网络连接是否可行
	private boolean avaliable = false;

	/**
	 * Set when the last fetched page held 20 or more items; the odd phase of message 1002 fetches
	 * the next page only while it is true.
	 */
	private boolean hasnext = false;
	/**
	 * True while the fetched page has more than 10 items; with hasnext it decides whether message
	 * 1001 shows the footer.
	 */
	private boolean more_ten = false;

	// 网络适用变量
	private HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * Static, so it outlives the activity; onDestroy and the refresh menu set it back to 1, and
	 * message 1001 compares it with total to hide the footer past the last page.
	 */
	private static int page = 1; // 网络页数
	/**
	 * Each network page holds up to 20 items and is shown in two steps: an odd phase fetches it
	 * and shows the first 10, and the next even phase adds items 10 onward from temp without a
	 * network call. Static like page, and reset with it.
	 */
	private static int phase = 1; // 伪分页数，phase为奇数时，用单网页访问，为偶数时，取出剩余的条目。
	private View footView;

	// ----------------------------------------------------------
	// 屏幕各个参数
	private DisplayMetrics dm;
	private int width;
	private int height;
	private int per_width;
	// ----------------------------------------------------------

	private LinearLayout.LayoutParams ll2;
	private RelativeLayout.LayoutParams rl;
	private Bitmap bitmap;
	private SoftReference<Bitmap> ref;
	/**
	 * Page count from the server; 0 means not yet fetched, so the next GetDBList asks for it.
	 */
	private int total = 0;
	private String total_page;
	
	
	// -------------------------------------------------------------
	// 自定义Toast
	private LayoutInflater li;
	private View view1;
	private View view2;
	private ImageView iv_toast;
	// -------------------------------------------------------------

	// 播放列表图片链接
	private ArrayList<String> url_photo = new ArrayList<String>();
	// 播放列表视频链接
	private ArrayList<String> url_video = new ArrayList<String>();

	private ArrayList<String> url_title = new ArrayList<String>();

	private Daldebex daldebex;

	/**
	 * Per-activity image manager; getView reads thumbnails from it and release removes and
	 * recycles bitmaps from its cache.
	 */
	private final ImageManager mImageManager = new ImageManager(
			DaldebexApplication.mContext);
	
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phone=new CheckPhone(DaldebexApplication.mContext);
		networkInfo = phone.getNetinfo();
		// Checked once here; with no connection only the lostnet layout is set, and handler,
		// adapter and progress are never created.
		avaliable = networkInfo != null && networkInfo.isConnected();

		if (!avaliable)
			setContentView(R.layout.lostnet);
		else {
			setContentView(R.layout.list);
			this.getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
					WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			daldebex = new Daldebex();

			// ------------------------------------------------------------
			// 初始化屏幕分辨率
			dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			width = dm.widthPixels;
			height = dm.heightPixels;
			// Thumbnail side is a quarter of the screen width, e.g. 720 px wide gives 180 px
			// square thumbnails through rl.
			per_width = width / 4;
			// ------------------------------------------------------------

			// ------------------------------------------------------------
			// 生成一个自定义Toast内容
			li = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
			view1 = li.inflate(R.layout.progress_toast, null);
			ct=new CreateToast(getApplicationContext(),view1);
			progress=ct.create();
			
			view2 = li.inflate(R.layout.image_toast, null);
			iv_toast = (ImageView) view2.findViewById(R.id.iv_image_toast);
			// The image toast view is width minus a quarter by two thirds of the height, e.g. 540
			// by 853 on a 720 by 1280 screen.
			ll2 = new LinearLayout.LayoutParams(width - per_width, height * 2
					/ 3);
			iv_toast.setLayoutParams(ll2);
			// ------------------------------------------------------------

			// ------------------------------------------------------------
			rl = new RelativeLayout.LayoutParams(per_width, per_width);
			listView = (ListView) findViewById(R.id.lv_dianbo_list);
			footView = View.inflate(this, R.layout.list_foot, null);
			// Added before setAdapter, which older Android versions require for footer views.
			listView.addFooterView(footView);
			mInflater = this.getLayoutInflater();
			// The adapter wraps mList itself, so items GetDBList adds to mList appear after
			// notifyDataSetChanged.
			adapter = new GridAdapter(mList);

			// Run with no Bundle, so page 1 is fetched. The handler is assigned below, after this
			// call, but onProgressUpdate and onPostExecute run on the UI thread only after
			// onCreate returns, by then it exists.
			GetDBList getDBList = new GetDBList();
			getDBList.execute();

			listView.setAdapter(adapter);
			listView.setOnScrollListener(new ScrollListener());
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Intent intent = new Intent(DBlistActivity.this,
							StreamingPlayer.class);
					// position indexes mList and the three parallel lists, which onPostExecute
					// rebuilds in the same order.
					DBitem bitem = mList.get(position);
					intent.putExtra("url", bitem.getContent());
					intent.putStringArrayListExtra("list", url_photo);
					intent.putStringArrayListExtra("video", url_video);
					intent.putStringArrayListExtra("titles", url_title);
					// 给新页面传递标题和要播放的视频的地址
					intent.putExtra("pos", position);
					intent.putExtra("title", bitem.getTitle());
					startActivity(intent);

				}

			});
			footView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A footer tap goes through the same 1002 path as reaching the end of the
					// list.
					Message message = new Message();
					message.what = 1002;
					handler.sendMessage(message);
				}

			});

			handler = new Handler() {

				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					// Hides the footer and redraws, then shows it again only while items may
					// remain and page has not passed total.
					case 1001:
						footView.setVisibility(View.GONE);
						adapter.notifyDataSetChanged();
						// 在此添加每次更新数据之后的处理，如调整足部是否显示等
						if (more_ten == true || hasnext == true)
							if (page <= total)
								footView.setVisibility(View.VISIBLE);
						break;
					case 1002:
						// 分两阶段来进行网络访问
						if (phase % 2 == 1) {
							if (hasnext == true) {
								page = page + 1;
								bundle.putInt("pg", page);
								GetDBList getDBList = new GetDBList();
								getDBList.execute(bundle);
							}
						} else if (phase % 2 == 0) {
							GetDBList getDBList = new GetDBList();
							getDBList.execute(bundle);
						} else
							footView.setVisibility(View.GONE);
						break;
					case 1003:
						// Sent from onPause.
						release(mList, listView);
						break;
					default:
						System.out
								.println("xxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxxx");
					}

				}

			};
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, 1, 0, R.string.refresh);
		return true;

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 1:
			if (avaliable) {
				// Page 1 takes the list's place; the next "more" request then asks for page 2.
				page = 1;
				phase = 1;
				// Clearing and notifying before the task empties the view at once; total is kept,
				// so the page count is not fetched again.
				mList.clear();
				temp.clear();
				adapter.notifyDataSetChanged();
				GetDBList task = new GetDBList();
				task.execute();
			}
		}
		return super.onOptionsItemSelected(item);
	}

	private void release(List<DBitem> list, ListView this_list) {// 用来释放掉内存的
		// Keeps bitmaps of rows within 3 of the visible range: e.g. rows 10 to 15 visible give
		// start 7 and end 18, so rows 0 to 6 and 19 onward are freed. A negative start skips the
		// first loop.
		int start = this_list.getFirstVisiblePosition() - 3;
		int end = this_list.getLastVisiblePosition() + 3;
		for (int i = 0; i < start; i++) {
			Bitmap delBitmap = null;
			// ref is a shared field, written here under the activity's lock.
			synchronized (this) {
				ref = mImageManager.mCache.get(list.get(i).getThum_image());
			}
			if (ref != null) {
				delBitmap = ref.get();
				// Only bitmaps still held are removed and recycled; a cleared soft reference
				// leaves its entry in mCache.
				if (delBitmap != null) {
					mImageManager.mCache.remove(list.get(i).getThum_image());
					delBitmap.recycle();
				}
			}
		}
		for (int i = end + 1; i < list.size(); i++) {
			Bitmap delBitmap = null;
			synchronized (this) {
				ref = mImageManager.mCache.get(list.get(i).getThum_image());
			}
			if (ref != null) {
				delBitmap = ref.get();
				if (delBitmap != null) {
					mImageManager.mCache.remove(list.get(i).getThum_image());
					delBitmap.recycle();
				}
			}
		}

	}

	/**
	 * Adapter over the list it is given, mList here; it reuses one ViewHolder for every row and
	 * looks the row's views up again on each getView.
	 */
	class GridAdapter extends BaseAdapter {
		private List<DBitem> mBitems;

		private ViewHolder holder = new ViewHolder();

		public GridAdapter(List<DBitem> dBitems) {
			setmBitems(dBitems);
			mBitems = getmBitems();
			mBitems.size();
		}

		public int getCount() {
			if (mBitems.equals(null) || mBitems == null)
				return 0;
			else
				return mBitems.size();
		}

		public DBitem getItem(int position) {
			if (mBitems.equals(null) || mBitems == null)
				return null;
			else
				return mBitems.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Inflates a row only when no view is recycled. The thumbnail comes from this activity's
		 * ImageManager; if that returns the shared default bitmap, it is asked of the profile
		 * cache manager, whose callback's refresh posts message 1001 to redraw the list.
		 */
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			View v = convertView;
			if (v == null) {
				v = mInflater.inflate(R.layout.dianbo_adapter, parent, false);
			}

			holder.photo = (ImageView) v.findViewById(R.id.iv_dianbo_adapter);
			holder.photo.setLayoutParams(rl);
			holder.title = (TextView) v.findViewById(R.id.tv_dianbo_title);
			holder.time = (TextView) v.findViewById(R.id.tv_dianbo_time);
			holder.title.setText(mBitems.get(position).getTitle());
			holder.time.setText(mBitems.get(position).getTime());
			String photoString = mBitems.get(position).getThum_image();
			// A row without a thumbnail link shows no image.
			bitmap = null;
			if (!"".equals(photoString) && photoString != null)
				bitmap = mImageManager.get(photoString);
			// A reference comparison with the shared default bitmap marks a miss in the local
			// manager.
			if (bitmap == ImageCache.mDefaultBitmap) {
				if (photoString != null && !photoString.equals("")) {
					bitmap = DaldebexApplication.mProfileImageCacheManager.get(
							photoString, new ImageCacheCallback(holder.photo));
					holder.photo.setImageBitmap(bitmap);
				}
			} else
				holder.photo.setImageBitmap(bitmap);
			return v;
		}

		/**
		 * Goes through the handler so the footer check of message 1001 runs after each update;
		 * called by the image callback and after each load.
		 */
		public void reflash() {
			Message message = new Message();
			message.what = 1001;
			handler.sendMessage(message);
		}

		public List<DBitem> getmBitems() {
			return mBitems;
		}

		public void setmBitems(List<DBitem> mBitems) {
			this.mBitems = mBitems;
		}
	}

	/**
	 * onScroll records the latest position; a change of scroll state then asks for more items when
	 * the last row is on screen.
	 */
	class ScrollListener implements AbsListView.OnScrollListener {
		int first = 0;
		int visible = 0;
		int total = 0;
		int lastItem = 0;
		/**
		 * Above 200 rows, footer included, no more loading is requested and a toast is shown
		 * instead.
		 */
		int maxNum = 200;

		public void onScrollStateChanged(AbsListView view, int scrollState) {
			boolean showMessage = false;
			if (listView.getCount() > maxNum)
				showMessage = true;
			if (!showMessage) {
				// first plus visible equal to total means the last row, the footer included, is on
				// screen; myTotal lets each row count trigger one request at most.
				if (avaliable && (first + visible) == total)
					if (myTotal != total) {
						myTotal = total;
						// loadcheck holds back a second scroll request until onPostExecute clears
						// it.
						if (!loadcheck) {
							Message message = new Message();
							message.what = 1002;
							handler.sendMessage(message);
							loadcheck = true;
						}
						// Moves the list to lastItem, the last row that was on screen.
						listView.setSelection(lastItem);
					}
			} else
				Toast.makeText(DBlistActivity.this, R.string.max,
						Toast.LENGTH_SHORT).show();
		}

		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			// E.g. first visible 5 and 8 visible give lastItem 12.
			lastItem = firstVisibleItem + visibleItemCount - 1;
			this.first = firstVisibleItem;
			this.visible = visibleItemCount;
			this.total = totalItemCount;
		}

	}

	class ViewHolder {
		private ImageView photo;
		private TextView title;
		private TextView time;
	}

	/**
	 * refresh ignores its url, bitmap and the stored view and redraws the whole list through the
	 * adapter.
	 */
	class ImageCacheCallback implements ProfileImageCacheCallback {

		private ImageView mView;

		public ImageCacheCallback(ImageView mView) {
			super();
			setmView(mView);
		}

		@Override
		public void refresh(String url, Bitmap bitmap) {
			adapter.reflash();
		}

		public void setmView(ImageView mView) {
			this.mView = mView;
		}

		public ImageView getmView() {
			return mView;
		}
	}

	/**
	 * Set when scrolling posts a 1002 and cleared in onPostExecute.
	 */
	private boolean loadcheck = false;
	/**
	 * Row count at which the last scroll request was made.
	 */
	private int myTotal;

	// ----------------------------------------------------------------------
	// 联网用AsyncTask
	class GetDBList extends AsyncTask<Bundle, Object, TaskResult> {

		/**
		 * Query for one page: mp4 format, page number and TYPE; each task builds its own.
		 */
		private Map<String, String> localmap = new HashMap<String, String>();

		@Override
		protected TaskResult doInBackground(Bundle... params) {
			// Fetched only once, here off the UI thread; getPages must return decimal digits, or
			// parseInt throws NumberFormatException.
			if (total == 0) {
				// The page-total query reuses the activity's map field.
				map.put("model", TYPE);
				map.put("type", "pagetotal");
				total_page = daldebex.getPages(map);
				total = Integer.parseInt(total_page);
			}
			if (phase % 2 == 1) {
				phase = phase + 1;
				ct.show();
				int pageNum = 1;
				// Runs with no Bundle, the first load and refresh, fetch page 1; otherwise the
				// last Bundle's pg is used, or 0 if it has none.
				int length = params.length;
				if (length != 0)
					pageNum = params[length - 1].getInt("pg", 0);
				localmap.put("format", "mp4");
				localmap.put("pageNum", pageNum + "");
				localmap.put("type", TYPE);
				temp = daldebex.GetDBlist(localmap);
				// E.g. 20 items set hasnext and more_ten and show 10 now; 7 items set neither and
				// all 7 are shown now.
				if (temp.size() >= 20)
					hasnext = true;
				else
					hasnext = false;
				if (temp.size() > 10)
					more_ten = true;
				else
					more_ten = false;
				// Items 10 onward stay in temp for the even phase; 10 or fewer are all shown at
				// once and temp is emptied. onProgressUpdate adds each to the list.
				if (temp.size() > 10) {
					for (int i = 0; i < 10; i++)
						publishProgress(temp.get(i));
				} else {
					int size = temp.size();
					for (int i = 0; i < size; i++)
						publishProgress(temp.get(i));
					temp.clear();
				}
				return TaskResult.OK;
			} else if (phase % 2 == 0) {
				phase = phase + 1;
				// After an odd phase of 10 or fewer items temp is already empty, so nothing is
				// added.
				for (int i = 10; i < temp.size(); i++) {
					publishProgress(temp.get(i));
				}
				// A page under 20 items ends more_ten, so the footer then depends on hasnext,
				// which that page also set false.
				if (temp.size() < 20)
					more_ten = false;
				temp.clear();
				return TaskResult.OK;
			} else
				return TaskResult.FAILED;
		}

		// On the UI thread, before onPostExecute: the list changes and is told so at once.
		@Override
		protected void onProgressUpdate(Object... values) {
			mList.add((DBitem) values[0]);
			adapter.notifyDataSetChanged();
		}

		protected void onPostExecute(TaskResult result) {
			ct.cancel();
			super.onPostExecute(result);
			// Scrolling to the end may load again.
			loadcheck = false;
			if (result == TaskResult.OK) {
				adapter.setmBitems(mList);
				adapter.reflash();
				// The player lists are rebuilt from all of mList, so index i in each matches row
				// i.
				url_photo.clear();
				url_video.clear();
				url_title.clear();
				for (int i = 0; i < mList.size(); i++) {
					url_photo.add(mList.get(i).getThum_image());
					url_video.add(mList.get(i).getContent());
					url_title.add(mList.get(i).getTitle());
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// progress exists only when the network was up at creation.
		if(avaliable)
			progress.cancel();
		// 无网络时handler未创建
		if (handler != null) {
			Message msg = new Message();
			msg.what = 1003;
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// page and phase are static; without this reset, the next instance would continue from
		// the old page, or begin with an even phase and fetch nothing.
		page = 1;
		phase = 1;
	}

	// ---------------------------------------------------------------------
}
