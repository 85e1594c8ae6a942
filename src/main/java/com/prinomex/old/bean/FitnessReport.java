/*
 * Fitness report that folds comments into the detail items of the same date, adds leftover
 * comments as new items, and sorts everything newest first by comparing date strings; the report
 * acts as its own comparator.
 */
package com.prinomex.old.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FitnessReport implements Comparator<FitnessReportItem> {
    public int Max;
    public List<FitnessReportComments> Comment;
    public List<FitnessReportItem> Detail;
    
    /**
     * 把评语合并到同一天的记录项中，没有对应记录项的评语单独生成一项，然后按日期倒序排列
     */
    public void init() {
        boolean commentEmpty = (Comment == null || Comment.isEmpty());
        boolean detailEmpty = (Detail == null || Detail.isEmpty());
        // Runs only if at least one list has entries; when both are null or empty, Detail is left
        // as it is, which may be null.
        if (!commentEmpty || !detailEmpty) {
            List<FitnessReportItem> tmpItems = new ArrayList<FitnessReportItem>();
            for (int i = 0; !commentEmpty && i < Comment.size(); i++) {
                boolean added = false;
                String commentDate = Comment.get(i).Date;
                if (!detailEmpty) {
                    // A comment goes only to the first item with the same date. For example, two
                    // comments c1 and c2 on the date of an item "run" give "run,c1,c2".
                    for (FitnessReportItem item : Detail) {
                        if (item.Date.equals(commentDate)) {
                            if (TextUtils.isEmpty(item.item)) {
                                item.item = Comment.get(i).Description;
                            } else {
                                item.item += "," + Comment.get(i).Description;
                            }
                            added = true;
                            break;
                        }
                    }
                }
                // Unmatched comments become type Z items with 0 minutes. They are held aside, so
                // later comments with the same date still make separate items.
                if (!added) {
                    FitnessReportItem item = new FitnessReportItem();
                    item.Date = commentDate;
                    item.item = Comment.get(i).Description;
                    item.Type = "Z";
                    item.Minutes = 0;
                    tmpItems.add(item);
                }
            }
            if (Detail == null) {
                Detail = new ArrayList<FitnessReportItem>();
            }
            if (!tmpItems.isEmpty()) {
                Detail.addAll(tmpItems);
            }
            Collections.sort(Detail, this);
        }
    }

	@Override
	public int compare(FitnessReportItem object1, FitnessReportItem object2) {
		// The string comparison is reversed; dates sort newest first only when they all share one
		// zero-padded format.
		return object2.Date.compareTo(object1.Date);
	}
}
