// Stand-in for the Ximalaya open SDK's AnnouncerListByIds: the hosts asked for by id (getAnnouncersBatch).
package com.ximalaya.ting.android.opensdk.model.album;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class AnnouncerListByIds extends XimalayaResponse {
    private List<Announcer> announcers;

    public List<Announcer> getAnnouncers() {
        return announcers;
    }
}
