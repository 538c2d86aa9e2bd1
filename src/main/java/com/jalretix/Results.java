/*
 * Holds one resource record as a serializable bean: getters and setters read and write private
 * fields, and toString prints every field. Daldebex.getImageInfo builds these records from a JSON
 * array but fills only the visible flag, URL and name, so the remaining fields keep their defaults
 * of 0 or null unless set elsewhere.
 */
package com.jalretix;

import java.io.Serializable;
import java.util.Arrays;

public class Results implements Serializable{

	/**
	 * Fixed serial version, so serialized instances stay readable across builds as long as this
	 * value and the field layout stay compatible.
	 */
	private static final long serialVersionUID = -7678300810537766622L;
	public String[] getImgPath() {
		return imgPath;
	}
	/**
	 * Stores the caller's array itself, so later changes to that array show through getImgPath and
	 * toString.
	 */
	public void setImgPath(String[] imgPath) {
		this.imgPath = imgPath;
	}
	public String getResVisbleStr() {
		return resVisbleStr;
	}
	public void setResVisbleStr(String resVisbleStr) {
		this.resVisbleStr = resVisbleStr;
	}
	public int getRes_endtime() {
		return res_endtime;
	}
	public void setRes_endtime(int res_endtime) {
		this.res_endtime = res_endtime;
	}
	public String getRes_fileids() {
		return res_fileids;
	}
	public void setRes_fileids(String res_fileids) {
		this.res_fileids = res_fileids;
	}
	public String getRes_filenames() {
		return res_filenames;
	}
	public void setRes_filenames(String res_filenames) {
		this.res_filenames = res_filenames;
	}
	public int getRes_id() {
		return res_id;
	}
	public void setRes_id(int res_id) {
		this.res_id = res_id;
	}
	public String getRes_img() {
		return res_img;
	}
	public void setRes_img(String res_img) {
		this.res_img = res_img;
	}
	public String getRes_name() {
		return res_name;
	}
	public void setRes_name(String res_name) {
		this.res_name = res_name;
	}
	public int getRes_starttime() {
		return res_starttime;
	}
	public void setRes_starttime(int res_starttime) {
		this.res_starttime = res_starttime;
	}
	public String getRes_url() {
		return res_url;
	}
	public void setRes_url(String res_url) {
		this.res_url = res_url;
	}
	public int getRes_visible() {
		return res_visible;
	}
	public void setRes_visible(int res_visible) {
		this.res_visible = res_visible;
	}
	@Override
	public String toString() {
		// Arrays.toString prints the elements of imgPath, or null when it is unset, rather than
		// the array's identity.
		return "Results [imgPath=" + Arrays.toString(imgPath)
				+ ", resVisbleStr=" + resVisbleStr + ", res_endtime="
				+ res_endtime + ", res_fileids=" + res_fileids
				+ ", res_filenames=" + res_filenames + ", res_id=" + res_id
				+ ", res_img=" + res_img + ", res_name=" + res_name
				+ ", res_starttime=" + res_starttime + ", res_url=" + res_url
				+ ", res_visible=" + res_visible + "]";
	}
	private int res_endtime;
	private String res_fileids;
	private String res_filenames;
	private int res_id;
	private String res_img;
	private String res_name;
	private int res_starttime;
	private String res_url;
	private int res_visible;
	private String resVisbleStr;
	private String[] imgPath;

}
