/*
 * Supplies a fixed list of clinic departments to a list view and highlights the one that is
 * selected. The constructor builds the list once and selects its first entry. setSelectedSection
 * moves the highlight and asks for a redraw. For each row, getView compares the row's name with
 * the selected entry's name to choose its background and text colours.
 */
package com.prinomex.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.prinomex.R;
import com.prinomex.bean.IntStringBean;

import java.util.ArrayList;
import java.util.List;

public class ClinicAdapter extends BaseAdapter {
    private Context context;
    public List<IntStringBean> sections;
    private IntStringBean selectedSection;
    public ClinicAdapter(Context context) {
        this.context = context;
        sections = buildSections();
        // Index 0 is the "全部科室" (all departments) entry with id 0, so that row starts out
        // highlighted.
        selectedSection = sections.get(0);
    }

    private List<IntStringBean> buildSections(){
        // ids pair with the names at the same index
        int[] departIds = new int[]{  0,
                 3,
                 9,
                14,
                15,
                12,
                13,
                 7,
                 6,
                 4,
                 8,
                 1,
                11,
                 2,
                21,
                17,
                16};
      String[] departsName = new String[]{   "全部科室","内科","外科", "耳鼻咽科", "眼科",  "中医科", "口腔颌面", "骨伤科","营养科",  "皮肤性病","男科", "妇科",  "肿瘤防治", "儿科",   "产科","精神心理", "整形美容"};
        List<IntStringBean> sections = new ArrayList<>();
        for (int i = 0; i < departsName.length; i++) {
            sections.add(new IntStringBean(departsName[i], departIds[i]));
        }
        return sections;
    }
    @Override
    public int getCount() {
        return sections == null ? 0 : sections.size();
    }

    /**
     * Returns null only when the list is null or empty. Any other out-of-range position throws
     * from List.get.
     */
    public IntStringBean getSection(int position) {
        if (sections == null || sections.size() == 0) return null;
        return sections.get(position);
    }

    @Override
    public Object getItem(int position) {
        return getSection(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setSelectedSection(IntStringBean section) {
        this.selectedSection = section;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {

        if (null == view) {
            view = LayoutInflater.from(context).inflate(R.layout.item_section, null);
        }
        // The root of item_section must be a TextView, because the row view is cast to one
        // directly.
        TextView tv_title = (TextView) view;
        IntStringBean section = sections.get(position);
        // A row is matched by its Keyword text, not by id or reference. Two entries with the same
        // name would both be highlighted.
        if (selectedSection != null && selectedSection.Keyword.equals(section.Keyword)) {
            //选中
            tv_title.setBackgroundResource(R.drawable.v2_news_title_choosen);
            tv_title.setTextColor(context.getResources().getColor(R.color.v2_color_4));
        } else {
            //未选中
            tv_title.setBackgroundColor(context.getResources().getColor(R.color.v2_color_9));
            tv_title.setTextColor(context.getResources().getColor(R.color.v2_color_1));
        }
        tv_title.setText(section.Keyword);
        return tv_title;
    }
}
