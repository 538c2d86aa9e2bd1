package com.jalretix;

import java.io.Serializable;

public class NewsInfo implements Serializable{

	private static final long serialVersionUID = 1L;
	public void setBlurb(String blurb) {
		this.blurb = blurb;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setImage(String image) {
		this.image = image;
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
	public void setHit(int hit) {
		this.hit = hit;
	}
	public void setComment_count(int comment_count) {
		this.comment_count = comment_count;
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
	private String blurb;
	private String title;
	private String image;
	private String content;
	private String type;
	private String time;
	private int hit;
	private int comment_count;
	private String keyword;
	private String location;
	private String link;

}
