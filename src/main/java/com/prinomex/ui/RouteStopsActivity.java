/*
 * Shows the details of one route that was already computed elsewhere. afterViews takes a
 * SearchResult from the application-wide valueMap, condenses its first route line into a RouteInfo
 * chosen by routeType, and writes duration, stop summary and fee into the header. It then hands
 * the same result to RouteLineAdapter for the station list. Tapping a row posts the row position
 * on the default EventBus and closes the screen, so whoever listens for that event reacts to the
 * choice. Durations are formatted as seconds, distances as metres and fees as whole yuan.
 */
package com.prinomex.ui;

import android.os.Message;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteLine;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.prinomex.CCXApplication;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.event.CCXEvent;
import com.prinomex.ui.adapter.RouteLineAdapter;
import com.prinomex.ui.custom.DashPointView;
import com.prinomex.ui.custom.LinearLayoutForListView;

import de.greenrobot.event.EventBus;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_route_detail)
public class RouteStopsActivity extends BaseActivity{

    @ViewById
    TextView startText;
    @ViewById
    TextView endText;
    @ViewById
    TextView spendTimeText;
    @ViewById
    TextView totalStopText;
    @ViewById
    TextView feeText;
    /**
     * Filled by the adapter set in afterViews; clicks on its rows drive the EventBus post.
     */
    @ViewById
    LinearLayoutForListView stationList;
    @ViewById
    DashPointView dotLine;

    @Bean
    RouteLineAdapter adapter;
    /**
     * Compared against RoutePlanActivity.ROUTE_WALKING and ROUTE_TRANSIT to pick how the
     * SearchResult is cast and summarised; the subclass fills it from the "type" extra.
     */
    @Extra
    int routeType;
    @Extra
    String startStation;
    @Extra
    String endStation;

    /**
     * Stays null when the chosen result has no route lines, in which case the header texts are
     * never set.
     */
    private RouteInfo routeInfo;

