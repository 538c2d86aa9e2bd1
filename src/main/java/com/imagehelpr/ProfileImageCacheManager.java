package com.imagehelpr;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.DaldebexApplication;

import java.util.HashSet;

// The app's image cache: answers at once, and fetches what it does not hold in the background.
public class ProfileImageCacheManager {
	private ImageManager mImageManager = new ImageManager(DaldebexApplication.mContext);
	private HashSet<String> mLoading = new HashSet<String>();

	public ImageManager getImageManager() {
		return mImageManager;
	}

	public Bitmap get(String url, ProfileImageCacheCallback callback) {
		return get(url, callback, 1);
	}

	// sampleSize shrinks the image by that factor each way, as BitmapFactory's inSampleSize.
	public Bitmap get(String url, ProfileImageCacheCallback callback, int sampleSize) {
		Bitmap bitmap = mImageManager.get(url, sampleSize);
		if (bitmap == ImageCache.mDefaultBitmap && mLoading.add(url))
			new Fetch(url, callback, sampleSize).execute();
		return bitmap;
	}

	class Fetch extends AsyncTask<Void, Object, Bitmap> {
		private String url;
		private ProfileImageCacheCallback callback;
		private int sampleSize;

		Fetch(String url, ProfileImageCacheCallback callback, int sampleSize) {
			this.url = url;
			this.callback = callback;
			this.sampleSize = sampleSize;
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			try {
				return mImageManager.fetch(url, sampleSize);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(Bitmap bitmap) {
			mLoading.remove(url);
			if (bitmap != null && bitmap != ImageCache.mDefaultBitmap)
				callback.refresh(url, bitmap);
		}
	}
}
