/*
 * Public static final string constants used as lookup keys; ORDER's value is "time", not its own
 * name.
 */
package com;

// 保存一些网络返回的结果所对应的键值
public class Netkey {

	public static final String VOTE="vote";
	public static final String ORDER="time";
	public static final String PLAYER="player";
	public static final String NEWS="news";
	public static final String VIDEOS="videos";
	public static final String TYPE="type";
	public static final String NAME="name";
	
}
