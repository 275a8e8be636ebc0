/*
 * Lists the operations on the local users table. Every method takes the calling Activity, which
 * the implementation uses to open a database helper per call. Lookups by user id give null, or 0
 * for queryDiabolo, when no row matches.
 */
package com.sydevo.huichenghang.dao;

import android.app.Activity;

import com.sydevo.huichenghang.bean.User;

import java.util.List;

public interface UsersDAO {

	/**
	 * Returns a raw List that the implementation fills with User objects; it is empty when the
	 * table has no rows.
	 */
	public List queryall(Activity ac);
	
	public User queryById(Activity ac, String user_id);
	
	public void save(Activity ac, User ui);
	
	public void updateNoBy(Activity ac, User ui);
	
	public void deleteall(Activity ac);
	
	public void updatePwd(Activity ac, String user_id, String user_pwd);
	
	public void updateName(Activity ac, String user_id, String user_name);
	
	public String queryName(Activity ac, String user_id);
	
	public String queryPwd(Activity ac, String user_id);
	
	public void updatePwdAccount(Activity ac, String user_id, String user_acc, String user_pwd);
	
	public String queryGrade(Activity ac, String user_id);
	
	public int queryDiabolo(Activity ac, String user_id);
	
	public void updateHeadPic(Activity ac, String user_id, String head_pic);
	
	public void updateDiabolo(Activity ac, String user_id, int diabolo_num);

}
