package com.prinomex.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.Channel;
import com.prinomex.bean.ToolItem;
import com.prinomex.ui.adapter.ChannelAdapter;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Grid of the channels in the ToolItem extra. A tap opens the news list for that channel.
 */
@EActivity(R.layout.activity_choose_course)
public class CourseChannelActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @ViewById
    GridView gridView;

    @Extra
    ToolItem toolItem;

    ChannelAdapter adapter;

    /**
     * toolItem must arrive as the "item" extra; if it is null, reading its name throws.
     */
    @AfterViews
    void afterViews() {
        setupActionBar(toolItem.Name, true, -1, -1, -1, false);

        adapter = new ChannelAdapter(this, toolItem.Channels);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Channel channel = adapter.getChannel(position);
        // sub carries only the parent's Type on to the news screen.
        ToolItem sub = new ToolItem();
        String channelCode = channel.Channel;
        sub.Type = toolItem.Type;
        NewsActivity_.createIntentBuilder(this)
                .withMode(1)
                .withChannel(channelCode)
                .withTitle(channel.Name)
                .withToolItem(sub)
                .start();
    }
}
