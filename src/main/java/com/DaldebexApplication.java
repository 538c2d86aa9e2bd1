/*
 * Application subclass whose onCreate puts the application context and a new
 * ProfileImageCacheManager into static fields that other classes read directly, so both are null
 * until it runs; onTerminate passes the cache manager's image manager an empty keep set.
 */
package com;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.imagehelpr.ProfileImageCacheManager;

import java.util.HashSet;

public class DaldebexApplication extends Application {
	
    /** The profile image cache manager. */
    public static ProfileImageCacheManager mProfileImageCacheManager;
    public static Context mContext=null;
    public static SharedPreferences mPref;
    
    @Override
    public void onCreate() {
        super.onCreate();
        mContext=getApplicationContext();
        mProfileImageCacheManager = new ProfileImageCacheManager();
    }
    
	@Override
	public void onLowMemory(){
		super.onLowMemory();
	}
	
	@Override
	public void onTerminate(){
		super.onTerminate();
		cleanupImages();
	}
	
 	public void cleanupImages() {
        final HashSet<String> keepers = new HashSet<String>();
        // The set is passed empty, so no key is named as one to keep.
        mProfileImageCacheManager.getImageManager().cleanup(keepers);
    }
}
