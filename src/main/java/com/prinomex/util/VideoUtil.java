/*
 * Helpers for video files: the storage directory path, and a method that reads a video's size and
 * first frame into an Image object.
 */
package com.prinomex.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.prinomex.Constants;
import com.darsh.multipleimageselect.models.Image;

import java.io.File;

public class VideoUtil {
    public static String getTargetPath() {
        // Ends with a separator so that callers can append a file name directly.
        return Constants.StoragePaths.fileDir + File.separator;
    }


    /**
     * The width and height are swapped for 90 or 270 degree rotation, so they describe the video
     * as displayed. Before API 17 the rotation stays "" and nothing is swapped. The fields are
     * assigned only after every read succeeds, so any failure, such as missing size metadata
     * making Integer.valueOf throw, leaves the image unchanged; the retriever is released either
     * way.
     */
    public static void fillSizeInfo(Image image) {
        try {
            String videoFile = image.c;
            MediaMetadataRetriever retr = new MediaMetadataRetriever();
            try {
            retr.setDataSource(videoFile);

            String rotation = "";
            int imageWidth = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int imageHeight = Integer.valueOf(retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
                rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);

            if ("90".equals(rotation) || "270".equals(rotation)) {
                int tmp = imageWidth;
                imageWidth = imageHeight;
                imageHeight = tmp;
            }
            Bitmap bmp = retr.getFrameAtTime(); //得到视频代表帧的bitmap对象
            image.g = bmp;
            image.j = imageWidth;
            image.k = imageHeight;
            } finally {
                retr.release();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
