// Stand-in for MultipleImageSelect's Image model (field names as the program uses them): one picked
// image or video, handed back by AlbumSelectActivity / VideoSelectActivity under the extra "images".
package com.darsh.multipleimageselect.models;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class Image implements Parcelable {

    /** File path. */
    public String c;
    /** File path (the field name some callers use). */
    public String path;
    /** Video duration in milliseconds, as text. */
    public String e;
    /** Video frame, filled by the program; not parcelled. */
    public Bitmap g;
    /** Set by the program when the user cancelled work on this item. */
    public boolean h;
    /** Set by the program while the item is being processed. */
    public boolean i;
    /** Width and height in pixels. */
    public int j;
    public int k;

    public Image(String path, String duration, int width, int height) {
        this.c = path;
        this.path = path;
        this.e = duration;
        this.j = width;
        this.k = height;
    }

    protected Image(Parcel in) {
        c = in.readString();
        path = in.readString();
        e = in.readString();
        h = in.readByte() != 0;
        i = in.readByte() != 0;
        j = in.readInt();
        k = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(c);
        dest.writeString(path);
        dest.writeString(e);
        dest.writeByte((byte) (h ? 1 : 0));
        dest.writeByte((byte) (i ? 1 : 0));
        dest.writeInt(j);
        dest.writeInt(k);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Image> CREATOR = new Creator<Image>() {
        @Override
        public Image createFromParcel(Parcel in) {
            return new Image(in);
        }

        @Override
        public Image[] newArray(int size) {
            return new Image[size];
        }
    };
}
