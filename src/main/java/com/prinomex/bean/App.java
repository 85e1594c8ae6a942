/*
 * Wraps a single app name.
 */
package com.prinomex.bean;

public class App {
    public String Name;

    public App(String name) {
        Name = name;
    }
}
