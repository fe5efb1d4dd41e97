/*
 * Draws a two-slice pie chart comparing the current plot's area with the rest of a region's area.
 * The constructor stores both areas in the fields, builds the data from them, then configures and
 * fills the given PieChart. The fields must be set first because getPieData and the center text
 * read them.
 */
package com.vallavel.tools;

import android.graphics.Color;
import android.support.v4.content.ContextCompat;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.vallavel.WuLian;
import com.vallavel.wulian.R;

import java.util.ArrayList;

/**
 * 
 * 圆形统计图表类
 *
 */

public class Chart {
	float currentArea=1;// 当前地块面积
	float otherArea=1;// 其他地块面积
	/**
     * 初始化PieChart参数
     *
     * @param block_area  当前地块面积
     * @param region_area 区域总面积
     */
	public Chart(PieChart mChart, float block_area, float region_area) {
		currentArea = block_area;
		// Example: block 3 and region 10 give slices of 3 and 7.
		otherArea = region_area - block_area;
		PieData mPieData = getPieData(2, otherArea);
		showChart(mChart, mPieData);
	}

	private void showChart(PieChart pieChart, PieData pieData) {
		pieChart.setHoleRadius(46f);//设置中间饼的大小
		pieChart.setTransparentCircleRadius(50f);  //设置透明范围为饼图的范围
		pieChart.setDescription("");  //描述
		pieChart.setCenterTextColor(ContextCompat.getColor(WuLian.getInstance(), R.color.text_blue));// 中间文字颜色
		pieChart.setDrawCenterText(true);   // 是否显示中间文字
		// Float concatenation shows, for example, "3.0" above the unit.
		pieChart.setCenterText(currentArea+"\n亩");//设置中间文字
		// 是否绘制饼状图中间的圆   false为镂空效果
		pieChart.setDrawHoleEnabled(true);
		// 是否可以触摸
		pieChart.setTouchEnabled(false);
		// 设置起始角度
		pieChart.setRotationAngle(90);
		// 设置是否可以手动旋转
		pieChart.setRotationEnabled(false);
		pieChart.setUsePercentValues(false);  //设置是否显示百分比    false显示的是实际的数据

		pieChart.setData(pieData);
		pieChart.animateXY(1200, 1200);
	}

	/**
	 * 饼图数据
	 */
	private PieData getPieData(int count, float range) {

		ArrayList<String> xValues = new ArrayList<String>();  //xVals用来表示每个饼块上的内容

		xValues.add("当前地块");

		xValues.add("其他地块");


		ArrayList<Entry> yValues = new ArrayList<Entry>();  //yVals用来表示封装每个饼块的实际数据

		// 饼图数据
		yValues.add(new Entry(currentArea, 0,"%"));
		// Entry indexes 0 and 1 line up with the two labels above and with the two colors added
		// below, in that order.
		yValues.add(new Entry(otherArea, 1,"%"));



//y轴的集合
		PieDataSet pieDataSet = new PieDataSet(yValues,""/*显示在比例图上*/);
		pieDataSet.setSliceSpace(4f); //设置饼块之间的间隔

		ArrayList<Integer> colors = new ArrayList<Integer>();  //colors用来表示每个饼块的颜色

	// 饼图颜色
		colors.add(Color.rgb(114, 188, 223));
		colors.add(Color.rgb(205, 205, 205));

		pieDataSet.setColors(colors);
		// Converts 5 dp to pixels: a densityDpi of 480 gives 5 * 3 = 15 px.
		float px =5 * (WuLian.getInstance().getResources().getDisplayMetrics().densityDpi / 160f);
		pieDataSet.setSelectionShift(px); // 选中态多出的长度

		return new PieData(xValues, pieDataSet);
	}
}
