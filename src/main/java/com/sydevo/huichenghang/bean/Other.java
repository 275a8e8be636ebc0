package com.sydevo.huichenghang.bean;

/**
 * 其他杂项
 */

public class Other {
	
	/**
	 * Both fields are strings, so the version number is kept as text.
	 */
	public String versionName;//版本名称
	public String versionNum;//版本号

}
