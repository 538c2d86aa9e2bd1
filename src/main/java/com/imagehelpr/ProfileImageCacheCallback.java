package com.imagehelpr;

import android.graphics.Bitmap;

// Told when an image asked of ProfileImageCacheManager has arrived; called on the UI thread.
public interface ProfileImageCacheCallback {
	public void refresh(String url, Bitmap bitmap);
}
