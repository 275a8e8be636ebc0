/*
 * Holds one points entry: amount, description, time, multiplier rate and a type code.
 */
package com.sydevo.huichenghang.bean;

/**
 * 积分赋值类
 */
public class Integral {

    public int integralNum;
    public String info,time;
    public int rate;//倍率
    public int type;
}
