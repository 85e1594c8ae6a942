/*
 * Lists points of interest from a Baidu map search. Each row shows the name, phone and address,
 * plus a distance coloured by range and an icon chosen from the search category. Results build up
 * through addPois, which also records that category. init must run first, because getView uses its
 * inflater and bindPoi uses its location helper and number format. Tapping a row opens the bus
 * stops screen for a bus or subway line and route planning for anything else. Transit addresses
 * become per-stop links that also open the bus stops screen.
 */
package com.prinomex.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.prinomex.R;
import com.prinomex.system.LocationHelper;
import com.prinomex.ui.BusStopsActivity_;
import com.prinomex.ui.RoutePlanActivity_;
import com.prinomex.ui.custom.NewJustifyTextView;
import com.prinomex.util.CCXUtil;

import java.text.DecimalFormat;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
@SuppressLint("InflateParams")
public class PoiAdapter extends BaseAdapter {

    @RootContext
    Context context;
    private LayoutInflater inflater;
    private List<PoiInfo> pois;
    private LocationHelper locator;
    private DecimalFormat distanceFormat;
    /**
     * Holds the category from the last addPois call; it applies to every row, including rows added
     * under an earlier category.
     */
    private String category;
    private boolean includeRoute;

    @AfterInject
    void init() {
        inflater = LayoutInflater.from(context);
        locator = LocationHelper.getInstanceAndLocate(false);
        // "#.0" always prints one decimal: 1.5 becomes "1.5" and 800 becomes "800.0".
        distanceFormat = new DecimalFormat("#.0");
    }

    public void setIncludeRoute(boolean includeRoute) {
        this.includeRoute = includeRoute;
    }

