// Stand-in for Tencent COS v4's COSEndPoint: the storage region. Uploads go to the backend stand-in
// (see COSClient), so the region is only recorded.
package com.tencent.cos.common;

public enum COSEndPoint {
    COS_SH
}
