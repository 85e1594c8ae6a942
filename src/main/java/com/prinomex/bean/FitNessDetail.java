/*
 * Serializable set of measurements and text for one exercise, all public fields with no logic;
 * FitnessRecord and HealthStatusRecord hold instances of it.
 */
package com.prinomex.bean;

import java.io.Serializable;

/**
 * 健身详细内容记录
 */
public class FitNessDetail implements Serializable {
    private static final long serialVersionUID = -6286029574433996631L;
    
    public double Calorie; // 卡路里
    public int Steps; // 行走的步数
    public int Distance; // 行走的距离
    public int Speed;
    /** 运动的频率 */
    public int Frequency;
    public long Pause; // 休息的时间
    public String Comment; // 运动过程的描述
    public String Level1;
}
