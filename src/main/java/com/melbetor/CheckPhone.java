/*
 * Gathers device facts for the app: network state, phone identifiers, model name and screen
 * metrics. The constructor takes the window, connectivity and telephony services from the given
 * context and measures the default display once. The screen getters read that snapshot, while the
 * network and phone getters query the cached services on every call and store the answer in a
 * field. The setters only overwrite those fields, and the next getter call replaces them again.
 */
package com.melbetor;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class CheckPhone {
	
	private ConnectivityManager netManager;
	private TelephonyManager phoneManager;
	
	private NetworkInfo.State wifi;
	private NetworkInfo.State mobile;
	private String phonenumber;
	private String deviceID;
	private String simID;
	private String devicename;
	private NetworkInfo netinfo;
	private Context mContext;
	private DisplayMetrics disMetrics;
	private WindowManager winManager;
	private int widthPx;
	private int heightpx;
	private int dip;
	private float dens;
	/**
	 * The context must supply all three system services; the display is measured here once, so the
	 * screen getters do not follow later rotation or size changes.
	 */
	public CheckPhone(Context con){
		this.mContext=con;
		winManager=(WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
	    //得到连通的管理器
		netManager=(ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		//用的是mContext.getSystemService()方法,参数是Context.TELEPHONY_SERVICE
        phoneManager= (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
        //初始化设备的各个属性（显示的）
        disMetrics=new DisplayMetrics();
        winManager.getDefaultDisplay().getMetrics(disMetrics);
	}
	/**
	 * Fetches the service again from the current context and replaces the cached manager, which
	 * the network getters then use.
	 */
	public ConnectivityManager getNetManager(){
		this.netManager=(ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		return netManager;
	}
	public TelephonyManager getPhoneManager(){
		this.phoneManager= (TelephonyManager)mContext.getSystemService(Context.TELEPHONY_SERVICE);
		return this.phoneManager;
	}
	public NetworkInfo.State getWifi() {
		// null where the device has no such network
		NetworkInfo info=netManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// Maps that null to UNKNOWN, so callers always get a state to compare.
		wifi=info==null?NetworkInfo.State.UNKNOWN:info.getState();
		return wifi;
	}
	public void setWifi(NetworkInfo.State wifi) {
		this.wifi = wifi;
	}
	public NetworkInfo.State getMobile() {
		NetworkInfo info=netManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		mobile=info==null?NetworkInfo.State.UNKNOWN:info.getState();
		return mobile;
	}
	public void setMobile(NetworkInfo.State mobile) {
		this.mobile = mobile;
	}
	/**
	 * Reads the number from the telephony service on each call; a value stored by setPhonenumber
	 * is overwritten here.
	 */
	public String getPhonenumber() {
		phonenumber=phoneManager.getLine1Number();
		return phonenumber;
	}
	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}
	public String getDeviceID() {
		deviceID=phoneManager.getDeviceId();
		return deviceID;
	}
	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}
	public String getSimID() {
		simID=phoneManager.getSimSerialNumber();
		return simID;
	}
	public void setSimID(String simID) {
		this.simID = simID;
	}
	public NetworkInfo getNetinfo() {
		netinfo=netManager.getActiveNetworkInfo();
		return netinfo;
	}
	public void setNetinfo(NetworkInfo netinfo) {
		this.netinfo = netinfo;
	}
	public Context getmContext() {
		return mContext;
	}
	/**
	 * Swapping the context does not refresh the cached managers or metrics; only getNetManager and
	 * getPhoneManager read services from it again.
	 */
	public void setmContext(Context mContext) {
		this.mContext = mContext;
	}
	public String getDevicename() {
		devicename=Build.MODEL;
		return devicename;
	}
	public DisplayMetrics getDisMetrics() {
		return disMetrics;
	}
	public WindowManager getWinManager() {
		return winManager;
	}
	public int getWidthPx() {
		this.widthPx=disMetrics.widthPixels;
		return widthPx;
	}
	public int getHeightpx() {
		this.heightpx=disMetrics.heightPixels;
		return heightpx;
	}
	public int getDip() {
		this.dip=disMetrics.densityDpi;
		return dip;
	}
	public float getDens() {
		this.dens=disMetrics.density;
		return dens;
	}
	

}
