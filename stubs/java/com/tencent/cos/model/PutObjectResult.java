// Stand-in for Tencent COS v4's PutObjectResult: the uploaded file's URL.
package com.tencent.cos.model;

public class PutObjectResult extends COSResult {
    public String access_url;
}
