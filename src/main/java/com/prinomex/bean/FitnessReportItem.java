/*
 * Plain public-field holder for one report entry, with no logic.
 */
package com.prinomex.bean;

/**
 * 健身记录报告中的消息项。
 */
public class FitnessReportItem {
	public String Date;
	/** 记录类型，[Z]表示由评语生成的项 */
	public String Type;
	public String item;
	/** 消息项中记录的时长，单位分钟 */
	public int Minutes;
}
