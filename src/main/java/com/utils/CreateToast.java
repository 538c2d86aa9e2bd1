/*
 * Builds long-duration toasts, either from a view supplied at construction or from an inflated
 * image layout sized by the caller. Only the toast built by create() is stored in the field, so
 * show() and cancel() need create() to have run first. show() then repeats that toast through a
 * handler until cancel() is called.
 */
package com.utils;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.daldebex.R;

public class CreateToast {
	private Toast toast;
	private Context mContext;
	private View my_view;

	/**
	 * The no-argument Handler binds to the looper of the thread that constructs this object, so
	 * the repeating runnable runs on that thread.
	 */
	private Handler mHandler = new Handler();

	public CreateToast(Context contextParam) {
		mContext = contextParam;
	}

	public CreateToast(Context contextParam, View view) {
		mContext = contextParam;
		this.my_view = view;
	}

	public Toast create() {
		toast = new Toast(mContext);
		toast.setView(my_view);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		return toast;
	}

	/**
	 * This toast stays local, so show() and cancel() never act on it.
	 */
	public Toast createGg(int wid, int heig) {
		LayoutInflater mInflater = (LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view_toast = mInflater.inflate(R.layout.image_toast, null);
		LinearLayout.LayoutParams ll2 = new LinearLayout.LayoutParams(
				wid, heig);
		ImageView iv = (ImageView) view_toast
				.findViewById(R.id.iv_image_toast);
		iv.setLayoutParams(ll2);
		Toast toast = new Toast(mContext);
		toast.setView(view_toast);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setGravity(33, 0, 0);
		return toast;
	}

	public void show() {
		mHandler.post(mToastThread);
	}

	/**
	 * Removing the pending callback first stops the reposting loop before the visible toast is
	 * dismissed.
	 */
	public void cancel() {
		mHandler.removeCallbacks(mToastThread);
		toast.cancel();
	}

	// Shows the toast again every 3 seconds until cancelled
	private Runnable mToastThread = new Runnable() {
		@Override
		public void run() {
			toast.show();
			mHandler.postDelayed(mToastThread, 3000);
		}
	};
}
