// Stand-in for MultipleImageSelect's AlbumSelectActivity: picks up to "limit" images from the
// device's MediaStore and returns them as Image models under "images" (see MediaSelectActivity).
package com.darsh.multipleimageselect.activities;

import android.net.Uri;
import android.provider.MediaStore;

public class AlbumSelectActivity extends MediaSelectActivity {

    @Override
    Uri contentUri() {
        return MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
    }

    @Override
    boolean hasDuration() {
        return false;
    }
}
