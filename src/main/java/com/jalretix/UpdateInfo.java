package com.jalretix;

import java.util.List;

public class UpdateInfo{

	public List<String> getUrls() {
		return urls;
	}
	public void setUrls(List<String> urls) {
		this.urls = urls;
	}
	public int getVersion_code() {
		return version_code;
	}
	public void setVersion_code(int version_code) {
		this.version_code = version_code;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getVersion_name() {
		return version_name;
	}
	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}
	private List<String> urls;
	private int version_code;
	private String msg;
	private String version_name;

}
