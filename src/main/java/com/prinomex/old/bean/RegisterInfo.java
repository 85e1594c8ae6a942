package com.prinomex.old.bean;

import com.prinomex.json.Model;

/**
 * Unlike PostUser, age and gender are ints here and default to 0.
 */
public class RegisterInfo extends Model {
	
	/**Phone_no 登陆手机号*/
	public String phone_no;
	/**password密码*/
	public String password;
	/**name姓名*/
	public String name;
	/**email邮箱*/
	public String email;
	/**icon图片*/
	public String icon;
	/**age年龄*/
	public int age;
	/**gender性别*/
	public int gender;
	/**user的类型*/
	public String type;
	
}
