package com.imagehelpr;

import android.graphics.Bitmap;

public class ImageCache {
	// Handed out while an image is not held yet; callers compare with it by identity.
	public static final Bitmap mDefaultBitmap = Bitmap.createBitmap(1, 1,
			Bitmap.Config.ARGB_8888);
}
