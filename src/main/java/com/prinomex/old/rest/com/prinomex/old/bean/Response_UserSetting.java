package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.Response;
import com.prinomex.old.bean.UserSetting;

/**
 * Named subclass pins the payload to UserSetting for reflection after erasure.
 */
public class Response_UserSetting extends Response<UserSetting> {
}
