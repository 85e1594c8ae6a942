package com.prinomex.rest.com.prinomex.bean;

import com.prinomex.bean.GameScore;
import com.prinomex.bean.Response;

import java.util.ArrayList;

/**
 * Named subclass pins the payload to ArrayList<GameScore> for reflection after erasure.
 */
public class Response_ArrayList_GameScore extends Response<ArrayList<GameScore>> {
}
