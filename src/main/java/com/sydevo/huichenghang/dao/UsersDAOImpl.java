/*
 * Reads and writes the users table through DBHelper. Each public method builds its own helper,
 * runs one statement, and closes the cursor and helper before returning, so nothing stays open
 * between calls. Values reach SQL either as quoted literals from sqlLiteral spliced into the text,
 * or as bind arguments passed to execSQL. readUser copies one cursor row into a User. Lookups give
 * null, or 0 for the u_diabolo count, when no row has the given u_id.
 */
package com.sydevo.huichenghang.dao;

import android.app.Activity;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.sydevo.huichenghang.bean.User;
import com.sydevo.huichenghang.db.DBHelper;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class UsersDAOImpl implements UsersDAO {

	@Override
	public List queryall(Activity ac) {
		List users = new ArrayList();
		DBHelper helper = new DBHelper(ac);
		Cursor cursor = helper.rawQuery("SELECT * FROM users");
		// On an empty table moveToFirst finds no row and isAfterLast is already true, so the loop
		// is skipped and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			User ui = new User();
			readUser(ui, cursor);
			users.add(ui);
			cursor.moveToNext();
		}
		cursor.close();
		helper.close();
		return users;
	}

	@Override
	public User queryById(Activity ac, String user_id) {
		DBHelper helper = new DBHelper(ac);
		Cursor cursor = helper.rawQuery("SELECT * FROM users where u_id="+sqlLiteral(user_id));
		User u = null;
		// Only the first matching row is read; if no row has this u_id, u stays null.
		if(cursor.moveToFirst()){
			u = new User();
			readUser(u, cursor);
		}
		cursor.close();
		helper.close();
		return u;
	}	

	@Override
	public void save(Activity ac, User ui) {
		DBHelper helper = new DBHelper(ac);
		// The escaped literals are passed as format arguments rather than written into the
		// pattern, so their single quotes are not taken as MessageFormat quoting. u_diabolo is not
		// among the inserted columns.
		helper.execSQL(MessageFormat
				.format("Insert  Into users ([u_id],"
						+ "[u_nickname]," 
						+ "[u_pwd]," 
						+ "[u_email]," 
						+ "[u_city]," 
						+ "[u_headpic]," 
						+ "[u_grade]," 
						+ "[u_tel])"
						+ "Values("
						+ "{0},"
						+ "{1},"
						+ "{2},"
						+ "{3},"
						+ "{4},"
						+ "{5},"
						+ "{6},"
						+ "{7});", sqlLiteral(ui.u_id), sqlLiteral(ui.u_nickname), sqlLiteral(ui.u_pwd), sqlLiteral(ui.u_email),
						sqlLiteral(ui.u_city), sqlLiteral(ui.u_headpic), sqlLiteral(ui.u_grade), sqlLiteral(ui.u_tel)));
		helper.close();
	}

	@Override
	public void updateNoBy(Activity ac, User ui) {
		DBHelper helper = new DBHelper(ac);
		helper.execSQL(MessageFormat
				.format("update users set u_id={0},"
						+ "u_nickname={1}," 
						+ "u_pwd={2}," 
						+ "u_email={3}," 
						+ "u_city={4}," 
						+ "u_headpic={5}," 
						+ "u_grade={6}," 
						+ "u_tel={7}", sqlLiteral(ui.u_id), sqlLiteral(ui.u_nickname), sqlLiteral(ui.u_pwd), sqlLiteral(ui.u_email),
						sqlLiteral(ui.u_city), sqlLiteral(ui.u_headpic), sqlLiteral(ui.u_grade), sqlLiteral(ui.u_tel)));
		helper.close();
	}

	@Override
	public void deleteall(Activity ac) {
		DBHelper helper = new DBHelper(ac);
		String sql = "DELETE FROM users";
		helper.execSQL(sql);
		helper.close();
	}

	@Override
	public void updatePwd(Activity ac, String user_id, String user_pwd) {
		DBHelper helper = new DBHelper(ac);
		// MessageFormat matches arguments by index, not by order of appearance: {1} is the new
		// password and {0} is the id in the WHERE clause.
		helper.execSQL(MessageFormat
				.format("update users set [u_pwd]={1} "
						+ "where [u_id]={0}", sqlLiteral(user_id), sqlLiteral(user_pwd)));
		helper.close();
	}

	@Override
	public void updateName(Activity ac, String user_id, String user_name) {
		DBHelper helper = new DBHelper(ac);
		helper.execSQL("update users set u_id=?,"
				+ "u_nickname=?", new Object[] { user_id, user_name });
		helper.close();
	}
	
	@Override
	public String queryName(Activity ac, String user_id) {
		DBHelper helper = new DBHelper(ac);
		// queryName, queryPwd and queryGrade share this shape: one column of the first matching
		// row, or null when nothing matches.
		Cursor cursor = helper.rawQuery("SELECT u_nickname FROM users where u_id="+sqlLiteral(user_id));
		String u_name = null;
		if(cursor.moveToFirst()){
			u_name = cursor.getString(cursor.getColumnIndexOrThrow("u_nickname"));
		}
		cursor.close();
		helper.close();
		return u_name;
	}

	@Override
	public String queryPwd(Activity ac, String user_id) {
		DBHelper helper = new DBHelper(ac);
		Cursor cursor = helper.rawQuery("SELECT u_pwd FROM users where u_id="+sqlLiteral(user_id));
		String u_pwd = null;
		if(cursor.moveToFirst()){
			u_pwd = cursor.getString(cursor.getColumnIndexOrThrow("u_pwd"));
		}
		cursor.close();
		helper.close();
		return u_pwd;
	}

	@Override
	public void updatePwdAccount(Activity ac, String user_id, String user_acc, String user_pwd) {
		DBHelper helper = new DBHelper(ac);
		// Bind values follow the order of the question marks: user_acc goes into u_tel, user_pwd
		// into u_pwd, and user_id into the WHERE clause.
		helper.execSQL("update users set u_tel=?,u_pwd=? where [u_id]=?", new Object[] { user_acc, user_pwd, user_id });
		helper.close();
	}

	@Override
	public String queryGrade(Activity ac, String user_id) {
		DBHelper helper = new DBHelper(ac);
		Cursor cursor = helper.rawQuery("SELECT u_grade FROM users where u_id="+sqlLiteral(user_id));
		String u_grade = null;
		if(cursor.moveToFirst()){
			u_grade = cursor.getString(cursor.getColumnIndexOrThrow("u_grade"));
		}
		cursor.close();
		helper.close();
		return u_grade;
	}

	@Override
	public int queryDiabolo(Activity ac, String user_id) {
		DBHelper helper = new DBHelper(ac);
		Cursor cursor = helper.rawQuery("SELECT u_diabolo FROM users where u_id="+sqlLiteral(user_id));
		int diabolo_num = 0;
		if(cursor.moveToFirst()){
			// The column is read as an int; with no matching row the starting 0 is returned, so a
			// missing user and a zero count look the same.
			diabolo_num = cursor.getInt(cursor.getColumnIndexOrThrow("u_diabolo"));
		}
		cursor.close();
		helper.close();
		return diabolo_num;
	}

	@Override
	public void updateHeadPic(Activity ac, String user_id, String head_pic) {
		DBHelper helper = new DBHelper(ac);
		helper.execSQL("update users set u_headpic=? where [u_id]=?", new Object[] { head_pic, user_id });
		helper.close();
	}

	@Override
	public void updateDiabolo(Activity ac, String user_id, int diabolo_num) {
		DBHelper helper = new DBHelper(ac);
		// diabolo_num is passed as a boxed Integer among the bind arguments.
		helper.execSQL("update users set u_diabolo=? where [u_id]=?", new Object[] { diabolo_num, user_id });
		helper.close();
	}
	
	/**
	 * sqlEscapeString wraps the text in single quotes and doubles any quote inside it, so it's
	 * becomes 'it''s'. A null value goes through String.valueOf and becomes the quoted text null.
	 */
	private static String sqlLiteral(Object value){
		return DatabaseUtils.sqlEscapeString(String.valueOf(value));
	}
	
	/**
	 * getColumnIndexOrThrow throws IllegalArgumentException if a column is absent. u_diabolo is
	 * not copied, so Users from queryall and queryById leave it null.
	 */
	private void readUser(User u,Cursor cursor){
		u.u_id = cursor.getString(cursor.getColumnIndexOrThrow("u_id"));
		u.u_nickname = cursor.getString(cursor.getColumnIndexOrThrow("u_nickname"));
		u.u_pwd = cursor.getString(cursor.getColumnIndexOrThrow("u_pwd"));
		u.u_email = cursor.getString(cursor.getColumnIndexOrThrow("u_email"));
		u.u_city = cursor.getString(cursor.getColumnIndexOrThrow("u_city"));
		u.u_headpic = cursor.getString(cursor.getColumnIndexOrThrow("u_headpic"));
		u.u_grade = cursor.getString(cursor.getColumnIndexOrThrow("u_grade"));
		u.u_tel = cursor.getString(cursor.getColumnIndexOrThrow("u_tel"));
	}


}
