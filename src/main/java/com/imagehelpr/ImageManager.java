package com.imagehelpr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

// Images by address: in memory while they last, and in files that every instance shares.
public class ImageManager {
	public Map<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();
	private Context mContext;

	public ImageManager(Context context) {
		mContext = context;
	}

	public Bitmap get(String url) {
		return get(url, 1);
	}

	// sampleSize as BitmapFactory.Options.inSampleSize: 10 keeps every tenth pixel each way.
	Bitmap get(String url, int sampleSize) {
		SoftReference<Bitmap> ref;
		synchronized (this) {
			ref = mCache.get(url);
		}
		if (ref != null && ref.get() != null)
			return ref.get();
		File file = FileManager.file(mContext, "images", url);
		if (file.exists()) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			Bitmap bitmap = BitmapFactory.decodeFile(file.getPath(), options);
			if (bitmap != null) {
				synchronized (this) {
					mCache.put(url, new SoftReference<Bitmap>(bitmap));
				}
				return bitmap;
			}
		}
		return ImageCache.mDefaultBitmap;
	}

	// Fetches the image over HTTP into its file, then reads it as get does.
	Bitmap fetch(String url, int sampleSize) throws Exception {
		HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
		File file = FileManager.file(mContext, "images", url);
		InputStream in = con.getInputStream();
		FileOutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[4096];
			int len;
			while ((len = in.read(buffer)) != -1)
				out.write(buffer, 0, len);
		} finally {
			out.close();
			in.close();
		}
		return get(url, sampleSize);
	}

	// Deletes every stored image whose address is not among the keepers.
	public void cleanup(HashSet<String> keepers) {
		HashSet<String> names = new HashSet<String>();
		for (String url : keepers)
			names.add(FileManager.name(url));
		File[] files = new File(mContext.getCacheDir(), "images").listFiles();
		if (files == null)
			return;
		for (File file : files)
			if (!names.contains(file.getName()))
				file.delete();
		synchronized (this) {
			mCache.keySet().retainAll(keepers);
		}
	}
}
