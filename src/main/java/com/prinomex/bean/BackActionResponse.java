/*
 * Holds a serializable action: type, URL, title, description, class name, width and height.
 */
package com.prinomex.bean;

import java.io.Serializable;

public class BackActionResponse implements Serializable {
    public String Type;
    public String URL;
    public String Title;
    public String Desc;
    public String NClass;
    public int Width;
    public int Height;

}
