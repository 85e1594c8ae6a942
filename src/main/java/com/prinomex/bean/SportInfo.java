/*
 * Tracks a live workout, covering position, start and pause times, calories, speed, steps and
 * distance, and turns it into a FitnessRecord for the current user. Elapsed time leaves out paused
 * time, which other code must add to elapsedTimeInPause.
 */
package com.prinomex.bean;

import com.prinomex.util.CCXUtil;
import com.prinomex.util.UserUtil;

import java.util.Date;

public class SportInfo {
    //经纬度
    public double lat;
    public double lon;
    //开始的时间的毫秒数;
    public long startTime;
    //暂停
    public long pauseTime;
    /**
     * Total paused milliseconds, subtracted in getTime.
     */
    public long elapsedTimeInPause;

    //卡路里
    public double calories = 0;
    //平均速度
    public double averageSpeed = 0;
    //脉搏
    public int frequency;
    //步数
    public int steps = 0;
    //距离
    public double distance = 0;
    //速度
    public double speed = 0;

    /**
     * Example: startTime 1000, now 61000 and 10000 ms paused give 50000 ms.
     */
    public long getTime() {
        return (System.currentTimeMillis() - startTime - elapsedTimeInPause);
    }

    /**
     * End_time is the time of this call. Distance is multiplied by 1000 and truncated, so 2.3456
     * gives 2345. Speed is rounded to the nearest integer.
     */
    public FitnessRecord sportToRecord() {
        FitnessRecord record = new FitnessRecord();
        record.ID = UserUtil.getCurrentUserID();
        record.Latitude = lat;
        record.Longitude = lon;
        record.Type = "C";
        record.Start_time = CCXUtil.getFormatDate("yyyy-MM-dd HH:mm:ss", new Date(startTime));
        record.End_time = CCXUtil.getFormatDate("yyyy-MM-dd HH:mm:ss");
        record.Detail = new FitNessDetail();
        record.Detail.Calorie = calories;
        record.Detail.Distance = (int) (distance * 1000);
        record.Detail.Frequency = frequency;
        record.Detail.Pause = pauseTime;
        record.Detail.Speed = (int) Math.round(speed);
        record.Detail.Steps = steps;
        return record;
    }
}
