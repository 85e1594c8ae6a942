package com.prinomex.bean;

/**
 * Reply of getSign; no screen reads it yet.
 */
public class SignResult {
}
