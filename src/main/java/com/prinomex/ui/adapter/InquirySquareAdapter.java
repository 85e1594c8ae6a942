/*
 * Feeds a list view of inquiry questions held in an ordered map keyed by string, with a list built
 * from the map's values for lookup by position. prependProblems puts a fresh batch in front of
 * what is already held. It also records the batch's last key, which callers read through
 * getLastKey, and the batch's size, so those first rows are tinted as new. Each row shows title,
 * gender, age, clinic and time, plus a status label only on the current user's own questions. The
 * mark methods change one problem in place by order id and refresh the view; clearProblems empties
 * everything.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.Problem;
import com.prinomex.util.UserUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 问答广场适配器
 *
 */
public class InquirySquareAdapter extends BaseAdapter {
    private Context context;
    /**
     * Empty until a batch is recorded, and clearProblems puts it back to empty.
     */
    private String lastKey = "";// 最后一条消息的key
    /**
     * A prepended batch takes positions 0 to previousCount - 1, so rows below this count are the
     * candidates for the new-message colour.
     */
    private int previousCount;//前一次加载的数量，用来标记新问题的颜色
    // 问题列表
    private LinkedHashMap<String, Problem> problemMap = new LinkedHashMap<String, Problem>();
    /**
     * The map keeps order and drops duplicate keys, and this list mirrors its values so getProblem
     * can index by position; every change to the map must rebuild or clear this list too.
     */
    private List<Problem> problemList = new ArrayList<>();

    private long currentUserId;
    private int normalColor;  //默认颜色
    private int newColor;     //新消息颜色

    public InquirySquareAdapter(Context context) {
        this.context = context;
        // Read once here; rows whose ID equals it show a status label.
        this.currentUserId = UserUtil.getCurrentUserID();
        Resources resources = this.context.getResources();
        normalColor = resources.getColor(R.color.v2_color_1);
        newColor = resources.getColor(R.color.v2_color_new_news);
    }

    /**
     * 在原有问题列表头部添加
     */
    public void prependProblems(LinkedHashMap<String, Problem> newProblems) {

        // A null or empty batch leaves the data untouched, but the view is still notified.
        if (newProblems != null && !newProblems.isEmpty()) {
            //加载数据时纪录最后一条数据的KEY
            recordLastKey(newProblems);

            // The incoming map becomes the new store, with the old entries copied in after the new
            // ones. A key found in both keeps the new batch's position but takes the old value,
            // because LinkedHashMap.putAll replaces values without moving keys: new {a,b} plus old
            // {b,c} gives a,b,c with the old b.
            newProblems.putAll(problemMap);
            problemMap = newProblems;
            // Rebuilt so getProblem positions match the map's order and getCount.
            problemList = new ArrayList<>(problemMap.values());
        }

        notifyDataSetChanged();
    }

    public void clearProblems() {
        lastKey = "";
        problemMap.clear();
        problemList.clear();

        notifyDataSetChanged();
    }

    /**
     * Sets previousCount to the batch size and lastKey to its final key; it expects a non-empty
     * map, which prependProblems checks before calling.
     */
    public void recordLastKey(LinkedHashMap<String, Problem> problemMap) {
        List<String> keyList = new ArrayList<String>(problemMap.keySet());
        previousCount = keyList.size();
        lastKey = keyList.get(previousCount-1);
    }

    public String getLastKey() {
        return lastKey;
    }

    @Override
    public int getCount() {
        // Counted from the map; problemList holds the same entries in the same order.
        return problemMap == null ? 0 : problemMap.size();
    }

    @Override
    public Object getItem(int position) {
        return getProblem(position);
    }

    public Problem getProblem(int position) {
        return problemList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_question, parent, false);
            viewHolder = createViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        Problem problem = getProblem(position);
        viewHolder.titleView.setText(problem.title);
        // Gender "1" shows male, and any other value shows female.
        viewHolder.sexView.setText(problem.gender.equals("1") ? "男" : "女");
        viewHolder.ageView.setText(String.valueOf(problem.age) + "岁");
        viewHolder.sectionView.setText(problem.clinic_name);
        viewHolder.timeView.setText(problem.created_time);
        if (problem.ID == currentUserId) { //自己的问题才显示状态
            viewHolder.statusView.setText(getStatusText(problem));
            viewHolder.statusView.setTextColor(Color.parseColor(getStatusColor(problem)));
            viewHolder.statusView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.statusView.setVisibility(View.GONE);
        }

