/*
 * Holds the joined-group list and drops entries whose Category is 2, walking backwards so removals
 * don't skip items.
 */
package com.prinomex.bean;

import java.util.ArrayList;

public class JoinedGroup {
    public ArrayList<GroupItem> Group_list;


    public void filterNoAnonymousGroup(){
        for (int i = Group_list.size() - 1; i >= 0 ; i--) {
            if (Group_list.get(i).Category == 2){
                Group_list.remove(i);
            }
        }
    }
}
