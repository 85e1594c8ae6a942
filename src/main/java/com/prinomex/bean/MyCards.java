package com.prinomex.bean;

public class MyCards {
    /**
     * Counts of owned cards; an int field left unset stays zero.
     */
    public int Change_name;//用户拥有的改名卡
    public int Resign;//用户拥有的补签卡
    public int Free_flower;//用户拥有的免费鲜花
    public int Doctor_question;//用户身上的让医生回复提醒卡
}
