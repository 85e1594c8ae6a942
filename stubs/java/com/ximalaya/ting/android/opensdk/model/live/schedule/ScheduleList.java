// Stand-in for the Ximalaya open SDK's ScheduleList: a radio's programme schedule of one day (getSchedules).
package com.ximalaya.ting.android.opensdk.model.live.schedule;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class ScheduleList extends XimalayaResponse {
    private List<Schedule> schedules;

    public List<Schedule> getmScheduleList() {
        return schedules;
    }
}
