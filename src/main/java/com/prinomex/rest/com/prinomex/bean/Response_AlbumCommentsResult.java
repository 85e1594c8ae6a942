package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.AlbumCommentsResult;
import com.prinomex.bean.Response;

/**
 * Named subclass pins the payload to AlbumCommentsResult for reflection after erasure.
 */
public class Response_AlbumCommentsResult extends Response<AlbumCommentsResult> {
}