    public void clearPois() {
        if (pois != null && !pois.isEmpty()) {
            pois.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * The first call adopts the caller's list object itself, so later addPois and clearPois calls
     * modify that same list. A null first argument leaves pois null, and the next call adopts
     * again.
     */
    public void addPois(List<PoiInfo> pois, String category) {
        this.category = category;
        if (this.pois == null) {
            this.pois = pois;
        } else {
            if (pois != null) {
                this.pois.addAll(pois);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return pois == null ? 0 : pois.size();
    }

    @Override
    public Object getItem(int position) {
        return getPoi(position);
    }

    public PoiInfo getPoi(int position) {
        return pois.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are rebound completely and get a fresh click listener that captures this
        // position's poi.
        View view = convertView != null ? convertView : inflater.inflate(R.layout.item_poi, null);

        PoiInfo poi = pois.get(position);
        bindPoi(view, poi);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (poi.type == PoiInfo.POITYPE.BUS_LINE || poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
                    String busLineName = poi.name;
                    if (busLineName.contains("(")) {
                        busLineName = busLineName.substring(0, busLineName.indexOf("("));
                    }

                    BusStopsActivity_.intent(context).uid(poi.uid).name(busLineName).city(poi.city).start();
                } else {
                    RoutePlanActivity_.intent(context).latitude(Double.valueOf(poi.location.latitude))
                            .longitude(Double.valueOf(poi.location.longitude)).city(poi.city).title(poi.name + "路线")
                            .uid(poi.uid).isPano(poi.isPano).includeRoute(includeRoute).start();
                }
            }
        });
        return view;
    }

    private void bindPoi(View view, PoiInfo poi) {
        double distance = locator.distanceToLocation(poi.location);
        NewJustifyTextView nameView = (NewJustifyTextView) ViewCache.findCachedView(view, R.id.item_name);
        TextView phoneView = (TextView) ViewCache.findCachedView(view, R.id.item_mobile);
        TextView addressView = (TextView) ViewCache.findCachedView(view, R.id.item_address);
        TextView distanceView = (TextView) ViewCache.findCachedView(view, R.id.item_distance);
        View splitV = ViewCache.findCachedView(view, R.id.v_line);
        View splitH = ViewCache.findCachedView(view, R.id.line);
        ImageView icon = (ImageView) ViewCache.findCachedView(view, R.id.icon);

        // Up to 2000 counts as near, up to 15000 as middle and anything beyond as far; getIconRes
        // uses the same bounds. A distance of -1 falls in the near branch.
        if (distance <= 2000) {
            distanceView.setTextColor(context.getResources().getColor(R.color.v2_color_4));
            splitV.setBackgroundResource(R.drawable.v2_split_line_near);
        } else if (distance <= 1500 * 10) {
            distanceView.setTextColor(context.getResources().getColor(R.color.v2_color_7));
            splitV.setBackgroundResource(R.drawable.v2_split_line_middle);
        } else {
            distanceView.setTextColor(context.getResources().getColor(R.color.v2_color_3));
            splitV.setBackgroundResource(R.drawable.v2_split_line_far);
        }

        icon.setImageResource(getIconRes(distance, poi));
        phoneView.setText(poi.phoneNum);

        nameView.setText(poi.name);
        nameView.invalidate();

        // Distances over 1000 are shown in km, others in m. For example, 1500 gives "1.5km", 800
        // gives "800.0m", and exactly 1000 gives "1000.0m" because the test is strictly greater. A
        // distance of -1 gives -0.001, reaches the inner test and hides the view; visibility is
        // reset first because a recycled row may have been hidden.
        double finalDistance = distance / 1000;
        distanceView.setVisibility(View.VISIBLE);
        if (finalDistance > 1) {
            distanceView.setText(distanceFormat.format(finalDistance) + "km");
        } else {
            if (distance == -1) {
                distanceView.setVisibility(View.GONE);
            } else {
                distanceView.setText(distanceFormat.format(distance) + "m");
            }
        }

        // bindVisibility resets the views to visible first; bindAddress may then hide the address
        // and divider of a transit POI that has no address.
        bindVisibility(phoneView, addressView, poi, splitH);
        bindAddress(addressView, poi, splitH);
    }

    private void bindAddress(TextView addressView, PoiInfo poi, View splitH) {
        String content = poi.address;
        // Transit addresses are ";"-separated stops that become links. Other addresses go through
        // CCXUtil.ToDBC with link handling removed, so a row recycled from a transit entry stops
        // handling links.
        if (isTransitPoi(poi)) {
            addressView.setClickable(true);
            if (!TextUtils.isEmpty(content)) {
                addressView.setText(Html.fromHtml(buildAddressLinks(content, poi.city)));
                addressView.setMovementMethod(LinkMovementMethod.getInstance());
                // Html.fromHtml yields URLSpans that would open the href as a URL. The text is
                // copied and stripped of all spans, and each URLSpan's range gets a PoiLinkSpan
                // carrying the same href.
                CharSequence text = addressView.getText();
                if (text instanceof Spannable) {
                    int end = text.length();
                    Spannable sp = (Spannable) addressView.getText();
                    URLSpan[] urlSpans = sp.getSpans(0, end, URLSpan.class);
                    SpannableStringBuilder style = new SpannableStringBuilder(text);
                    style.clearSpans();
                    for (URLSpan urlSpan : urlSpans) {
                        style.setSpan(new PoiLinkSpan(urlSpan.getURL(), context, 0), sp.getSpanStart(urlSpan),
                                sp.getSpanEnd(urlSpan), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    }
                    addressView.setText(style);
                }
            } else {
                addressView.setVisibility(View.GONE);
                splitH.setVisibility(View.GONE);
            }
        } else {
            addressView.setMovementMethod(null);
            addressView.setText(CCXUtil.ToDBC(content));
        }
    }

    private boolean isTransitPoi(PoiInfo poi) {
        return poi.type == PoiInfo.POITYPE.BUS_LINE
                || poi.type == PoiInfo.POITYPE.BUS_STATION
                || poi.type == PoiInfo.POITYPE.SUBWAY_LINE
                || poi.type == PoiInfo.POITYPE.SUBWAY_STATION;
    }

    private void bindVisibility(TextView phoneView, TextView addressView, PoiInfo poi, View splitH) {
        addressView.setVisibility(View.VISIBLE);
        phoneView.setVisibility(View.VISIBLE);
        splitH.setVisibility(View.VISIBLE);
        // Transit POIs hide the phone; other POIs hide it only when they have no phone number.
        if (isTransitPoi(poi)) {
            phoneView.setVisibility(View.GONE);
        } else if (poi.type == PoiInfo.POITYPE.BUS_LINE || poi.type == PoiInfo.POITYPE.SUBWAY_LINE) {
            phoneView.setVisibility(View.GONE);
            addressView.setVisibility(View.GONE);
        } else {
            if (TextUtils.isEmpty(poi.phoneNum)) {
                phoneView.setVisibility(View.GONE);
            }
        }
    }

    private int getIconRes(double distance, PoiInfo poi) {
        // With no category, this returns -1 instead of a drawable id.
        if (TextUtils.isEmpty(category)) {
            return -1;
        }

        PoiInfo.POITYPE type = poi.type;

        // Categories are matched by exact equality against fixed labels. Bus and subway also match
        // by POI type, so a bus line result gets a bus icon under any category.
        boolean isBus = category.equals("公交站") || type == PoiInfo.POITYPE.BUS_LINE;
        boolean isSubway = category.equals("地铁站") || PoiInfo.POITYPE.SUBWAY_LINE == type;
        boolean isBank = category.equals("银行");
        boolean isHospital = category.equals("医院");
        boolean isPharm = category.equals("药店") || category.equals("药房");
        boolean isWc = category.equals("厕所") || category.equals("洗手间") || category.equals("卫生间");
        boolean isPark = category.equals("公园") || category.equals("景区");
        boolean isMarket = category.equals("超市") || category.equals("商场") || category.equals("便利店") || category.equals("购物");

        // Groups are tried in this fixed order, the first match wins, and each group is split by
        // the same near, middle and far bounds. For example, a bank at 5000 gets the bank middle
        // icon, and a POI in no group at 20000 gets the default far icon.
        if (isBus && distance <= 2000) {
            return R.drawable.v2_icon_bus_near;
        }
        if (isBus && distance <= 1500 * 10) {
            return R.drawable.v2_icon_bus_middle;
        }
        if (isBus) {
            return R.drawable.v2_icon_bus_far;
        }

        if (isSubway && distance <= 2000) {
            return R.drawable.v2_icon_subway_near;
        }
        if (isSubway && distance <= 1500 * 10) {
            return R.drawable.v2_icon_subway_middle;
        }
        if (isSubway) {
            return R.drawable.v2_icon_subway_far;
        }

        if (isBank && distance <= 2000) {
            return R.drawable.v2_icon_bank_near;
        }
        if (isBank && distance <= 1500 * 10) {
            return R.drawable.v2_icon_bank_middle;
        }
        if (isBank) {
            return R.drawable.v2_icon_bank_far;
        }

        if (isHospital && distance <= 2000) {
            return R.drawable.v2_icon_hospital_near;
        }
        if (isHospital && distance <= 1500 * 10) {
            return R.drawable.v2_icon_hospital_middle;
        }
        if (isHospital) {
            return R.drawable.v2_icon_hospital_far;
        }

        if (isPharm && distance <= 2000) {
            return R.drawable.v2_icon_pharmacy_near;
        }
        if (isPharm && distance <= 1500 * 10) {
            return R.drawable.v2_icon_pharmacy_middle;
        }
        if (isPharm) {
            return R.drawable.v2_icon_pharmacy_far;
        }

        if (isWc && distance <= 2000) {
            return R.drawable.v2_icon_wc_near;
        }
        if (isWc && distance <= 1500 * 10) {
            return R.drawable.v2_icon_wc_middle;
        }
        if (isWc) {
            return R.drawable.v2_icon_wc_far;
        }

        if (isPark && distance <= 2000) {
            return R.drawable.v2_icon_park_near;
        }
        if (isPark && distance <= 1500 * 10) {
            return R.drawable.v2_icon_park_middle;
        }
        if (isPark) {
            return R.drawable.v2_icon_park_far;
        }

        if (isMarket && distance <= 2000) {
            return R.drawable.v2_icon_shopping_near;
        }
        if (isMarket && distance <= 1500 * 10) {
            return R.drawable.v2_icon_shopping_middle;
        }
        if (isMarket) {
            return R.drawable.v2_icon_shopping_far;
        }

        if (distance <= 2000) {
            return R.drawable.v2_icon_default_near;
        }
        if (distance <= 1500 * 10) {
            return R.drawable.v2_icon_default_middle;
        }

        return R.drawable.v2_icon_default_far;
    }

    // Each stop becomes a link whose href is "city_stop", split again by PoiLinkSpan.
    private String buildAddressLinks(String address, String city) {
        // For example, address "A;B" in city "X" gives two anchors with hrefs "X_A" and "X_B",
        // each followed by the &nbsp&nbsp spacer. Empty pieces, such as the one in "A;;B", are
        // skipped.
        if (TextUtils.isEmpty(address)) {
            return "";
        }

        StringBuffer linkedAddress = new StringBuffer();
        for (String stop : address.split(";")) {
            if (!TextUtils.isEmpty(stop)) {
                linkedAddress.append("<a style=\"color:'#16bded';\" href='" + city + "_" + stop + "'>" + stop + "</a>&nbsp&nbsp");
            }
        }

        return linkedAddress.toString();
    }

    /**
     * Replaces the URL spans from buildAddressLinks, so tapping a stop opens the bus stops screen
     * instead of following the href.
     */
    private static class PoiLinkSpan extends ClickableSpan {

        private String url;
        private Context context;
        private int index;

        PoiLinkSpan(String url, Context context, int index) {
            this.url = url;
            this.context = context;
            this.index = index;
        }

        @Override
        public void onClick(View widget) {
            // The first piece before "_" is the city and the second is the stop name.
            String[] urls = url.split("_");
            BusStopsActivity_.intent(context).city(urls[0]).name(urls[1]).start();
        }
    }
}
