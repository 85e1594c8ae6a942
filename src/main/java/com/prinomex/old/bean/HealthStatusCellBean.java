/*
 * One cell of a health-status row: a TextView inflated from item_health_status with the given
 * text, plus the pixel width that HealthStatusRowBean divides by the screen width to set
 * layoutWeight.
 */
package com.prinomex.old.bean;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import com.prinomex.R;

@SuppressLint("InflateParams")
public class HealthStatusCellBean {
    public float layoutWeight;
    public String text;
    private float keywordWidth;
    private TextView cell;
    Context context;
    
    public HealthStatusCellBean(Context context, String cellText, float keywordWidth) {
        this.keywordWidth = keywordWidth;
        this.cell = (TextView) LayoutInflater.from(context).inflate(R.layout.item_health_status, null);
        cell.setText(cellText);
    }
    
    public float getTextPxWidth() {
        return keywordWidth;
    }
    
    public TextView getCell() {
        return cell;
    }
}
