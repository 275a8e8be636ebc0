package com.sydevo.huichenghang.bean;

/**
 * 用户相关
 */
public class User {

	/**
	 * Mirrors the users table columns read in UsersDAOImpl; u_diabolo is a string here but read as
	 * an int by queryDiabolo.
	 */
	public String u_id;//电话
	public String u_diabolo; //惠币
	public String u_nickname; //昵称
	public String u_pwd; //密码
	public String u_email; //邮箱
	public String u_city; //城市
	public String u_headpic; //头像路径
	public String u_grade; //等级
	public String u_tel; //电话
}
