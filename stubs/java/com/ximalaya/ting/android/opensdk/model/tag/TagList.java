// Stand-in for the Ximalaya open SDK's TagList: the tags of a category (getTags).
package com.ximalaya.ting.android.opensdk.model.tag;

import com.ximalaya.ting.android.opensdk.datatrasfer.XimalayaResponse;

import java.util.List;

public class TagList extends XimalayaResponse {
    private List<Tag> tags;

    public List<Tag> getTagList() {
        return tags;
    }
}
