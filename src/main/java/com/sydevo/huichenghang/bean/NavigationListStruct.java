/*
 * Pairs a title with a list of TestInfo children; an optional second level, one inner list per
 * child, can be attached later.
 */
package com.sydevo.huichenghang.bean;

import java.util.List;

public class NavigationListStruct {
	public String title;
	public List<TestInfo> childStr;
	public List<List<TestInfo>> grandChildStr;
	public NavigationListStruct(String title, List<TestInfo> childStr){
		this.title = title;
		this.childStr = childStr;
	}
	/**
	 * grandChildStr stays null unless this is called, so readers must check for null before
	 * indexing it.
	 */
	public void setGrandChildData(List<List<TestInfo>> grandChildStr){
		this.grandChildStr = grandChildStr;
	}
}
