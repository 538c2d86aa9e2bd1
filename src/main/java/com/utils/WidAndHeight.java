/*
 * Reads width and height from the given activity's default display on each call.
 */
package com.utils;

import android.app.Activity;
import android.content.Context;

//获取屏幕的宽度和高度
public class WidAndHeight {
	private Context mContext;
	private Activity my_activity;

	public WidAndHeight(Context context, Activity activity) {
		mContext = context;
		this.my_activity = activity;

	}

	/**
	 * The activity must be non-null, and nothing is cached, so each call reflects the current
	 * display.
	 */
	public int getWidth() {
		int width = my_activity.getWindowManager().getDefaultDisplay()
				.getWidth();

		return width;
	}

	public int getHeight() {
		int height = my_activity.getWindowManager().getDefaultDisplay()
				.getHeight();
		return height;
	}

}
