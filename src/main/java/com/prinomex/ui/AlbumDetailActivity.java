/*
 * Shows one album's cover, title, play count, announcer and intro, then fills in the announcer's
 * own description once a batch announcer request answers. The album and list data arrive as intent
 * extras and must be set before afterViews runs, because afterViews reads album directly. The
 * right action-bar button opens the album's comments and passes the list data on.
 */
package com.prinomex.ui;

import android.annotation.SuppressLint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.bean.XYQListData;
import com.ximalaya.ting.android.opensdk.datatrasfer.CommonRequest;
import com.ximalaya.ting.android.opensdk.datatrasfer.IDataCallBack;
import com.ximalaya.ting.android.opensdk.model.album.Album;
import com.ximalaya.ting.android.opensdk.model.album.Announcer;
import com.ximalaya.ting.android.opensdk.model.album.AnnouncerListByIds;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@SuppressLint("InflateParams")
@EActivity(R.layout.activity_album_detail)
public class AlbumDetailActivity extends BaseActivity {

    @ViewById ImageView coverView;
    @ViewById TextView titleView;
    @ViewById TextView playCountView;
    @ViewById TextView announcerView;
    @ViewById TextView introView;
    @ViewById TextView announcerIntroView;

    /**
     * Read from the "album" and "xyqListData" extras by AlbumDetailActivity_ before the layout is
     * set, so both are assigned when afterViews first runs if the extras were supplied.
     */
    @Extra Album album;
    @Extra XYQListData listData;


    @AfterViews protected void afterViews() {
        setupActionBar(getString(R.string.album_detail), true, R.drawable.icon_go_album_comment, -1, -1, false);

        Glide.with(this).load(album.getCoverUrlLarge()).into(coverView);
        titleView.setText(album.getAlbumTitle());
        playCountView.setText("播放:" + formatPlayCount(album.getPlayCount()));
        Announcer announcer = album.getAnnouncer();
        // A missing announcer shows a fixed name and also skips the announcer lookup below.
        announcerView.setText("主播:" + (announcer == null ? "未知" : announcer.getNickname()));
        introView.setText(album.getAlbumIntro());
        // This text stays unless the announcer lookup returns at least one announcer.
        announcerIntroView.setText("暂无");

        if (announcer != null) {
            Map<String, String> map=new HashMap<String, String>();
            // Only this one announcer id is requested, so the first entry of the result is the one
            // whose description is shown.
            map.put("ids", String.valueOf(announcer.getAnnouncerId()));
            CommonRequest.getAnnouncersBatch(map, new IDataCallBack<AnnouncerListByIds>() {
                @Override
                public void onSuccess(AnnouncerListByIds announcers) {
                    onAnnouncerResult(announcers);
                }

                public void onAnnouncerResult(AnnouncerListByIds announcers) {
                    dismissProgress();
                    if (announcers != null
                            && announcers.getAnnouncers() != null
                            && !announcers.getAnnouncers().isEmpty()) {
                        announcerIntroView.setText(announcers.getAnnouncers().get(0).getVdesc());
                    }
                }

                @Override
                public void onError(int code, String message) {
                    // On failure the intro text set earlier is left in place.
                    dismissProgress();
                }
            });
        } else {
            progressDialog.dismiss();
        }
    }

    @Override
    public void clickRight(View rightView) {
        super.clickRight(rightView);
        // The comment screen gets the list data this screen received, plus the album id.
        AlbumCommentsActivity_.intent(this).withListData(listData).withAlbumId(album.getId()).start();
    }

    /**
     * Counts below 10000 print as they are, e.g. 9999 gives "9999次". Larger counts are divided by
     * 10000 and rounded half up to one decimal: 123456 gives 12.3456, which rounds to 12.3 and
     * shows "12.3万次". 10000 gives "1.0万次", because the float keeps its .0.
     */
    private String formatPlayCount(long count) {
        if (count < 10000) {
            return count + "次";
        } else {
            return new BigDecimal(String.valueOf(count / 10000.0)).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue() + "万次";
        }
    }

}
