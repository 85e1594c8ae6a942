/*
 * Wraps a local media path with a string id, a video flag, an ad flag and a length. The static
 * helpers build lists of these entries from plain paths or from a selected video, and one removes
 * ad entries from a list in place. Both list builders return null rather than an empty list when
 * they have nothing to build.
 */
package com.prinomex.bean;

import com.prinomex.Constants;
import com.prinomex.util.PhotoUtil;
import com.darsh.multipleimageselect.models.Image;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.bither.util.NativeUtil;

public class ImageInfo {
    public String path;

    public boolean isVideo;
    public boolean isAD;

    public String uuid;

    public long length;


    public ImageInfo(String path) {
        // A random UUID with its four dashes removed gives a 32-character hex id; the two-argument
        // constructor uses the given file name as the id instead.
        this.uuid = UUID.randomUUID().toString().replace("-", "");
        this.path = path;
    }

    public ImageInfo(String path, String fileName) {
        this.uuid = fileName;
        this.path = path;
    }

    public static ArrayList<ImageInfo> getImagesInfoByPath(List<String> paths) {
        // Null or empty input gives null, not an empty list, so callers must check for null.
        if (paths == null || paths.isEmpty()) {
            return null;
        } else {
            ArrayList<ImageInfo> imagesInfos = new ArrayList<>(paths.size());

            for (String path : paths) {
                imagesInfos.add(new ImageInfo(path));
            }

            return imagesInfos;
        }
    }

    /**
     * On success the list always has two entries, in this order: a still image with isVideo false,
     * then an entry for video.c with isVideo true. It returns null when video or video.g is null
     * or when saving throws IOException.
     */
    public static ArrayList<ImageInfo> getImagesInfoByPVideo(Image video) {
        if (video == null || video.g == null) {
            return null;
        }
        try {
            ArrayList<ImageInfo> imagesInfos = new ArrayList<>();
            String path = PhotoUtil.saveFile(video.g);
            String fileCachePath = Constants.StoragePaths.fileDir + System.currentTimeMillis() + ".jpg";
            // When NativeUtil.a returns true, the file written by saveFile is deleted and the
            // entry points at the timestamp-named cache file; otherwise the saved path is kept.
            if(NativeUtil.a(path,fileCachePath,200)){
                new File(path).delete();
                path  = fileCachePath;
            }
            ImageInfo imageInfo = new ImageInfo(path);
            imageInfo.isVideo = false;
            imagesInfos.add(imageInfo);
            ImageInfo videoInfo = new ImageInfo(video.c);
            videoInfo.isVideo = true;
            imagesInfos.add(videoInfo);
            return imagesInfos;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void removeAd(ArrayList<ImageInfo> images) {
        // Walking from the end means a removal never shifts an item not yet visited; with three
        // items where the last two are ads, index 2 goes first, then index 1.
        for (int i = images.size() - 1; i >= 0; i--) {
            if (images.get(i).isAD) {
                images.remove(i);
            }
        }
    }
}
