package com.prinomex.bean;

public class UserInfo {
	/**用户ID*/
	public long ID;
	/**用户昵称*/
	public String Name;
    /**用户号码*/
    public String Phone_no;
	/**用户经验值*/
	public int Exp;
	/**用户性别*/
	public String Gender;
	/**用户图标*/
	public String Icon		= "0";
	/**用户照片*/
	public String Favicon;
	/**用户省份*/
	public String Province;
	/**短信内容*/
	public String Sms_content;
	/**通讯录联系人名称*/
	public String Contact_name;

	/**
	 * Only a positive ID counts as registered; the default 0 means not registered.
	 */
	public boolean hasRegister(){
		return ID > 0;
	}
}
