package com.jalretix;

public class DBitem{

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getThum_image() {
		return thum_image;
	}
	public void setThum_image(String thum_image) {
		this.thum_image = thum_image;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	public void setLocation(String location) {
		this.location = location;
	}
	public void setLink(String link) {
		this.link = link;
	}
	private String title;
	private String image;
	private String thum_image;
	private String content;
	private String type;
	private String time;
	private String keyword;
	private String location;
	private String link;

}
