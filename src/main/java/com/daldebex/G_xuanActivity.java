package com.daldebex;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.DaldebexApplication;
import com.melbetor.CheckPhone;
import com.jalretix.ImageResult;
import com.jalretix.UpdateInfo;
import com.net.Daldebex;
import com.service.VersionService;
import com.task.BaseTask;
import com.task.TaskResult;

import java.io.File;
import java.util.HashMap;

public class G_xuanActivity extends Activity {
	private static final String DEBUG_TAG = "appdev";
	private int version_code;
	private String version_name = "";
	private Daldebex daldebex = new Daldebex();
	private final int UPDATE_CLIENT = 0;
	private final int DOWN_ERROR = 1;
	private final int GET_UNDATAINFO_ERROR = 2;
	private final int CONNECT = 3;
	private UpdateInfo info;
	private static final String FLASHPAG = "com.adobe.flashplayer";
	private HashMap<String, String> map = new HashMap<String, String>();
	private ProgressDialog pd;
	private CheckPhone checkPhone;
	private ImageResult ir;
	private LayoutInflater layout_inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		checkPhone = new CheckPhone(DaldebexApplication.mContext);
		GridView gridView = (GridView) findViewById(R.id.list_main_gv);
		gridView.setAdapter(new ImageAdapter(this));
		if (isNetWorkAvailable(this)) {
			GetInfo getInfo = new GetInfo();
			getInfo.execute();
			startService(new Intent(this, VersionService.class));
		} else {
			Toast.makeText(this, R.string.web_unuseful, Toast.LENGTH_SHORT)
					.show();
		}
		layout_inflater = this.getLayoutInflater();
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			private Context mContext = G_xuanActivity.this;

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				switch (position) {
				case 0:
					Intent intent = new Intent(mContext, SplashActivity.class);
					startActivity(intent);
					G_xuanActivity.this.finish();
					break;
				default:
					break;
				}
			}

		});
	}

	public boolean isNetWorkAvailable(Context context) {
		boolean flag = false;
		try {
			NetworkInfo info = checkPhone.getNetinfo();
			if (info != null && info.isConnected()) {
				flag = true;
				return flag;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	// 1 = mobile, 2 = wifi, 3 = other type, 11 = not available, 0 = error
	public int NetWorkAvailable(Context context) {
		int netcode = 1;
		try {
			NetworkInfo my_info = checkPhone.getNetinfo();
			if (my_info != null && my_info.isAvailable()) {
				if (my_info.getType() != ConnectivityManager.TYPE_MOBILE) {
					netcode = my_info.getType() == ConnectivityManager.TYPE_WIFI ? 2 : 3;
				}
			} else {
				netcode = 11;
			}
		} catch (Exception e) {
			netcode = 0;
			e.printStackTrace();
		}
		return netcode;
	}

	Handler my_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_CLIENT:
				showUpdateDialog();
				break;
			case DOWN_ERROR:
				Toast.makeText(getApplicationContext(), R.string.update_fail,
						Toast.LENGTH_LONG).show();
				pd.dismiss();
				break;
			case GET_UNDATAINFO_ERROR:
				Toast.makeText(getApplicationContext(),
						R.string.update_connect_out, Toast.LENGTH_LONG).show();
				break;
			case CONNECT:
				Toast.makeText(getApplicationContext(), R.string.connect_fail,
						Toast.LENGTH_LONG).show();
			default:
				break;
			}
		}
	};

	private int getVersionCode() {
		PackageManager pack = this.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = pack.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionCode;
	}

	private String getVersionName() {
		PackageManager pack = this.getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = pack.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	class GetInfo extends BaseTask {
		@Override
		protected TaskResult doInBackground(Bundle... params) {
			map.put("code", getVersionCode() + "");
			try {
				info = daldebex.getVersion(map);
				if (info == null) {
					return TaskResult.FAILED;
				} else {
					version_code = info.getVersion_code();
					version_name = info.getVersion_name();
				}
			} catch (Exception e) {
				Message msg = new Message();
				msg.what = GET_UNDATAINFO_ERROR;
				my_handler.sendMessage(msg);
				e.printStackTrace();
				// Said above; onPostExecute shows nothing more for IO_ERROR.
				return TaskResult.IO_ERROR;
			}
			return TaskResult.OK;
		}

		@Override
		protected void onPostExecute(TaskResult result) {
			super.onPostExecute(result);
			if (result == TaskResult.OK) {
				Log.d(DEBUG_TAG, getString(R.string.get_version_name)
						+ getVersionName());
				Log.d(DEBUG_TAG, getString(R.string.get_version_id)
						+ getVersionCode());
				Log.d(DEBUG_TAG, "网上获取的versionName：" + version_name);
				Log.d(DEBUG_TAG, "网上获取的versionCode：" + version_code);
				if (version_code == 0 || version_name == null
						|| version_name.equals("")) {
					Message msg = new Message();
					msg.what = CONNECT;
					my_handler.sendMessage(msg);
					return;
				}
				if (!version_name.equals(getVersionName())) {
					Log.d(DEBUG_TAG, getString(R.string.different_version_name));
					Message msg = new Message();
					msg.what = UPDATE_CLIENT;
					my_handler.sendMessage(msg);
				} else if (version_name.equals(getVersionName())
						&& version_code > getVersionCode()) {
					Log.d(DEBUG_TAG, getString(R.string.different_version_id));
					Message msg = new Message();
					msg.what = UPDATE_CLIENT;
					my_handler.sendMessage(msg);
				} else {
					Log.d(DEBUG_TAG, getString(R.string.same_version));
				}
			} else if (result == TaskResult.FAILED) {
				Message msg = new Message();
				msg.what = CONNECT;
				my_handler.sendMessage(msg);
			}
		}
	}

	public void delFile() {
		Log.d(DEBUG_TAG, "delete the temp file");
		File temp_file = new File("/sdcard/updata.apk");
		if (temp_file.exists()) {
			temp_file.delete();
		}
	}

	protected void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.version_title);
		builder.setMessage(R.string.version_message);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d(DEBUG_TAG, "download apk, update");
				String temp_url = info.getUrls().get(0);
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					downLoadApk(temp_url);
				} else {
					Toast.makeText(getApplicationContext(), R.string.no_sdkcard,
							Toast.LENGTH_LONG).show();
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		startActivity(intent);
	}

	protected void installFlash() {
		SharedPreferences my_setting = getSharedPreferences("config",
				MODE_PRIVATE);
		if (my_setting.getBoolean("first", true)) {
			downLoadApk(Daldebex.server("http://203.0.113.10:8080/show/flash.apk"));
			SharedPreferences.Editor editor = my_setting
					.edit();
			editor.putBoolean("first", false);
			editor.commit();
		}
	}

	protected void downLoadApk(final String url) {
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(getString(R.string.updating));
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = daldebex.getFileFromServer(url, pd);
					if (file != null) {
						System.out.println(getString(R.string.get_file)
								+ file.getName()
								+ getString(R.string.file_loc)
								+ file.getAbsolutePath());
					}
					sleep(3000);
					installApk(file);
					pd.dismiss();
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					my_handler.sendMessage(msg);
					e.printStackTrace();
				}
			};
		}.start();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	class ImageAdapter extends BaseAdapter {
		public ImageAdapter(Context c) {
			mContext = c;
		}

		public int getCount() {
			return mThumbIds.length;
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			if (convertView == null) {
				convertView = layout_inflater.inflate(R.layout.item_two, parent, false);
				ImageView imageView = (ImageView) convertView.findViewById(R.id.itemtwo_item_lv);
				imageView.setAdjustViewBounds(false);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}
			// A recycled cell takes the image of its new position too.
			((ImageView) convertView.findViewById(R.id.itemtwo_item_lv)).setImageResource(mThumbIds[position]);

			return convertView;
		}

		// references to our images
		private Integer[] mThumbIds = { R.drawable.main_darenxiu,
				 R.drawable.main_dfzb, R.drawable.main_kdf,
				R.drawable.main_wldh, R.drawable.main_wxcx,R.drawable.main_xyxql };

		private Context mContext;
	}
}
