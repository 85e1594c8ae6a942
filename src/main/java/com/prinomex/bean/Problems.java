/*
 * Holds a list of Problem entries and can index them by order_id in list order.
 */
package com.prinomex.bean;

import java.util.LinkedHashMap;
import java.util.List;

public class Problems {


    public List<Problem> problems;

    /**
     * Returns null for a null or empty list. When two problems share an order_id, the later one
     * replaces the value, but the key keeps its first position.
     */
    public LinkedHashMap<String, Problem> toMap(){
        if (problems == null || problems.isEmpty()){
            return null;
        }
        LinkedHashMap<String, Problem> map = new LinkedHashMap<>();
        for (Problem problem : problems) {
            map.put(problem.order_id,problem);
        }
        return map;
    }
}
