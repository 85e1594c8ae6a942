/*
 * Lists the stations of one Baidu map bus line result; each row shows a 1-based number and the
 * station title. AndroidAnnotations injects the context through @RootContext, and initInflater
 * runs after that injection (@AfterInject) because the inflater is built from that context.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.busline.BusLineResult;
import com.prinomex.R;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@SuppressLint("InflateParams")
@EBean
public class BusLineStationAdapter extends BaseAdapter {

    @RootContext
    Context context;

    private LayoutInflater inflater;

    private BusLineResult busLine;

    @Override
    public Object getItem(int position) {
        return getStation(position);
    }

    @AfterInject
    void initInflater() {
        inflater = LayoutInflater.from(context);
    }

    public void setBusLine(BusLineResult busLine) {
        this.busLine = busLine;
        this.notifyDataSetChanged();
    }

    public BusLineResult getBusLine() {
        return this.busLine;
    }

    @Override
    public int getCount() {
        return this.busLine != null && this.busLine.getStations() != null ? this.busLine.getStations()
                .size() : 0;
    }

    /**
     * Throws if no bus line has been set. Callers must stay below getCount, which is 0 in that
     * case.
     */
    public BusLineResult.BusStation getStation(int position) {
        return this.busLine.getStations().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        // Inflates only when no recycled view is passed; the two text views are looked up through
        // ViewCache on every bind.
        if (view == null) {
            view = inflater.inflate(R.layout.item_busline, null);
        }

        TextView itemName = (TextView) ViewCache.findCachedView(view, R.id.item_name);
        TextView no = (TextView) ViewCache.findCachedView(view, R.id.no);

        itemName.setText(busLine.getStations().get(position).getTitle());
        // Numbers are 1-based, so position 0 shows 1.
        no.setText(String.valueOf(position + 1));

        return view;
    }

}
