/*
 * Finds the clickable view under a point on the screen and tests how visible a view is.
 * getViewAtActivity walks the activity's view tree depth first from the decor view, in child
 * order. Only leaf views are tested, by checking their touchables against the point in screen
 * coordinates, and the first match wins.
 */
package com.prinomex.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ViewUtil {

    /**
     * x and y must be screen coordinates, because hits are tested against getLocationOnScreen;
     * null means no clickable leaf contains the point.
     */
    public static View getViewAtActivity(int x,int y,Activity act)
    {
        return findClickableAt(act.getWindow().getDecorView(),x,y);
    }

    /**
     * ViewGroups are never tested themselves, only their descendant leaves, so a clickable
     * container with no clickable leaf under the point is not returned.
     */
    private static  View findClickableAt(View root, int x, int y) {
        if(root instanceof ViewGroup) {
            View clicked = null;
            ViewGroup parent = (ViewGroup) root;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                clicked = findClickableAt(child,x,y);
                if(clicked!=null)
                    return clicked;
            }
            return clicked;
        }
        else
        {
            return findClickableInView(root,x,y);
        }
    }

    private static View findClickableInView(View root,int x,int y)
    {
        View clicked = null;
        ArrayList<View> arrayList =root.getTouchables();
        for (final View lookClick : arrayList) {
            if(isClickableAt(lookClick,x,y)) {
                clicked=lookClick;

                break;
            }
        }
        return clicked;
    }

    /**
     * The bounds are inclusive on all four edges and use the measured size, so a view that has not
     * been measured has zero size and matches only its corner point.
     */
    private static boolean isClickableAt(View clickableView,int x,int y)
    {
        boolean isClickAble=false;
            int location[] = new int[2];
            int realx, realy, realx2, realy2;
            clickableView.getLocationOnScreen(location);
            realx = location[0];
            realy = location[1];
            realx2 = realx + clickableView.getMeasuredWidth();
            realy2 = realy + clickableView.getMeasuredHeight();
            isClickAble= clickableView.isClickable() && y>=realy && y<=realy2 && x>=realx && x<=realx2;
        return isClickAble;
    }

    /**
     * getLocalVisibleRect overwrites rect, so the screen-sized starting values do not affect the
     * result; true means some part of the view is visible.
     */
    public static Boolean checkIsVisible(final Context context, View view) {
        int screenWidth = getScreenMetrics(context).x;
        int screenHeight = getScreenMetrics(context).y;
        Rect rect = new Rect(0, 0, screenWidth, screenHeight);
        int[] location = new int[2];
        view.getLocationInWindow(location);
        if (view.getLocalVisibleRect(rect)) {
            return true;
        } else {

            return false;
        }
    }

    public static Point getScreenMetrics(Context context){
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int w_screen = dm.widthPixels;
        int h_screen = dm.heightPixels;
        return new Point(w_screen, h_screen);
    }
}
