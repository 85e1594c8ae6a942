// Stand-in for the Ximalaya open SDK's XimalayaResponse: the common base of the answers of the data calls.
package com.ximalaya.ting.android.opensdk.datatrasfer;

public class XimalayaResponse {
}
