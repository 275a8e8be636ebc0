/*
 * A selectable option node with name, id, min/max range and a parent link; the defaults give a
 * node no parent.
 */
package com.sydevo.huichenghang.bean;

import java.util.ArrayList;

public class TestInfo {
	public String name;
	public int id;
	public int min;
	public int max;
	public String parentname = "";
	public int parentid = 0;
	public boolean isSelect;
	/**
	 * Starts as an empty list, never null, so children can be added right away.
	 */
	public ArrayList<TestInfo> item = new ArrayList<TestInfo>();
	public TestInfo(){}
	public TestInfo(String name, int id){
		this.name = name;
		this.id = id;
	}
}
