package com.prinomex.bean;

import android.graphics.Bitmap;

/**
 * An image the user sends: path is the local file being uploaded (firstPath the one picked), uuid
 * ties it to its upload and imageUrl is the uploaded address.
 */
public class ElementRightImage extends QuestionElement {
	public String imageUrl;
	public String path;
	public String firstPath;
	public String uuid;
	public Bitmap bitmap;
}
