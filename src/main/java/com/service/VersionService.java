/*
 * Checks once, two minutes after the service is created, whether the server offers another build
 * of the app, and offers to download and install it. The timer starts GetInfo, which asks the
 * server in the background and compares the answer with the installed version. Every outcome that
 * needs the screen goes as a message to my_handler, which shows a toast or the update dialog. The
 * dialog's OK button starts downLoadApk, which fetches the file on its own thread while pd shows
 * progress, then hands it to the package installer.
 */
package com.service;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import com.daldebex.R;
import com.jalretix.UpdateInfo;
import com.net.Daldebex;
import com.task.BaseTask;
import com.task.TaskResult;

import java.io.File;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class VersionService extends Service {

	/**
	 * Parameters of the version request; only "code" is put in it, holding the installed version
	 * code.
	 */
	private HashMap<String, String> map = new HashMap<String, String>();
	private boolean isFirst = true;
	private Timer timer;
	private String version_name = "";
	private int version_code;
	/**
	 * Set by GetInfo and read later by the update dialog, which takes its download URL from it.
	 */
	private UpdateInfo info;
	private Daldebex daldebex;
	private ProgressDialog pd;
	/**
	 * Message codes for my_handler; each outcome of the check or the download is sent as one of
	 * these so its toast or dialog is shown on the handler's thread.
	 */
	private final int UPDATE_CLIENT = 0;
	private final int DOWN_ERROR = 1;
	private final int GET_UNDATAINFO_ERROR = 2;
	private final int CONNECT = 3;

	/**
	 * Made while the service is constructed, so it runs on the main thread; the background task
	 * and the download thread reach the screen only through it.
	 */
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
				// Reached only from a failed download, after downLoadApk has made pd.
				pd.dismiss();
				break;
			case GET_UNDATAINFO_ERROR:
				Toast.makeText(getApplicationContext(),
						R.string.update_connect_out, Toast.LENGTH_LONG).show();
				break;
			case CONNECT:
				Toast.makeText(getApplicationContext(), R.string.connect_fail,
						Toast.LENGTH_LONG).show();
				break;
			}
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer();
		// A single run, two minutes after creation; nothing schedules the check again.
		timer.schedule(new MyTimer(), 1000 * 60 * 2);
		daldebex = new Daldebex();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		timer.cancel();
	}

	private int getVersionCode() {
		PackageManager pack = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = pack.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionCode;
	}

	private String getVersionName() {
		PackageManager pack = getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = pack.getPackageInfo(getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return packInfo.versionName;
	}

	class MyTimer extends TimerTask {
		@Override
		public void run() {
			if (isFirst) {
				GetInfo get = new GetInfo();
				get.execute();
				isFirst = false;
			}
		}
	}

	class GetInfo extends BaseTask {

		@Override
		protected TaskResult doInBackground(Bundle... params) {
			map.put("code", getVersionCode() + "");
			try {
				// daldebex is made in onCreate, before the timer can fire.
				info = daldebex.getVersion(map);
				// No answer, or one without a version, is no usable answer.
				if (info == null || info.getVersion_name() == null)
					return TaskResult.FAILED;
				version_code = info.getVersion_code();
				version_name = info.getVersion_name();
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
				Intent intent = new Intent("com.service.msg");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Log.d("joey", getString(R.string.get_version_name)
						+ getVersionName());
				Log.d("joey",
						getString(R.string.get_version_id) + getVersionCode());
				// Any difference in version name counts as an update, whether newer or older; with
				// equal names only a larger server code does. Installed 1.2 with code 5 against
				// server 1.2 with code 6 gives the dialog; server 1.2 with code 5 gives none.
				if (!version_name.equals(getVersionName())) {
					Log.d("joey", getString(R.string.different_version_name));
					Message msg = new Message();
					msg.what = UPDATE_CLIENT;
					my_handler.sendMessage(msg);
				} else if (version_name.equals(getVersionName())
						&& version_code > getVersionCode()) {
					Log.d("joey", getString(R.string.different_version_id));
					Message msg = new Message();
					msg.what = UPDATE_CLIENT;
					my_handler.sendMessage(msg);
				} else {
					Log.d("joey", getString(R.string.same_version));
				}
			} else {
				// FAILED means the server answered with nothing usable, which is shown as a
				// connection failure.
				if (result == TaskResult.FAILED) {
					Message msg = new Message();
					msg.what = CONNECT;
					my_handler.sendMessage(msg);
				}
			}
		}
	}

	protected void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.version_title);
		builder.setMessage(R.string.version_message);
		builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Log.d("joey", "download apk, update");
				// Only the first URL the server sent is used.
				String temp_url = info.getUrls().get(0);
				// The download is written to external storage, so without a mounted card only a
				// toast is shown.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					downLoadApk(temp_url);
				} else {
					Toast.makeText(VersionService.this.getApplicationContext(),
							R.string.no_sdkcard, Toast.LENGTH_LONG).show();
				}
			}
		});
		builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		AlertDialog dialog = builder.create();
		// A service has no window of its own, so its dialogs are system alerts.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		// Started from a service, the installer needs a task of its own.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Runs at most once per install, guarded by the "first" flag in the "config" preferences; the
	 * flag is cleared as soon as the download starts, not when it ends.
	 */
	protected void installFlash() {
		SharedPreferences my_setting = getSharedPreferences("config", MODE_PRIVATE);
		if (my_setting.getBoolean("first", true)) {
			downLoadApk(Daldebex.server("http://203.0.113.10:8080/show/flash.apk"));
			SharedPreferences.Editor editor = my_setting.edit();
			editor.putBoolean("first", false);
			editor.commit();
		}
	}

	protected void downLoadApk(final String url) {
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage("正在下载更新");
		// Like the update dialog, the progress window must be a system alert to show from a
		// service.
		pd.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		pd.show();
		new Thread() {
			@Override
			public void run() {
				// Any exception here, from the download, the wait or the installer, sends
				// DOWN_ERROR, whose handler shows a toast and dismisses pd.
				try {
					File file = daldebex.getFileFromServer(url, pd);
					if (file != null) {
						System.out.println(VersionService.this
								.getString(R.string.get_file) + file.getName()
								+ VersionService.this.getString(R.string.file_loc)
								+ file.getAbsolutePath());
					}
					// Waits three seconds after the download before starting the installer.
					sleep(3000);
					installApk(file);
					pd.dismiss();
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					my_handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}
}
