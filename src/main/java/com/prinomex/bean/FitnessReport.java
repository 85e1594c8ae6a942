/*
 * Merges day comments into the detail list so each date shows once with its items, then orders
 * Detail newest-first by comparing Date strings. init must run after both lists are filled, and it
 * reuses this object as the Comparator.
 */
package com.prinomex.bean;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FitnessReport implements Comparator<FitnessReportItem> {

    public List<FitnessReportItem> Detail;
    public List<FitnessReportComments> Comment;
    public int Max;

    public void init() {
        boolean emptyComment = Comment == null || Comment.isEmpty();
        boolean emptyDetail = Detail == null || Detail.isEmpty();
        if (emptyComment && emptyDetail) return;

        List<FitnessReportItem> detailToComment = new ArrayList<>();
        for (int i = 0; !emptyComment && i < Comment.size(); i++) {
            FitnessReportComments comment = Comment.get(i);
            String date = comment.Date;
            boolean append = false;
            if (!emptyDetail) {
                for (FitnessReportItem detail : Detail) {
                    // Only the first detail with a matching date takes the comment; several
                    // comments for one date join with commas, e.g. "a" then "b" gives "a,b".
                    if (detail.Date.equals(date)) {
                        detail.item = TextUtils.isEmpty(detail.item) ? Comment.get(i).Description
                                : detail.item + "," + Comment.get(i).Description;
                        append = true;
                        break;
                    }
                }
            }
            // New "Z" items are added only after the loop, so a second unmatched comment with the
            // same date makes another "Z" item rather than joining the first.
            if (!append) {
                FitnessReportItem detail = new FitnessReportItem();
                detail.Date = date;
                detail.item = Comment.get(i).Description;
                detail.Type = "Z";
                detail.Minutes = 0;
                detailToComment.add(detail);
            }
        }
        if (!detailToComment.isEmpty()) {
            if (Detail == null) {
                Detail = new ArrayList<>();
            }
            Detail.addAll(detailToComment);
        }
        Collections.sort(Detail, this);
    }

    @Override
    public int compare(FitnessReportItem one, FitnessReportItem two) {
        String oneStr = one.Date;
        String twoStr = two.Date;
        // Reversed order: "10" sorts before "09", so Date strings need one zero-padded format for
        // newest-first order.
        return twoStr.compareTo(oneStr);
    }
}
