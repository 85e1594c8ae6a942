// Stand-in for the Ximalaya open SDK's ProgramList: the programmes of a radio (getProgram).
package com.ximalaya.ting.android.opensdk.model.live.program;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class ProgramList extends XimalayaResponse {
    private List<Program> programs;

    public List<Program> getmProgramList() {
        return programs;
    }
}
