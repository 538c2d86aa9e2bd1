package com.imagehelpr;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

// Keeps objects on disk under the address they came from, one file each.
public class FileManager {
	private Context mContext;

	public FileManager(Context context) {
		mContext = context;
	}

	public Object get(String url) {
		File file = file(mContext, "responses", url);
		if (!file.exists())
			return null;
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public void put(String url, Object object) {
		try {
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(
					file(mContext, "responses", url)));
			out.writeObject(object);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The file for an address in the cache folder dir: its name is the address's MD5.
	static File file(Context context, String dir, String url) {
		File folder = new File(context.getCacheDir(), dir);
		folder.mkdirs();
		return new File(folder, name(url));
	}

	static String name(String url) {
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
}
