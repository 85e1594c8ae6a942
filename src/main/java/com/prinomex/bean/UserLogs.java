/*
 * Upload batch of UserLog entries for one user and one device type.
 */
package com.prinomex.bean;

import com.prinomex.dao.UserLog;

import java.util.List;

public class UserLogs {
	public long ID;// 用户id
	public String User_id;
	public String Device;// 设备类型
	public List<UserLog> Logs;// 日志列表
}
