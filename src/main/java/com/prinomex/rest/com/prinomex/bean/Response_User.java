/*
 * Fixes the Response wrapper's payload type to the dao User in a concrete class.
 */
package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.Response;
import com.prinomex.dao.User;

public class Response_User extends Response<User>
{
}
