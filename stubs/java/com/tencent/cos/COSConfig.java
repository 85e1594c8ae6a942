// Stand-in for Tencent COS v4's COSConfig: the client settings (the region).
package com.tencent.cos;

import com.tencent.cos.common.COSEndPoint;

public class COSConfig {

    private COSEndPoint endPoint;

    public void setEndPoint(COSEndPoint endPoint) {
        this.endPoint = endPoint;
    }

    public COSEndPoint getEndPoint() {
        return endPoint;
    }
}
