/*
 * Shows a swipeable weather page for the user and for each monitor on the user's account, and
 * shares a picture of the shown page. resetConfiguration builds the monitor list with the user's
 * own location added. With only that entry the pager is built at once; otherwise every entry is
 * reverse-geocoded and the pager is built when the last answer arrives. Each page has its own
 * WeatherFragment_ at the same index as its monitor, and selecting a page loads its weather. The
 * share item saves the current page's scroll view as a PNG, then opens the share dialog with that
 * image and the fragment's weather summary.
 */
package com.prinomex.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.prinomex.Constants;
import com.prinomex.R;
import com.prinomex.base.BaseActivity;
import com.prinomex.dao.Monitor;
import com.prinomex.dao.User;
import com.prinomex.system.LocationHelper;
import com.prinomex.ui.custom.SlideLayout;
import com.prinomex.ui.fragment.WeatherFragment;
import com.prinomex.ui.fragment.WeatherFragment_;
import com.prinomex.util.CCXUtil;
import com.prinomex.util.CalendarInfo;
import com.prinomex.util.UserUtil;
import com.prinomex.widget.ToastMaster;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.androidannotations.annotations.UiThread;

public class WeatherActivity extends BaseActivity {

    /**
     * Set from the layout by WeatherActivity_ before resetConfiguration runs.
     */
    protected ViewPager vPager;

    /**
     * Page indicator kept in step with vPager: its page count and selected page come from the
     * pager.
     */
    protected SlideLayout slideLayout;

    private User currentUser;

    /**
     * Captured once per resetConfiguration and passed to every loadWeather call, so all pages use
     * the same instant.
     */
    private CalendarInfo startTime;

    /**
     * One fragment per monitor; index i of this list shows monitors.get(i).
     */
    private ArrayList<WeatherFragment_> fragments;

    /* 监护人 */
    private List<Monitor> monitors;

    /**
     * Non-self monitors keyed by "latitude_longitude"; insertion order decides page order after
     * self, and a second monitor with the same key replaces the first while keeping its slot.
     */
    Map<String, Monitor> monitorCache;

    /**
     * When non-empty, the cached monitor under this key is left out of the rebuilt page list.
     */
    String selectedKey;

    /**
     * Page last selected; saveAndShare and share read it, and it stays null until the first
     * selection.
     */
    WeatherFragment_ currentFragment;

    /**
     * Counts finished reverse-geocode callbacks; atomic so no increment is lost, and the callback
     * that reaches the monitor count triggers the rebuild.
     */
    AtomicInteger finishedCount;

    protected void resetConfiguration() {
        ShareSDK.initSDK(this);
        finishedCount = new AtomicInteger();
        currentUser = UserUtil.getCurrentUser();
        startTime = new CalendarInfo(System.currentTimeMillis());
        monitorCache = new LinkedHashMap<String, Monitor>();
        // Wrapped so single puts and lookups are synchronized; the LinkedHashMap underneath still
        // keeps insertion order.
        monitorCache = Collections.synchronizedMap(monitorCache);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        setTitle(R.string.target_function_weather);
        // Needs currentUser and the fresh counter and cache set above, since reverseGeocode
        // compares against the user and fills both.
        loadMonitors();

        // No network only raises a warning; loading still goes ahead.
        if (!CCXUtil.isNetworkAvailable(this)) {
            ToastMaster.makeText(this, R.string.network_no, Toast.LENGTH_LONG, ToastMaster.TYPE_WARN);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_to_share, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.menu_item_to_share:
                // The progress text is set before saveAndShare, which ends the progress either in
                // share or on failure.
                progressBar.setText(R.string.pull_to_refresh_footer_refreshing_label);
                saveAndShare();
                break;
        }
        // The parent also sees every item, including the two handled here.
        return super.onOptionsItemSelected(item);
    }

