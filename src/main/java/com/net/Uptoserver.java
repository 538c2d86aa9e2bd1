/*
 * Reports the start and end of playing a media item to the server as GET requests built from a map
 * kept across calls. The three-argument constructor must come first, since only it creates
 * localMap and fills in the user fields. Each report adds its keys to the map and the inherited
 * readyOURURL turns the whole map into the URL. Keys are never removed, so an end report also
 * carries the last start fields.
 */
package com.net;

import android.content.Context;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Uptoserver extends Daldebex {
	private Context mContext;
	private Map<String, String> localMap;
	private String userID;
	private String username;
	private Date date;

	public Uptoserver(Context mcontext) 
	{
		mContext = mcontext;
	}

	public Uptoserver(Context mcontext, String userName, String userId) {
		localMap = new HashMap<String, String>();

		mContext = mcontext;
		userID = userId;
		username = userName;
		
		localMap.put("userID", userID);
		localMap.put("username", username);
	}

	public void Startvideo(String mediasname, String storageurls, String localtimes) {

		localMap.put("start_time", localtimes);
		localMap.put("start_url", storageurls);
		localMap.put("start_name", mediasname);

		String Url = readyOURURL(localMap);

		// The Response is made only for its request; its answer is dropped.
		new Response(Url);
		
	}

	public void Startvideo(String mediasname, String storageurls) {
	}
	
	public void Endsvideo(String mediasname, String storageurls, String localtimes,
			String dates) {

			localMap.put("ends_time", localtimes);
			localMap.put("ends_url", storageurls);
			localMap.put("ends_name", mediasname);
			localMap.put("holds_time", dates);

			String Url = readyOURURL(localMap);
			
			new Response(Url);
	

	}



	public void changevideo(String oldmediasname, String oldstorageurls,String oldlocaltimes, String mediasname, String storageurls,
			String dates) {

	      Endsvideo(  oldmediasname,   oldstorageurls,   oldlocaltimes,   dates);
		  // The new item's start time is oldlocaltimes, the same moment the old one ends.
		  Startvideo(   mediasname,   storageurls,   oldlocaltimes);
		}


}
