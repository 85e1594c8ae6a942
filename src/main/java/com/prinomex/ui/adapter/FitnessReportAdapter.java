/*
 * Feeds a list view with one row per entry in a FitnessReport's Detail list: its date, its item
 * text and its minutes, plus a round progress bar scaled against the report's Max. The context is
 * injected, and initInflater must run before getView because getView needs the inflater. setReport
 * replaces the report, while appendReport merges more Detail entries into it. getLastDate returns
 * the date of the last loaded entry, or tomorrow's date when nothing is loaded.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.FitnessReport;
import com.prinomex.bean.FitnessReportItem;
import com.prinomex.ui.custom.JustifyTextView;
import com.prinomex.ui.custom.RoundProgressBar;
import com.prinomex.util.CCXUtil;

import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
@SuppressLint("InflateParams")
public class FitnessReportAdapter extends BaseAdapter {

    @RootContext
    Context context;

    private LayoutInflater inflater;

    private FitnessReport report;

    @AfterInject
    void initInflater() {
        inflater = LayoutInflater.from(context);
    }

    public void setReport(FitnessReport report) {
        this.report = report;
        notifyDataSetChanged();
    }

    /**
     * A null page is ignored. The first non-null page becomes the report itself, so its Max is
     * kept. Later pages add only their Detail entries, and their own Max is not used.
     */
    public void appendReport(FitnessReport report) {
        if (report == null) {
            return;
        }
        if (this.report == null) {
            this.report = report;
        } else {
            this.report.Detail.addAll(report.Detail);
        }
        notifyDataSetChanged();
    }

    /**
     * Adds one day to now and formats it as yyyy-MM-dd; Calendar.add carries over into the month
     * and year when needed.
     */
    private String defaultDate() {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, 1);
        return CCXUtil.getFormatDate("yyyy-MM-dd", new Date(c.getTimeInMillis()));
    }

    public String getLastDate() {
        if (report != null && report.Detail != null && !report.Detail.isEmpty()) {
            return report.Detail.get(report.Detail.size() - 1).Date;
        }
        return defaultDate();
    }

    @Override
    public int getCount() {
        return report == null || report.Detail == null ? 0 : report.Detail.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_sport_detail_chart, null);
        }
        // ViewCache keeps these views in a SparseArray set as the row's tag, so a recycled row
        // skips findViewById.
        TextView time = ViewCache.findCachedView(convertView, R.id.time);
        TextView min = ViewCache.findCachedView(convertView, R.id.min);
        JustifyTextView title = ViewCache.findCachedView(convertView, R.id.title);
        RoundProgressBar roundProgressBar = ViewCache.findCachedView(convertView, R.id.roundProgressBar);

        FitnessReportItem item = report.Detail.get(position);
        time.setText(item.Date);
        // A single trailing comma is trimmed, so "run,swim," shows as "run,swim".
        String content = item.item;
        if (content.endsWith(",")) {
            content = content.substring(0, content.length() - 1);
        }
        title.setMText(content);
        // Negative minutes are clamped to zero and written back into the item, so neither the
        // label nor the progress value goes below zero.
        item.Minutes = item.Minutes > 0 ? item.Minutes : 0;
        min.setText(String.valueOf(item.Minutes + "\n分钟"));

        roundProgressBar.textVisible = false;
        roundProgressBar.setMax(report.Max);
        roundProgressBar.setProgress(item.Minutes);
        return convertView;
    }
}
