/*
 * Runs a timer that every two minutes asks the server for a list of images and broadcasts it under
 * the com.service.msg action. The first run comes a minute after onCreate and shows at once. Later
 * runs pass a guard on startTime that drops runs coming too close together. The run counter h is
 * static and is reset in onDestroy, so a new start counts from 1 again.
 */
package com.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.daldebex.R;
import com.net.Daldebex;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class ImageService extends Service {
	private Timer timer;
	private boolean isFirst = true;
	private long startTime;
	private long mInterval = 1000 * 60 * 2;// 两分钟
	private static List<String> my_list = new ArrayList<String>();
	private static int h = 1;

	class MyTimer extends TimerTask {

		@Override
		public void run() {
			long nowTime = System.currentTimeMillis();
			// Fixed-rate runs come about one interval apart, at times a little less; runs bunched
			// up after a delay come at once and are skipped.
			if (isFirst) {
				show(h);
				isFirst = false;
			} else if (nowTime - mInterval / 2 > startTime) {
				startTime = nowTime;
				h++;
				show(h);
			}
		}

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		timer = new Timer();
		timer.scheduleAtFixedRate(new MyTimer(), 1000 * 60,
				mInterval);
		startTime = System.currentTimeMillis();
	}

	private void show(int h) {
		System.out.println(getString(R.string.service_time) + h);
		Daldebex daldebex = new Daldebex();
		// The broadcast carries this array under the key "list".
		String[] list = daldebex.GetZDImage();

		Intent intent = new Intent("com.service.msg");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("list", list);
		sendBroadcast(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		h = 1;// 用于被onCreate重新运行时h从多少开始计数。
		if (timer != null) {
			timer.cancel();
			Log.i("joey", "timer.cancel()");
		}
	}
}
