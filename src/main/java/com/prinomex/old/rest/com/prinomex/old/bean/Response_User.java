package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.old.bean.Response;
import com.prinomex.old.dao.User;

/**
 * Concrete subclass keeps User readable via getGenericSuperclass after erasure.
 */
public class Response_User extends Response<User>
{
}
