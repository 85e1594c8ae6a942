/*
 * Plain holder of public fields for one comment, with no behaviour of its own; other code fills
 * and reads the fields.
 */
package com.prinomex.bean;

/**
 * 共享诊跟评论对象
 */
public class ShareVoiceComment {
    public String
            Image;//评论人头像
    public String
            Title;//评论人名称
    public long
            ID;//评论人ID
    public String
            Comment;//内容
    public long
            Voice_id;
    public long
            Group_id;//评论人群组ID
}
