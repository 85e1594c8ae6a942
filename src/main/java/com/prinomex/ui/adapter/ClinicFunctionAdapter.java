/*
 * Backs a grid of sixteen fixed clinic departments, each a name, icon and department id built once
 * after the context is set. Rows are inflated at a fixed pixel height, which setItemHeightByCount
 * must supply before the grid first asks for views. Clicks do not go through the grid's own
 * handling. Each row's touch listener shows a pressed look on down, and on up it reports the
 * position to the listener given by setOnItemClickListener.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinomex.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@SuppressLint("InflateParams")
@EBean
public class ClinicFunctionAdapter extends BaseAdapter {

    /**
     * Must be set before initialize runs, because that method reads the display density and
     * populateFunctions reads nothing else from it.
     */
    @RootContext
    Context context;

    private List<FunctionItem> functions;

    /**
     * Pixel padding equal to 5 dp. The pressed state shifts the content by a third of it.
     */
    private int itemPadding;
    /**
     * Row height in pixels, applied only when a row view is first inflated. Recycled rows keep the
     * height they were created with, so it has to be set before the grid lays out its rows.
     */
    private int itemHeight;

    /**
     * Called on touch-up in place of the grid's click handling. It may stay null, in which case
     * taps only change the row's look.
     */
    private AdapterView.OnItemClickListener itemClickListener;

    @AfterInject
    void initialize() {
        // Density 2.0 gives 10 px and density 3.0 gives 15 px.
        itemPadding = (int) (context.getResources().getDisplayMetrics().density * 5);
        functions = new ArrayList<>();
        // The list must exist before populateFunctions appends to it.
        populateFunctions();
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    /**
     * Takes the grid's usable height in pixels and gives each of its six rows a sixth, rounded up,
     * so 952 gives 159.
     */
    public void setItemHeightByCount(int count) {
        int rows = (int) Math.ceil((count / 6D));
        itemHeight = rows;
    }

    public int getItemHeight() {
        return itemHeight;
    }

    @Override
    public int getCount() {
        return functions.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed department id, not the FunctionItem, so anything reading items through
        // the adapter receives an Integer.
        return getDepartmentId(position);
    }

    public Integer getDepartmentId(int position) {
        return functions.get(position).departmentId;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        FunctionViewHolder holder;

        // Only newly inflated views get the selector background, the fixed height and a holder.
        // Recycled views already carry them.
        if (null == convertView) {
            holder = new FunctionViewHolder();
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.item_clinic_function, parent, false);

            holder.imageView = (ImageView) convertView
                    .findViewById(R.id.functionImage);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.functionName);

            convertView
                    .setBackgroundResource(R.drawable.v2_clinic_selector);

            // AbsListView params make the grid honour the fixed height, and MATCH_PARENT width
            // fills the column.
            convertView.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, itemHeight));

            convertView.setTag(holder);
        }

        holder = (FunctionViewHolder) convertView.getTag();

        FunctionItem item = functions.get(position);
        String name = item.name;
        holder.nameView.setText(name);
        holder.imageView.setImageResource(item.iconRes);

        // A new listener is attached on every bind, so the captured position always matches the
        // row's current item.
        convertView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returning true for DOWN consumes the event, so this listener goes on to receive
                // the later MOVE, UP or CANCEL events.
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Pressed look: the content drops by a third of the padding. With 10 px
                        // padding the top becomes 13 and the bottom 7, so the total stays 20.
                        view.setPadding(0, itemPadding + (itemPadding / 3), 0,
                                itemPadding - (itemPadding / 3));
                        view.setBackgroundColor(context.getResources().getColor(
                                R.color.v2_color_11));
                        break;
                    case MotionEvent.ACTION_UP:
                        if (itemClickListener != null) {
                            // The parent argument is null, so listeners must not rely on it. The
                            // id passed is the position.
                            itemClickListener.onItemClick(null, view, position, getItemId(position));
                        }
                    // UP falls through to here after notifying, so both UP and CANCEL restore the
                    // resting padding and white background, and both return false.
                    case MotionEvent.ACTION_CANCEL:
                        view.setPadding(0, itemPadding, 0, itemPadding);

                        view.setBackgroundColor(Color.WHITE);
                        return false;
                    default:
                        break;
                }
                return true;
            }
        });

        return convertView;
    }

    private void populateFunctions() {
        // Three parallel arrays matched by index. They must all have the same length, because the
        // loop runs over the names and indexes the other two.
        int[] functionIds = new int[]{3, 9, 14, 15, 13, 7, 6, 4, 8, 1,
                11, 2, 21, 17, 16, 12};

        String[] functionNames = new String[]{"内科", "外科",
                "耳鼻咽科", "眼科", "口腔颌面", "骨伤科", "营养科", "皮肤性病",
                "男科", "妇科", "肿瘤防治", "儿科", "产科", "精神心理", "整形美容",
                "中医科"};

        int[] iconIds = new int[]{R.drawable.icon_inquiry_neik,
                R.drawable.icon_inquiry_wk, R.drawable.icon_inquiry_ek,
                R.drawable.icon_inquiry_yk, R.drawable.icon_inquiry_kq,
                R.drawable.icon_inquiry_gk, R.drawable.icon_inquiry_yyk,
                R.drawable.icon_inquiry_pfk, R.drawable.icon_inquiry_nk,
                R.drawable.icon_inquiry_fk, R.drawable.icon_inquiry_zlk,
                R.drawable.icon_inquiry_erk, R.drawable.icon_inquiry_ck,
                R.drawable.icon_inquiry_jsxl, R.drawable.icon_inquiry_zxmr,
                R.drawable.icon_inquiry_zyk,};

        for (int i = 0; i < functionNames.length; i++) {
            functions.add(new FunctionItem(functionNames[i], iconIds[i],
                    functionIds[i]));
        }
    }

    /**
     * Caches the two child lookups so a recycled row skips findViewById.
     */
    static class FunctionViewHolder {
        TextView nameView;
        ImageView imageView;
    }

    /**
     * A non-static inner class, so each item keeps a reference to its adapter.
     */
    class FunctionItem {

        String name;
        int iconRes;
        int departmentId;

        public FunctionItem(String name, int iconRes, int departmentId) {
            this.name = name;
            this.iconRes = iconRes;
            this.departmentId = departmentId;
        }
    }
}
