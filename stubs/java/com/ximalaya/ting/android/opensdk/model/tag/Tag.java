// Stand-in for the Ximalaya open SDK's Tag: an album tag of a category (getTags).
package com.ximalaya.ting.android.opensdk.model.tag;

public class Tag {
    private String tagName;

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }
}
