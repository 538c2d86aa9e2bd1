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
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.DaldebexApplication;
import com.melbetor.CheckPhone;
import com.jalretix.UpdateInfo;
import com.net.Daldebex;
import com.task.BaseTask;
import com.task.TaskResult;

import java.io.File;
import java.util.HashMap;

public class TempLoginActivity extends Activity {

	private ProgressDialog pd;
	private UpdateInfo info;
	private HashMap<String, String> map = new HashMap<String, String>();
	private Daldebex daldebex = new Daldebex();
	private String version_name = "";
	private int version_code;
	private CheckPhone checkPhone;
	private final static String FLASHPAG = "com.adobe.flashplayer";
	private final int UPDATE_CLIENT = 0;
	private final int DOWN_ERROR = 1;
	private final int GET_UNDATAINFO_ERROR = 2;
	private final int CONNECT = 3;
	private Button	btlogin;	
	private EditText username;
	private SharedPreferences settings;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login2);
		checkPhone = new CheckPhone(DaldebexApplication.mContext);
		settings = getSharedPreferences("DaldeBex", MODE_PRIVATE);
		username = (EditText)findViewById(R.id.username_login_et);
		btlogin = (Button)findViewById(R.id.submit_login_btn);
		btlogin.setOnClickListener(new LoginListener(this));
		PackageInfo info = null;
		try {
			info = getPackageManager().getPackageInfo(FLASHPAG, 0);
		} catch (PackageManager.NameNotFoundException e) {
			info = null;
			e.printStackTrace();
		}
		
		if (isNetWorkAvailable(this)) {
			if(info == null ){
				installFlash();
			}
		} else {
			Toast.makeText(this, R.string.web_unuseful, Toast.LENGTH_SHORT).show();
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	public boolean isNetWorkAvailable(Context context) {
		boolean flag = false;
		try {
			NetworkInfo info = checkPhone.getNetinfo();
			if (null != info && info.isConnected()) {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	protected void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		{
			builder.setTitle(R.string.version_title);
			builder.setMessage(R.string.version_message);
			builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Log.d("joey", "download apk, update");
					String temp_url = info.getUrls().get(0);
					if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
						downLoadApk(temp_url);
					} else {
						Toast.makeText(getApplicationContext(), R.string.no_sdkcard, Toast.LENGTH_LONG).show();
					}
				}
			});
			builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}
	}

	protected void installApk(File file) {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		startActivity(intent);
	}
	
	// Downloads the Flash Player package only on the first launch
	protected void installFlash(){
		SharedPreferences my_setting = getSharedPreferences("config", MODE_PRIVATE);
		if (my_setting.getBoolean("first", true)) {
			downLoadApk(Daldebex.server("http://203.0.113.10:8080/show/flash.apk"));
			SharedPreferences.Editor editor = my_setting.edit();

			editor.putBoolean("first", false);
			editor.commit();
		}
	}

	protected void downLoadApk(final String dlurl) {
		pd = new ProgressDialog(this);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setMessage(getString(R.string.updating));
		pd.show();
		new Thread() {
			@Override
			public void run() {
				try {
					File file = daldebex.getFileFromServer(dlurl, pd);
					if(file != null){
						System.out.println(getString(R.string.get_file)+file.getName()+getString(R.string.file_loc)+file.getAbsolutePath());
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
			}
		}.start();
	}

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
		protected TaskResult doInBackground(Bundle... arg0) {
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
			}
			return TaskResult.OK;
		}

		protected void onPostExecute(TaskResult result) {
			super.onPostExecute(result);
			if (result == TaskResult.OK) {
				Log.d("joey", getString(R.string.get_version_name) + getVersionName());
				Log.d("joey", getString(R.string.get_version_id) + getVersionCode());
				if (!version_name.equals(getVersionName())) {
					Log.d("joey", getString(R.string.different_version_name));
					Message msg = new Message();
					msg.what = UPDATE_CLIENT;
					my_handler.sendMessage(msg);
				} else if (version_name.equals(getVersionName()) && version_code > getVersionCode()) {
					Log.d("joey", getString(R.string.different_version_id));
					Message msg = new Message();
					msg.what = UPDATE_CLIENT;
					my_handler.sendMessage(msg);
				} else {
					Log.d("joey", getString(R.string.same_version));
				}
			} else if (result == TaskResult.FAILED) {
				Message msg = new Message();
				msg.what = CONNECT;
				my_handler.sendMessage(msg);
			}
		}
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
				Toast.makeText(getApplicationContext(), R.string.update_fail, Toast.LENGTH_LONG).show();
				pd.dismiss();
				break;
			case GET_UNDATAINFO_ERROR:
				Toast.makeText(getApplicationContext(), R.string.update_connect_out, Toast.LENGTH_LONG).show();
				break;
			case CONNECT:
				Toast.makeText(getApplicationContext(), R.string.connect_fail, Toast.LENGTH_LONG).show();
				break;

			}
		}

	};
	
	class LoginListener implements View.OnClickListener{

		Context mContext;
		String user = "";

		public LoginListener(Context context) {
			this.mContext = context;
		}

		@Override
		public void onClick(View v) {
			SharedPreferences.Editor editor = settings.edit();
			user = username.getText().toString().trim();
			editor.putString("usr", user);
			editor.commit();
			if(!"".equals(user)){
				Intent intent = new Intent(mContext , MainTab.class);
				TempLoginActivity.this.startActivity(intent);
				TempLoginActivity.this.finish();
			} else {
				Toast.makeText(mContext, "\u8bf7\u8f93\u5165\u6635\u79f0", Toast.LENGTH_SHORT).show();
			}
		}

	}

}
