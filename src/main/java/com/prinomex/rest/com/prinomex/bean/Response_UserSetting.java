/*
 * Fixes the Response wrapper's payload type to UserSetting in a concrete class.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.bean.UserSetting;

public class Response_UserSetting extends Response<UserSetting> {
}
