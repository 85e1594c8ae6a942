/*
 * Shows the steps of the first route line from a map route search as a vertical list, with a
 * direction icon on each step. setRouteResult stores a search result and a type code. A code of 3
 * is read as walking, 2 as transit and any other value as driving, so the result must be the
 * matching subclass or the casts fail. getCount recomputes stepCount, which getView relies on to
 * style the last row, so the list must call getCount before binding rows. Icons are picked by
 * keywords in the raw instruction text, and tags are removed only for the displayed label.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.prinomex.R;
import com.prinomex.util.HtmlUtil;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@SuppressLint("InflateParams")
@EBean
public class RouteLineAdapter extends BaseAdapter {

    @RootContext
    Context context;

    /**
     * Created in initInflater. getView cannot inflate rows until that has run.
     */
    private LayoutInflater inflater;
    private int routeType;
    private SearchResult routeResult;
    /**
     * Step count from the most recent getCount, used by getView to find the last row.
     */
    private int stepCount;

    @AfterInject
    void initInflater() {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The type must match the result's class. A TransitRouteResult passed with type 3 would throw
     * ClassCastException in getCount.
     */
    public void setRouteResult(SearchResult result, int routeType) {
        this.routeResult = result;
        this.routeType = routeType;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (routeResult == null) {
            return 0;
        }
        // Each branch needs at least one route line, because get(0) throws on an empty list.
        stepCount = 0;
        if (routeType == 3) {
            stepCount = ((WalkingRouteResult) routeResult).getRouteLines().get(0).getAllStep().size();
        } else if (routeType == 2) {
            stepCount = ((TransitRouteResult) routeResult).getRouteLines().get(0).getAllStep().size();
        } else {
            stepCount = ((DrivingRouteResult) routeResult).getRouteLines().get(0).getAllStep().size();
        }
        return stepCount;
    }

    @Override
    public Object getItem(int position) {
        if (routeType == 3) {
            // Returns the raw step object of whatever class the route type implies.
            return ((WalkingRouteResult) routeResult).getRouteLines().get(0).getAllStep().get(position);
        } else if (routeType == 2) {
            return ((TransitRouteResult) routeResult).getRouteLines().get(0).getAllStep().get(position);
        } else {
            return ((DrivingRouteResult) routeResult).getRouteLines().get(0).getAllStep().get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_route_line, parent, false);
        }
        // Child views are looked up through ViewCache.findCachedView instead of a holder class.
        TextView routeInfo = (TextView) ViewCache.findCachedView(convertView,
                R.id.item_name);
        View topPlaceholder = ViewCache.findCachedView(convertView,
                R.id.place_holder_top); //是否显示顶部line
        View bottomPlaceholder = ViewCache.findCachedView(convertView,
                R.id.place_holder_bottom);
        // Example with 4 steps: row 0 shows the top placeholder, and row 3 shows the bottom
        // placeholder and hides the connecting line. Rows 1 and 2 show only the line.
        topPlaceholder.setVisibility(position == 0 ? View.VISIBLE : View.INVISIBLE);
        bottomPlaceholder.setVisibility(position == stepCount - 1 ? View.VISIBLE : View.INVISIBLE);
        ViewCache.findCachedView(convertView,
                R.id.line).setVisibility(position == stepCount - 1 ? View.GONE : View.VISIBLE);

        ImageView arrow = (ImageView) ViewCache.findCachedView(convertView, R.id.arrow);
        String instructions;
        // Stays null for walking and driving routes, which sends them to turnIconFor below.
        TransitRouteLine.TransitStep.TransitRouteStepType stepType = null;
        if (routeType == 3) {
            instructions = ((WalkingRouteResult) routeResult).getRouteLines().get(0)
                    .getAllStep().get(position).getInstructions();
        } else if (routeType == 2) {
            TransitRouteLine.TransitStep transitStep = ((TransitRouteResult) routeResult).getRouteLines().get(0).getAllStep().get(position);
            instructions = transitStep.getInstructions();
            stepType = transitStep.getStepType();
        } else {
            instructions = ((DrivingRouteResult) routeResult).getRouteLines().get(0).getAllStep().get(position).getInstructions();
        }


        // A transit step whose type comes back null also falls to turnIconFor.
        if (stepType == null) {
            arrow.setImageResource(turnIconFor(instructions));
        } else {
            arrow.setImageResource(transitIconFor(stepType, instructions));
        }

        // Icon matching above used the unstripped text. Only the displayed label goes through
        // HtmlUtil.delHTMLTag.
        String plainInstructions = HtmlUtil.delHTMLTag(instructions);
        routeInfo.setText(plainInstructions);
        return convertView;
    }

    private int transitIconFor(TransitRouteLine.TransitStep.TransitRouteStepType stepType, String instructions) {
        // The 换乘 keyword is checked before the step type, so even a walking step whose text
        // contains it gets the transform icon. Any type other than walking or bus line gets the
        // subway icon.
        if (instructions.contains("换乘")) {
            return R.drawable.v2_map_icon_transform;
        } else if (stepType == TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING) {
            return R.drawable.v2_map_icon_onfoot;
        } else if (stepType == TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE) {
            return R.drawable.v2_map_icon_bybus;
        } else {
            return R.drawable.v2_map_icon_bysubway;
        }
    }

    private int turnIconFor(String instruction) {
        // The first match wins, so text containing both 右转 and 左转 gets the right-turn icon.
        // Keywords such as 右前方转 do not contain 右转 as a substring, so their branches can still be
        // reached.
        if (instruction.contains("右转")) {
            return R.drawable.baidu_map_nav_turn_right_s;
        } else if (instruction.contains("左转")) {
            return R.drawable.baidu_map_nav_turn_left_s;
        } else if (instruction.contains("调头")) {
            return R.drawable.baidu_map_nav_turn_back_s;
        } else if (instruction.contains("右前方转")) {
            return R.drawable.baidu_map_nav_turn_right_front_s;
        } else if (instruction.contains("左前方转")) {
            return R.drawable.baidu_map_nav_turn_left_front_s;
        } else if (instruction.contains("右后方转")) {
            return R.drawable.baidu_map_nav_turn_right_back_s;
        } else if (instruction.contains("左后方转")) {
            return R.drawable.baidu_map_nav_turn_left_back_s;
        } else if (instruction.contains("靠右")) {
            return R.drawable.baidu_map_nav_turn_right_side_s;
        } else if (instruction.contains("靠中间")) {
            return R.drawable.baidu_map_nav_turn_branch_center_s;
        } else if (instruction.contains("靠左")) {
            return R.drawable.baidu_map_nav_turn_left_side_s;
        } else if (instruction.contains("环岛")) {
            return R.drawable.baidu_map_nav_turn_ring_s;
        } else if (instruction.contains("继续") || instruction.contains("直") || instruction.contains("沿")) {
            return R.drawable.baidu_map_nav_turn_front_s;
        } else {
            return R.drawable.baidu_map_nav_turn_front_s;
        }
    }
}
