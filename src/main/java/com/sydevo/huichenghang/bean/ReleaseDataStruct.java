/*
 * Carries the building, floor, metro station, industry and region choices for one release.
 */
package com.sydevo.huichenghang.bean;

public class ReleaseDataStruct {

	public String roadname,floors,building;//某号楼XX层
	public int line_id,station_id;//地铁站点
	public int industry_sec,industry_fri;//行业分类
	public int regionid,businessid;//区域分类
	
}
