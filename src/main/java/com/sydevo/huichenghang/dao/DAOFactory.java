/*
 * Returns a new UsersDAOImpl on each call, typed as UsersDAO.
 */
package com.sydevo.huichenghang.dao;

/**
 * 数据库操作静态工厂
 * 
 */
public class DAOFactory {

	public static UsersDAO getUsersDAOInstance(){
		return new UsersDAOImpl();
	}
}
