// Stand-in for Tencent COS v4's PutObjectRequest: the local file to upload and how.
package com.tencent.cos.model;

import com.tencent.cos.task.listener.IUploadTaskListener;

public class PutObjectRequest extends COSRequest {

    private String srcPath;
    private String insertOnly = "1";
    private boolean sliceFlag;
    private int sliceSize = 1024 * 1024;
    private IUploadTaskListener listener;

    public void setSrcPath(String srcPath) { this.srcPath = srcPath; }
    public String getSrcPath() { return srcPath; }
    /** "1": do not overwrite a file already at the path; "0": overwrite. */
    public void setInsertOnly(String insertOnly) { this.insertOnly = insertOnly; }
    public String getInsertOnly() { return insertOnly; }
    /** Sliced upload sends the file in parts of sliceSize bytes. */
    public void setSliceFlag(boolean sliceFlag) { this.sliceFlag = sliceFlag; }
    public boolean getSliceFlag() { return sliceFlag; }
    public void setSliceSize(int sliceSize) { this.sliceSize = sliceSize; }
    public int getSliceSize() { return sliceSize; }
    public void setListener(IUploadTaskListener listener) { this.listener = listener; }
    public IUploadTaskListener getListener() { return listener; }
}
