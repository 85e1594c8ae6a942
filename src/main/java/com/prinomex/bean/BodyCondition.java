/*
 * Public-field holder pairing an ID with age, weight, height and gender values.
 */
package com.prinomex.bean;

public class BodyCondition {
    public long ID;
    public int Age;
    public int Weight;
    public int Height;
    
    public String Gender;
}
