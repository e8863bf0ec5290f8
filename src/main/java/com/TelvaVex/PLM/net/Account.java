package com.TelvaVex.PLM.net;

import java.util.Date;

/**
 * 帐号类
 */
public class Account {

	// 用户ID
	public int UserId;
	// 姓名
	public String Name;
	// 手机号码
	public String Mobile;
	// 所在部门
	public String Department;
	// 生日
	public Date Birthday;
}
