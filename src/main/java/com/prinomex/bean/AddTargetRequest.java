/*
 * Plain public-field holder for two IDs plus password and validation strings, with no behavior.
 */
package com.prinomex.bean;

/**
 * 添加跟踪对象的请求参数Bean
 */
public class AddTargetRequest {
    public long ID_f;
    public long ID_t;
    public String Password;
    public String Validation;
}