        // After a batch of 3 is prepended, rows 0 to 2 use the new colour until their
        // itemIsClicked is set, and row 3 onward uses the normal colour. Both branches set a
        // colour because a recycled row keeps its last one.
        if (position < previousCount && !problem.itemIsClicked) { //新的问题或没有阅读的消息，改变消息颜色
            viewHolder.titleView.setTextColor(newColor);
        } else {
            viewHolder.titleView.setTextColor(normalColor);
        }
        return convertView;
    }

    //每个ITEM对应的绑定的数据
    class ViewHolder {
        public TextView titleView; //标题
        public TextView statusView;//状态
        public TextView sexView;   //性别
        public TextView ageView;   //年龄
        public TextView sectionView;//科室
        public TextView timeView;  //创建时间
    }

    private ViewHolder createViewHolder(View view) {
        ViewHolder holder = new ViewHolder();
        holder.titleView = (TextView) view.findViewById(R.id.title);
        holder.statusView = (TextView) view.findViewById(R.id.status);
        holder.sexView = (TextView) view.findViewById(R.id.sex);
        holder.ageView = (TextView) view.findViewById(R.id.age);
        holder.sectionView = (TextView) view.findViewById(R.id.section);
        holder.timeView = (TextView) view.findViewById(R.id.time);
        return holder;
    }

    /**
     * Clearing need_assess turns a closed problem's label into closed rather than awaiting review,
     * unless unread "X" takes precedence. Only the first problem with the order id is changed.
     */
    public void markClosed(String order_id) {
        Problem problem = null;
        for(int i=0; i < problemList.size(); i++) {
            problem = problemList.get(i);
            if(problem.order_id.equals(order_id)) {
                problem.status = "c";
                problem.need_assess = "";
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Changes only a problem with unread "X" or status "n", which then becomes "s" with unread
     * cleared. The view is notified even when nothing matched.
     */
    public void markRead(String order_id) {
        Problem problem = null;
        for(int i=0; i < problemList.size(); i++) {
            problem = problemList.get(i);
            if(problem.order_id.equals(order_id)
                    && ("X".equals(problem.unread) || "n".equals(problem.status))) {
                problem.status = "s";
                problem.unread = "";
                break;
            }
        }
        this.notifyDataSetChanged();
    }

    /**
     * Unread "X" is checked before the status in getStatusText and getStatusColor, so the row then
     * shows the new-reply label in its colour.
     */
    public void markUnread(String order_id) {
        Problem problem = null;
        for(int i=0; i < problemList.size(); i++) {
            problem = problemList.get(i);
            if(problem.order_id.equals(order_id)) {
                problem.unread = "X";
                break;
            }
        }
        this.notifyDataSetChanged();
    }


    /**
     * Checks unread first, then need_assess together with "c", then single status codes; an
     * unknown status yields empty text.
     */
    private String getStatusText(Problem problem) {
        String status = problem.status;
        if ("X".equals(problem.unread))
            return "新回复";
        if ("".equals(problem.need_assess) && "c".equals(status)) {
            return "已关闭";

        } else if ("X".equals(problem.need_assess) && "c".equals(status)) {
            return "待评价";

        } else if ("s".equals(status) || "v".equals(status)) {
            return "已回复";

        } else if ("p".equals(status)) {
            return "系统举报";

        } else if ("d".equals(status)) {
            return "已评价";

        } else if ("n".equals(status)) {
            return "新问题";

        } else if ("a".equals(status)) {
            return "已认领";

        } else {
            return "";
        }
    }

    /**
     * Runs the same checks in the same order as getStatusText so each label pairs with one colour;
     * the returned #RRGGBB strings go to Color.parseColor.
     */
    private String getStatusColor(Problem problem) {
        String status = problem.status;
        if ("X".equals(problem.unread))
            return "#FE1D1C";
        if ("".equals(problem.need_assess) && "c".equals(status)) {
            return "#9C4940";

        } else if ("X".equals(problem.need_assess) && "c".equals(status)) {
            return "#FF6808";

        } else if ("s".equals(status) || "v".equals(status)) {
            return "#0DA921";

        } else if ("p".equals(status)) {
            return "#526A62";

        } else if ("d".equals(status)) {
            return "#5191FD";

        } else if ("n".equals(status)) {
            return "#0080FF";

        } else if ("a".equals(status)) {
            return "#165F98";

        } else {
            return "#9b9997";
        }
    }
}
