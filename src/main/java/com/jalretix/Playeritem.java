package com.jalretix;

public class Playeritem{

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getAvatar() {
		return avatar;
	}
	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
	public void setLink(String link) {
		this.link = link;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getVoteNumber() {
		return voteNumber;
	}
	public void setVoteNumber(String voteNumber) {
		this.voteNumber = voteNumber;
	}
	public void setHobby(String hobby) {
		this.hobby = hobby;
	}
	public String getDream() {
		return dream;
	}
	public void setDream(String dream) {
		this.dream = dream;
	}
	public String getEnounce() {
		return enounce;
	}
	public void setEnounce(String enounce) {
		this.enounce = enounce;
	}
	public void setType(String type) {
		this.type = type;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getClassid() {
		return classid;
	}
	public void setClassid(String classid) {
		this.classid = classid;
	}
	public void setWork(String work) {
		this.work = work;
	}
	public void setNum(String num) {
		this.num = num;
	}
	private String title;
	private String avatar;
	private String link;
	private String address;
	private String age;
	private String voteNumber;
	private String hobby;
	private String dream;
	private String enounce;
	private String type;
	private String time;
	private String id;
	private String classid;
	private String work;
	private String num;

}
