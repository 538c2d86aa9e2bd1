/*
 * Names the outcomes a task can end with: success, cancellation or an error kind.
 */
package com.jalretix;

public enum TaskResult {

	/**
	 * OK 
	 * 任务成功
	 * 
	 * FAILED
	 * 任务失败
	 * 
	 * CANCELLED
	 * 任务被取消
	 * 
	 * AUTH_ERROR
	 * 验证错误 */
	OK, FAILED, CANCELLED, NOT_FOLLOWED_ERROR, IO_ERROR, AUTH_ERROR, INTERNET_ERROR, 
}