    void saveAndShare() {
        FileOutputStream fos = null;
        try {
            // The bitmap is the scroll view's drawing cache; if it is null or no page has been
            // selected, the exception is caught below, the progress is dismissed and nothing is
            // shared.
            final Bitmap bitmap = currentFragment.getScrollView().getDrawingCache();
            fos = new FileOutputStream(Constants.StoragePaths.imageDir + "weather.png");
            // PNG is lossless, so the quality value of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // Closed before share so the file is complete when the dialog reads it; the second
            // close in finally does nothing on an already closed stream.
            fos.close();

            share();
        } catch (Exception e) {
            dismissProgress();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    protected void dismissProgress() {
        progressBar.cancel();
    }

    @UiThread
    void share() {
        // Progress ends before the dialog opens.
        dismissProgress();
        final OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        oks.setTitle("天气分享");
        oks.setText(currentFragment.getWeatherSummary());
        // Same path saveAndShare has just written.
        oks.setImagePath(Constants.StoragePaths.imageDir + "weather.png");
        oks.setSite(getString(R.string.app_name));
        oks.setSiteUrl("http://www.share.example/shou.html");
        oks.setTitleUrl("http://www.share.example/shou.html");
        oks.setUrl("http://www.share.example/shou.html");

        // Adjusts the parameters per target platform, chosen by name; the constant-first equals
        // checks mean a null name matches nothing.
        oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
            @Override
            public void onShare(Platform platform, Platform.ShareParams paramsToShare) {
                if ("Wechat".equals(platform.getName())) {
                    //微信分享的设置
                    paramsToShare.setText("#撼动健康#\n" + currentFragment.getWeatherSummary());
                    paramsToShare.setImagePath(Constants.StoragePaths.imageDir + "weather.png");
                }
                if ("Qzone".equals(platform.getName())) {
                    paramsToShare.setImagePath(Constants.StoragePaths.imageDir + "weather.png");
                }
                if ("WechatMoments".equals(platform.getName())) {
                    //微信朋友圈分享的设置
                    paramsToShare.setImagePath(Constants.StoragePaths.imageDir + "weather.png");
                }
                if ("SinaWeibo".equals(platform.getName())) {
                    // This target is switched to image-only sharing.
                    paramsToShare.setType(Platform.SHARE_IMAGE);
                }
                if ("TencentWeibo".equals(platform.getName())) {
                    // This target gets the launcher icon as image data as well as the saved file
                    // path.
                    paramsToShare.setImageData(((BitmapDrawable) getResources().getDrawable(R.drawable.ic_launcher)).getBitmap());
                    paramsToShare.setImagePath(Constants.StoragePaths.imageDir + "weather.png");
                }
            }
        });
        // 启动分享GUI
        oks.show(this);
    }

