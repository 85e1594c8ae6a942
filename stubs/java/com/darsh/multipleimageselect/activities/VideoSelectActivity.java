// Stand-in for the MultipleImageSelect fork's VideoSelectActivity: picks up to "limit" videos from
// the device's MediaStore and returns them as Image models under "images" (see
// MediaSelectActivity).
package com.darsh.multipleimageselect.activities;

import android.net.Uri;
import android.provider.MediaStore;

public class VideoSelectActivity extends MediaSelectActivity {

    @Override
    Uri contentUri() {
        return MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    boolean hasDuration() {
        return true;
    }
}
