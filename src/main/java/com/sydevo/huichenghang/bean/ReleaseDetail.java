package com.sydevo.huichenghang.bean;

/**
 * Detail holder; transferFee and transfer_fee are separate fields, and either one may be the one
 * filled.
 */
public class ReleaseDetail {
	public int id;   //当前发布的ID
	public int type; //类型
	public String mType; //交易模式
	public String mState; //交易状态
	public String vipLevel;
	public String title;  //楼盘名称
	public String areaStr,areaRegion;
	public String region,region_name; //区
	public int regionid;
	public String business_name; //商圈
	public int businessid;
	public String address; //地址
	public String metro, industry_fri_name, industry_sec_name; //交通 行业
	public String line_name, station_name; //地铁名称
	public int unitprice; 
	public String picUrl; //首图URL
	public int line_id, station_id; //地铁站点
	public int industry_fri, industry_sec;
	public String history;
	public String situation;//情况
	public String[] picUrls;
	public int coveredArea;//建筑面积
	public int innerArea;//套内面积
	public String corevalue;//核心价值
	public String info; //简介
	public String[] msgs;//标签
	
	public String building,floors, roadname;//楼盘，楼层
	public String phone,phone1;//电话
	public String price, time, time1;//楼盘单价 	工商登记时间1	经营范围时间2
	public boolean isCollected; //是否已经被收藏
	public int houseType; //出售房屋类型
	public int houseNum;
	public int rent;   //期间年租金
	public int money;  //现在房租
	public int rentMoney; //转让出租房租
	public String infoNumber; //门店编号
	/**
	 * Parallel to labelid by intent, but nothing here keeps the two arrays the same length.
	 */
	public String lable[];
	public int labelid[];
	public int releaseState;//发布状态
	public String proName;  //项目名称
	public int auditState;//审核状态
	public int overhead;//杂费
	public int transferFee;//转让费
	public int transfer_fee;//转让费
	public String contact;//联系人
	public String identity;//身份
	public int id_type;
	public int gender;//性别
	public String certify;//资质
}
