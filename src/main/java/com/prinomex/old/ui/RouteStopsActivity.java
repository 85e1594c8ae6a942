/*
 * Lists the stops of a route result that is kept in the application's attributes map, and posts
 * the chosen stop index as an event before closing. A subclass supplies stationList, adapter and
 * type before resetConfiguration runs.
 */
package com.prinomex.old.ui;

import android.os.Message;
import android.view.MenuItem;
import android.widget.ListView;

import com.baidu.mapapi.search.core.SearchResult;
import com.prinomex.old.CCXApplication;
import com.prinomex.old.base.BaseActivity;
import com.prinomex.old.event.CCXEvent;
import com.prinomex.old.ui.adapter.RouteStopsAdapter;

public class RouteStopsActivity extends BaseActivity {
    ListView stationList;

    RouteStopsAdapter adapter;

    int type;

    void resetConfiguration() {
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle("详情");

        // The result must be stored under "MapRouteLineResult" before this screen opens; the cast
        // fails if another type is stored there.
        SearchResult result = (SearchResult) CCXApplication.getInstance().attributes.get("MapRouteLineResult");
        System.out.println("type is " + type);
        // type controls how the adapter reads the route and stays 0 when no "type" extra was
        // given.
        adapter.setRoute(result, type);
        stationList.setAdapter(adapter);
    }

    void selectStop(final int index) {
        CCXEvent.GeneralEvent event = CCXEvent.GeneralEvent.EVENT_ON_CLICK_ITEM_OF_ROUTE_LINE;
        Message message = Message.obtain();
        // The clicked position is boxed into message.obj for EVENT_ON_CLICK_ITEM_OF_ROUTE_LINE and
        // handed to the event bus; finish then closes the list.
        message.obj = index;
        event.setMessage(message);
        de.greenrobot.event.EventBus.getDefault().d(event);
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
