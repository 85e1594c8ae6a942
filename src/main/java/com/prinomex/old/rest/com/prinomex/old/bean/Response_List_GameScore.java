/*
 * Fixes the Response wrapper's payload type to a List of GameScore in a concrete class.
 */
package com.prinomex.old.rest.com.prinomex.old.bean;

import com.prinomex.bean.GameScore;
import com.prinomex.bean.Response;

import java.util.List;

public class Response_List_GameScore extends Response<List<GameScore>> {
}
