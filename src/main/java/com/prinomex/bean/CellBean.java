/*
 * Inflates a TextView from the given layout, shows the IntStringBean's Keyword, tags the view with
 * the bean, and keeps a text pixel width for callers.
 */
package com.prinomex.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

@SuppressLint("InflateParams")
public class CellBean {

    private TextView cell;

    private float textPxWidth;

    public float layoutWeight;

    public String text;

    Context context;

    public CellBean(Context context, IntStringBean bean, float txtPxWidth, int resLayout) {
        this.textPxWidth = txtPxWidth;

        LayoutInflater mInflater = LayoutInflater.from(context);
        // Inflated with no parent, so layout params from the XML root are not applied until the
        // view is added to a parent.
        cell = (TextView) mInflater.inflate(resLayout, null);
        cell.setText(bean.Keyword);
        cell.setTag(bean);
    }

    public float getTextPxWidth() {
        return textPxWidth;
    }

    public TextView getCell() {
        return cell;
    }
}
