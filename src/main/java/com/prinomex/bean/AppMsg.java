/*
 * Pairs a title with an Intent.
 */
package com.prinomex.bean;

import android.content.Intent;

public class AppMsg {
    public Intent intent;

    public String title;

    public AppMsg(String title, Intent intent) {
        this.title = title;
        this.intent = intent;
    }
}
