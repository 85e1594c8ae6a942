// Stand-in for SiliCompressor's video compressor (name as the callers use it). No video encoder is
// used: the source file is returned uncompressed.
package com.iceteck.silicompressorr.videocompression;

import java.net.URISyntaxException;

public class a {

    /**
     * Compresses the video at srcPath into destDir at the given size and bit rate; here the source
     * path itself comes back, untouched.
     */
    public static String a(String srcPath, String destDir, int outWidth, int outHeight, int bitrate) throws URISyntaxException {
        return srcPath;
    }
}