    /**
     * Called directly when only self exists, otherwise from refreshMonitors after every geocode
     * has answered.
     */
    private void setupPager() {
        createFragments();
        int size = fragments.size();
        slideLayout.setPageSize(size);
        slideLayout.setUp();
        vPager.setAdapter(new WeatherPagerAdapter());
        vPager.setCurrentItem(0);
        // A limit equal to the page count keeps every page alive once created.
        vPager.setOffscreenPageLimit(size);
        // Registered after setCurrentItem(0), so it does not fire for the first page; the delayed
        // call below loads that one.
        vPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                slideLayout.setSelectedPage(position);
                selectFragment(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Posted on the pager's queue 100 ms later, so page 0 loads without a swipe.
        vPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                selectFragment(0);
            }
        }, 100);
    }

    private void selectFragment(int selected) {
        // The index addresses both fragments and monitors, which setupPager built to the same
        // length.
        currentFragment = fragments.get(selected);
        // Called on every selection, so returning to a page calls loadWeather again.
        currentFragment.loadWeather(startTime, monitors.get(selected));
    }

    /**
     * load monitors
     */
    private void loadMonitors() {
        // Self is appended to this list; with no monitors a fresh empty list is used.
        monitors = UserUtil.getCurrentUser().getMonitor();
        if (monitors == null) {
            monitors = new ArrayList<>();
        }

        createSelfMonitor();
        monitors.add(selfMonitor);

        int size = monitors.size();
        // Only self means no geocoding and the pager is built now; for example two monitors plus
        // self give size 3 and three geocode requests, self included, which is how self gets its
        // name.
        if (size == 1) {
            setupPager();
        } else {
            for (int i = 0; i < size; i++) {
                Monitor monitor = monitors.get(i);
                reverseGeocode(monitor, size);
            }
        }
    }

    private Monitor selfMonitor;

    /**
     * Uses the current user's ID, which the isSelf test in reverseGeocode matches, and the last
     * known location.
     */
    private void createSelfMonitor() {
        selfMonitor = new Monitor();
        User user = UserUtil.getCurrentUser();
        selfMonitor.setID(user.getID());

        BDLocation location = LocationHelper.getInstance(false).getLocation();
        // Stored as strings; reverseGeocode parses them back with Double.valueOf, which yields the
        // same double.
        selfMonitor.setLatitude("" + location.getLatitude());
        selfMonitor.setLongitude("" + location.getLongitude());
    }

    /**
     * Reverse Geocode
     *
     * @param monitor monitor
     */
    private void reverseGeocode(final Monitor monitor, final int size) {
        // Each monitor gets its own geocoder, destroyed in its callback.
        final GeoCoder geoCoder = GeoCoder.newInstance();
        // Self is matched by ID, so it gets the name 我.
        final boolean isSelf = monitor.getID().longValue() == currentUser.getID().longValue();
        // Double.valueOf throws NumberFormatException for a latitude or longitude that is not a
        // number.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(Double.valueOf(monitor.getLatitude()), Double.valueOf(monitor.getLongitude()))));
        geoCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
            @Override
            public void onGetGeoCodeResult(GeoCodeResult result) {

            }

            @Override
            public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
                geoCoder.destroy();
                // All three parts must be present; a null result, address detail or location
                // counts as not found.
                boolean found = result != null && result.getAddressDetail() != null && result.getLocation() != null;
                if (isSelf || found) {
                    // A non-self monitor with no result keeps its old name.
                    monitor.setName(isSelf ? "我" : result.getAddressDetail().street + result.getAddressDetail().streetNumber);
                }
                // The key uses the coordinates returned by the geocoder, or the stored strings when
                // it found none. Self is not cached: refreshMonitors puts it first itself.
                if (!isSelf) {
                    monitorCache.put(found ? result.getLocation().latitude + "_" + result.getLocation().longitude
                            : monitor.getLatitude() + "_" + monitor.getLongitude(), monitor);
                }
                // Only the callback that brings the count to size rebuilds: with size 3, counts 1
                // and 2 do nothing and 3 builds the pager, and if any callback never comes the
                // pager is never built.
                refreshMonitors(finishedCount.incrementAndGet() == size);
            }
        });
    }

    /**
     * 当所有反查结束后刷新界面
     */
    private void refreshMonitors(boolean refresh) {
        if (refresh) {
            // Rebuilt from scratch: self first, then cached monitors in insertion order, so page
            // order follows the order answers arrived rather than the original list, and monitors
            // sharing a key appear once.
            monitors.clear();
            monitors.add(selfMonitor);
            if (!TextUtils.isEmpty(selectedKey) && monitorCache.containsKey(selectedKey)) {
                monitorCache.remove(selectedKey);
            }
            monitors.addAll(monitorCache.values());
            setupPager();
        }
    }

    private void createFragments() {
        fragments = new ArrayList<>();
        // No monitors gives no fragments and a pager with zero pages.
        if (monitors == null || monitors.isEmpty()) {
            return;
        }
        int size = monitors.size();
        for (int i = 0; i < size; i++) {
            // Fragments start without a monitor; selectFragment passes it later through
            // loadWeather.
            WeatherFragment_ fragment = new WeatherFragment_();
            fragments.add(fragment);
        }
    }

    /**
     * Hands the pre-built fragments to the pager; FragmentPagerAdapter asks getItem only for
     * positions it has no fragment for yet.
     */
    class WeatherPagerAdapter extends FragmentPagerAdapter {

        public WeatherPagerAdapter() {
            super(getSupportFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            return getFragment(position);
        }

        @Override
        public int getCount() {
            // Page count follows fragments, one per monitor.
            return fragments.size();
        }

        public WeatherFragment getFragment(int position) {
            return fragments.get(position);
        }
    }
}
