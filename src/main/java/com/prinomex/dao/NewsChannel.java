/*
 * Plain holder for a channel name plus two nullable Integer values, isSelected and type, with
 * getters and setters and no checks.
 */
package com.prinomex.dao;

public class NewsChannel {

    private String Channel_name;
    /**
     * isSelected is an Integer rather than a boolean, so it can be null, and unboxing a null value
     * throws.
     */
    private Integer isSelected;
    private Integer type;

    public NewsChannel() {
    }

    public NewsChannel(String Channel_name) {
        this.Channel_name = Channel_name;
    }

    public NewsChannel(String Channel_name, Integer isSelected, Integer type) {
        this.Channel_name = Channel_name;
        this.isSelected = isSelected;
        this.type = type;
    }

    public String getChannel_name() {
        return Channel_name;
    }

    public void setChannel_name(String Channel_name) {
        this.Channel_name = Channel_name;
    }

    public Integer getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(Integer isSelected) {
        this.isSelected = isSelected;
    }

    public Integer getType() {
        return type;
    }

    public void setType(Integer type) {
        this.type = type;
    }

}
