package com.sydevo.huichenghang.bean;

/**
 * Plain holder with public fields and no behaviour; msgs and picUrls stay null until a caller
 * assigns them.
 */
public class CompanyInfo {
	public int id;
	public int titleId;//类别
	public String title;//标题
	public String info;//介绍
	public String[] msgs;//优惠信息
	public String[] picUrls;//图片地址
	public String tel_1;//电话1
	public String tel_2;//电话2
	public String webUrl;//网站
}
