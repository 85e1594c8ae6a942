/*
 * Holds a server pie-chart analysis and turns its items into chart entries. After the fields are
 * filled, init must run: it builds pieData from Piechart, giving each entry a color from a fixed
 * list, and adds each item's Times into the overall Times.
 */
package com.prinomex.bean;

import android.content.Context;

import com.prinomex.R;
import com.prinomex.widget.piechart.TitleValueColorEntity;

import java.util.ArrayList;
import java.util.List;

public class PieChartResponse {

    /**
     * 分析周期
     */
    public int Amount_days;

    /**
     * 总次数
     */
    public int Times = 0;
    
    /**
     * 分析开始日期
     */
    public String Start_date;
    
    /**
     * 分析个数
     */
    public List<PieChartResponseItem> Piechart;
    
    /**
     * 饼图数据
     */
    public List<TitleValueColorEntity> pieData;
    
    /**
     * 根据服务器返回的数据分析出饼图的数据
     */
    public void init(Context context) {
        // When Piechart is null, pieData stays null and Times keeps its current value.
        if (this.Piechart != null) {
            this.pieData = new ArrayList<>();
            // 设置默认的颜色
            int[] array = {R.color.pie_color_1,
                    R.color.pie_color_2,
                    R.color.pie_color_3,
                    R.color.pie_color_4,
                    R.color.pie_color_5};
            for (int i = 0; i < this.Piechart.size(); i++) {
                // Colors repeat every five items. For example, the sixth item (i = 5) gets index 5
                // % 5 = 0, which is the first color again.
                int index = i % array.length;
                PieChartResponseItem pieChartResponseItem = this.Piechart.get(i);
                // Each entry takes its title and value from the server item. The color resource id
                // is resolved to an actual color through the context.
                TitleValueColorEntity titleValueColorEntity = new TitleValueColorEntity(pieChartResponseItem.Title,
                        pieChartResponseItem.Times,
                        context.getResources().getColor(array[index]));
                this.pieData.add(titleValueColorEntity);
                // 计算总次数
                this.Times += pieChartResponseItem.Times;
            }
        }
    }
}