    @AfterViews
    void afterViews(){

        setupActionBar("详情", true, -1, -1,-1,false);

        // The result is shared through the application object rather than the intent, so it must
        // be stored under "MapRouteLineResult" before this screen starts.
        SearchResult routeResult = (SearchResult) CCXApplication.getInstance().valueMap.get("MapRouteLineResult");
        if(routeResult == null){
            // Warns with "data error, please try again later", then returns so no view or adapter
            // is touched after finish.
            showWarnToastLong("数据错误，请稍后再试！");
            finish();
            return;
        }
        dotLine.setShowNormal();
        // fillRouteInfo must run first because bindStopInfo reads the routeInfo it builds.
        fillRouteInfo(routeResult);
        bindStopInfo();

        // The adapter is given the result and type before it is attached, so the list renders the
        // route on first layout.
        adapter.setRouteResult(routeResult, routeType);
        stationList.setAdapter(adapter);
        stationList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_ON_CLICK_ITEM_OF_ROUTE_LINE;

                // The row position is boxed into Message.obj; the event object is taken from
                // CCXEvent.GeneralEvent rather than created here, so each click replaces its
                // message before posting.
                Message msg = Message.obtain();
                msg.obj = position;
                event.setMessage(msg);
                EventBus.getDefault().post(event);

                // Closes right after posting; posting does not wait on this screen.
                RouteStopsActivity.this.finish();

            }
        });
    }

    private void bindStopInfo() {
        if(routeInfo == null){
            return;
        }

        // Only visibility depends on the fee; the text below is still set, e.g. "总花费 0元" stays
        // hidden.
        if(!routeInfo.hasFee()){
            feeText.setVisibility(View.GONE);
        }

        startText.setText(startStation);
        endText.setText(endStation);
        spendTimeText.setText(routeInfo.getDurationText());
        totalStopText.setText(routeInfo.getSummary());
        feeText.setText(routeInfo.getFeeText());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen, but the result still comes from the superclass call.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void fillRouteInfo(SearchResult result) {

        // Walking and driving results only yield distance and duration from their first line;
        // stop, vehicle and fee counts stay 0.
        if(routeType == RoutePlanActivity.ROUTE_WALKING){
            WalkingRouteResult walkingResult = (WalkingRouteResult) result;
            if(walkingResult.getRouteLines()!= null && !walkingResult.getRouteLines().isEmpty()) {
                WalkingRouteLine routeLine = walkingResult.getRouteLines().get(0);
                routeInfo = new RouteInfo();
                routeInfo.distance = routeLine.getDistance();
                routeInfo.duration = routeLine.getDuration();

            }
        }else if(routeType == RoutePlanActivity.ROUTE_TRANSIT || result instanceof TransitRouteResult){
            // A TransitRouteResult is summarised as transit even when routeType says otherwise,
            // unless routeType is walking.
            fillTransitInfo((TransitRouteResult) result);
        }else{
            // Any other type falls through to driving; an empty or null line list leaves routeInfo
            // null.
            List<DrivingRouteLine> routeLines = ((DrivingRouteResult) result).getRouteLines();
            if(routeLines!= null && !routeLines.isEmpty()) {
                DrivingRouteLine routeLine = routeLines.get(0);
                routeInfo = new RouteInfo();
                routeInfo.distance = routeLine.getDistance();
                routeInfo.duration = routeLine.getDuration();
            }
        }


    }

    private void fillTransitInfo(TransitRouteResult result) {
        List<TransitRouteLine> routeLines = result.getRouteLines();
        // Only the transit path fills steps; the other paths leave steps null.
        routeInfo = new RouteInfo();
        routeInfo.steps = new ArrayList<>();

        // Only the first transit line is summarised; later lines are shown only through the
        // adapter.
        TransitRouteLine routeLine = routeLines.get(0);
        routeInfo.duration = routeLine.getDuration();
        routeInfo.distance = routeLine.getDistance();

        List<TransitRouteLine.TransitStep> steps = routeLine.getAllStep();
        for(int i=0, len=steps.size(); i<len; i++){
            RouteStep routeStep = new RouteStep();
            TransitRouteLine.TransitStep step = steps.get(i);
            TransitRouteLine.TransitStep.TransitRouteStepType stepType = step.getStepType();

            // step types: 1 walking, 2 bus, 3 subway
            if(TransitRouteLine.TransitStep.TransitRouteStepType.BUSLINE.equals(stepType)){
                // Each bus or subway leg counts as one vehicle; getSummary turns vehicleCount into
                // transfers as vehicleCount minus 1.
                routeInfo.vehicleCount++;
                if(step.getVehicleInfo() != null){
                    routeInfo.stopCount += step.getVehicleInfo().getPassStationNum();
                    routeInfo.totalFee += step.getVehicleInfo().getZonePrice();
                }

                routeStep.stepType = 2;
                routeStep.instructions = step.getInstructions();
            }else if(TransitRouteLine.TransitStep.TransitRouteStepType.SUBWAY.equals(stepType)){
                routeInfo.vehicleCount++;
                routeStep.stepType = 3;
                if(step.getVehicleInfo()!= null){
                    routeInfo.stopCount += step.getVehicleInfo().getPassStationNum();
                    // Subway fare uses the zone price and falls back to the total price only when
                    // the zone price is 0, e.g. zone 0 and total 4 adds 4.
                    int fare = step.getVehicleInfo().getZonePrice();
                    routeInfo.totalFee += fare==0?step.getVehicleInfo().getTotalPrice():fare;
                }

                routeStep.instructions = step.getInstructions();
            }else if(TransitRouteLine.TransitStep.TransitRouteStepType.WAKLING.equals(stepType)){
                routeStep.stepType = 1;
                routeStep.instructions = step.getInstructions();
                // Only walking legs add to walkDistance, which getSummary prefers over total
                // distance.
                routeInfo.walkDistance += step.getDistance();
            }

            // Every step is added, so a leg of another type appears with stepType 0 and null
            // instructions.
            routeInfo.steps.add(routeStep);
        }

    }


    /**
     * Summary of one route line: duration in seconds, distances in metres, fee in whole yuan,
     * stops and vehicles as counts.
     */
    class RouteInfo {
        public int duration;

        public int distance;

        public int stopCount;

        public int vehicleCount;

        public int totalFee;

        public int walkDistance;

        public List<RouteStep> steps;

        /**
         * Seconds map to text, e.g. 45 gives "预计45秒", 150 gives "预计2分钟" with the remainder
         * truncated, 3900 gives "预计1小时5分钟", and 7200 gives "预计2小时".
         */
        public String getDurationText() {
            if(duration < 60){
                return "预计" + duration + "秒";
            }else if(duration >=60 && duration<3600){
                return "预计" + (duration/60) + "分钟";
            }else{
                int hour = duration/3600;
                int min =  (duration%3600)/60;
                if(min == 0){
                    return "预计" + hour+"小时";
                }else{
                    return "预计" + hour+"小时" + min+"分钟";
                }
            }
        }

        /**
         * Under 1000 metres the raw number is shown; otherwise kilometres with at most one
         * decimal, e.g. 1500 gives "1.5公里" and 12345 gives "12.3公里".
         */
        public String formatDistance(int distance) {
            if (distance < 1000) {
                return distance + "米";
            } else {

                DecimalFormat df = new DecimalFormat(".#");
                return df.format(distance / 1000.0) + "公里";
            }
        }

        public String getFeeText() {
            return "总花费 " + totalFee + "元";
        }

        public boolean hasFee() {
            return totalFee > 0;
        }

        /**
         * Parts are added only when non-zero and joined with leading spaces that trim removes.
         * Example: 8 stops, 2 vehicles and 800 m walking give "共8站 换乘1次 步行800米"; a walk-only route
         * of 1500 m gives "总里程1.5公里".
         */
        public String getSummary() {
            String summary = "";
            if(stopCount > 0){
                summary = summary.concat("共").concat(String.valueOf(stopCount)).concat("站");
            }
            if(vehicleCount > 1){
                summary = summary.concat(" 换乘").concat(String.valueOf((vehicleCount-1))).concat("次");
            }

            if(walkDistance > 0){
                summary = summary.concat(" 步行").concat(formatDistance(walkDistance));
            }else if(distance > 0){
                summary = summary.concat(" 总里程").concat(formatDistance(distance));
            }

            return summary.trim();
        }
    }

    /**
     * One leg of a transit route; stepType uses the codes set in fillTransitInfo.
     */
    class RouteStep{
        public int stepType;
        public String instructions;
    }
}
