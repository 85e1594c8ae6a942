// Stand-in for the Ximalaya open SDK's ModelUtil: only radioToSchedule, which turns a live radio into one slot the
// player can play (kind "radio", the radio's live stream URLs on its programme).
package com.ximalaya.ting.android.opensdk.util;

import com.ximalaya.ting.android.opensdk.model.live.program.Program;
import com.ximalaya.ting.android.opensdk.model.live.radio.Radio;
import com.ximalaya.ting.android.opensdk.model.live.schedule.Schedule;

public class ModelUtil {

    public static Schedule radioToSchedule(Radio radio) {
        Schedule schedule = new Schedule(radio.getDataId(), "radio");
        schedule.setRadioName(radio.getRadioName());
        schedule.setRadioPlayCount(radio.getRadioPlayCount());
        Program program = new Program();
        program.setProgramName(radio.getProgramName());
        program.setBackPicUrl(radio.getCoverUrlLarge());
        program.setRate24AacUrl(radio.getRate24AacUrl());
        program.setRate24TsUrl(radio.getRate24TsUrl());
        program.setRate64AacUrl(radio.getRate64AacUrl());
        program.setRate64TsUrl(radio.getRate64TsUrl());
        schedule.setRelatedProgram(program);
        return schedule;
    }
}
