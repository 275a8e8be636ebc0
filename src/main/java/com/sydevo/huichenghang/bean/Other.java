package com.sydevo.huichenghang.bean;

/**
 * 其他杂项
 */

public class Other {
	
	/**
	 * Both fields are strings, so the version number is kept as text.
	 */
	public String versonName;//版本名称
	public String versonNum;//版本号

}
