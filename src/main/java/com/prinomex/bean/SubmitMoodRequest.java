/*
 * Request body for posting a mood with optional pictures. An optional video is described by the
 * nested VideoDetailRequest, which gives its length, size and source flag.
 */
package com.prinomex.bean;

import java.util.List;

public class SubmitMoodRequest {
    public String Comment;
    public long Group_id;
    public long ID;
    public List<String> Pics;
    public VideoDetailRequest Video_detail;

    public static class VideoDetailRequest {
        public String Original;
        public String Length;
        public int Width;
        public int Height;
    }
}
