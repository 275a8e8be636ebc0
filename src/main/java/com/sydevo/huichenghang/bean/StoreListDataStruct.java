/*
 * Holds one row of a listing screen, with many optional fields that each constructor fills
 * differently by listing kind. Fields a constructor does not set keep Java defaults: null for
 * strings and arrays, 0 for numbers. The int type code decides how some inputs are stored, so
 * callers must pass the same code they later read back.
 */
package com.sydevo.huichenghang.bean;

/**
 * 门店列表数据结构
 */
public class StoreListDataStruct {

    public int type;
    public String imageUrl;
    public String title;
    public String vipLevel;
    public String location; //位置
    public String areaStr;
    public int area;
    public int money;   //价格
    public String moneyStr;//价格
    public String[] labels;
    public String history;
    public int transferFee; //转让费
    public int unitPrice;
    public int storeCount;
    public int id, status;//id、utob/btou状态：
    public String orderNum;//发布Num订单号码
    public String business_name;//商圈
    public String proName;//项目名称
    public int state;//状态
    public String type_name;//类型
    public String status_name;//status对应名称
    public String prices;
    public String info;//产品简介
    public int vipType;//vip等级
    public String tel;//运营经理电话
    public String developers;//开发商
    public String city;
    public String areas;
    public String time, endTime;
    public int browseCount;//浏览量
    public int collectCount;//收藏数量
    public String[] images;//地址
	
	/**
	 * Creates an empty row for callers that set fields directly.
	 */
	public StoreListDataStruct(){}
	
	/**
	 * 写字楼，商铺使用的数据构造器
	 */
	public StoreListDataStruct(String imageUrl, String title, String vipLevel, 
			String location, int money, int area, String[] labels,int type) {
		this.type = type;
		this.imageUrl = imageUrl;
		this.title = title;
		this.location = location;
		this.area = area;
		this.money = money;
		this.labels = labels;
		this.vipLevel = vipLevel;
	}
	
	/**
	 * The extra num value has no field of its own; its meaning depends on type.
	 */
	public StoreListDataStruct(String imageUrl, String title, String vipLevel, String location, int money, int area,
			String[] labels, String his, int num, int type) {
		this.type = type;
		this.imageUrl = imageUrl;
		this.title = title;
		this.location = location;
		this.area = area;
		this.money = money;
		this.labels = labels;
		this.history = his;
		this.vipLevel = vipLevel;
		// For example, type 2 with num 5000 sets transferFee to 5000, and type 4 sets unitPrice
		// instead; any other type drops num.
		if(type == 2){
			this.transferFee = num;
		}else if(type == 4){
			this.unitPrice = num;
		}
	}
	
	/**
	 * 写字楼，商铺使用的数据构造器
	 */
	public StoreListDataStruct(String imageUrl, String title, int vipLevel, int money, int area, String[] labels,int type) {
		this.type = type;
		this.imageUrl = imageUrl;
		this.title = title;
		this.area = area;
		this.money = money;
		this.labels = labels;
		// Only level 1 is turned into a label; any other value leaves vipLevel null. location is
		// not set here.
		if(vipLevel == 1){
			this.vipLevel = "钻石VIP";
		}
	}
	
	/**
	 * 厂房仓库转让/出租构造器
	 */
	public StoreListDataStruct(String imageUrl, String title, String location, String moneyStr, int unitPrice,
							String areaStr, int storeCount, String[] labels,int type) {
		// Money and area arrive as preformatted strings, so money and area stay 0.
		this.type = type;
		this.imageUrl = imageUrl;
		this.title = title;
		this.location = location;
		this.areaStr = areaStr;
		this.moneyStr = moneyStr;
		this.labels = labels;
		this.unitPrice = unitPrice;
		this.storeCount =storeCount;
	}
}
