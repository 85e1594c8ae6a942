/*
 * Live counters for one sport session. getTime gives the active duration, and sportToRecord turns
 * the session into an upload record.
 */
package com.prinomex.old.bean;

import com.prinomex.old.util.CommonUtils;
import com.prinomex.old.util.UserUtil;

import java.util.Date;

/**
 * 运动数据实体
 * 
 */
public class SportInfo {
	/**
	 * 卡路里
	 */
	public double calories = 0.0;
	/**
	 * 平均速度
	 */
	public double averageSpeed = 0.0;
	/**
	 * 步数
	 */
	public int steps = 0;
	/**
	 * 运动里程
	 */
	public double distance = 0.0;
	/**
	 * 实时速度
	 */
	public double speed = 0.0;
	/**
	 * 实时频率
	 */
	public int frequency;
	/**
	 * 纬度
	 */
	public double lat;
	/**
	 * 经度
	 */
	public double lon;
	/**
	 * 开始时间
	 */
	public long startTime;
	/**
	 * 暂停总时长
	 */
	public long pauseTime;
	/**
	 * 在一次暂停过程中的暂停时间
	 */
	public long elapsedTimeInPause;
	
	/**
	 * 获取纯运动时间
	 * @return
	 */
	public long getTime(){
		// Subtracts elapsedTimeInPause, not pauseTime. For example, startTime 0, now 600000 and
		// elapsedTimeInPause 60000 give 540000 ms.
		return System.currentTimeMillis() - startTime - elapsedTimeInPause;
	}
	
	/**
	 * 转换成上传服务器记录
	 */
	public FitnessRecord sportToRecord(){
		FitnessRecord record = new FitnessRecord();
		record.ID = UserUtil.generateId();
		record.Latitude = lat;
		record.Longitude = lon;
		record.Type = "C";
		record.Start_time = CommonUtils.formatDate("yyyy-MM-dd HH:mm:ss", new Date(startTime));
		// The end time is the moment of conversion, not a stored field.
		record.End_time = CommonUtils.getCurrentTime("yyyy-MM-dd HH:mm:ss");
		record.Detail = new FitNessDetail();
		record.Detail.Calorie = calories;
		// Multiplied by 1000, then truncated. For example, 1.2345 becomes 1234.
		record.Detail.Distance = (int)(distance * 1000);
		record.Detail.Frequency = frequency;
		record.Detail.Pause = pauseTime;
		// Rounded to the nearest whole number, so 3.5 becomes 4 and 3.49 becomes 3.
		record.Detail.Speed = (int) Math.round(speed);
		record.Detail.Steps = steps;
		return record;
	}
}
