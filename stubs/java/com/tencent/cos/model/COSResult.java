// Stand-in for Tencent COS v4's COSResult: the answer's code (0 = success) and message.
package com.tencent.cos.model;

public class COSResult {
    public int code;
    public String msg;
}
