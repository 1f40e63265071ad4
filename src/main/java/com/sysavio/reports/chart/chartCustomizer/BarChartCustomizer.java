/*
 * A JasperReports chart customizer that restyles a bar chart after it is built. It adds per-series
 * gradient fills, value labels, a rotated category axis, a legend at the top and title margins. It
 * needs a category plot whose renderer is a BarRenderer; otherwise the cast throws
 * ClassCastException. A missing domain axis, range axis, legend or title is skipped.
 */
package com.sysavio.reports.chart.chartCustomizer;

import java.awt.Color;
import java.awt.GradientPaint;

import net.sf.jasperreports.engine.JRAbstractChartCustomizer;
import net.sf.jasperreports.engine.JRChart;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.chart.title.Title;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleEdge;
import org.jfree.ui.TextAnchor;
import org.jfree.ui.VerticalAlignment;

public class BarChartCustomizer extends JRAbstractChartCustomizer {

	@SuppressWarnings("deprecation")
	@Override
	public void customize(JFreeChart chart, JRChart jasperChart) {

		// This white background is replaced further down by a gradient that runs from white at
		// (0,0) to light grey at (860,435).
		chart.setBackgroundPaint(Color.white);

		BarRenderer renderer = (BarRenderer) chart.getCategoryPlot()
				.getRenderer();

		// Ten two-colour paints are built, one for each series index from 0 to 9. Each starts from
		// a stronger colour and ends in a paler one.
		GradientPaint gpLightBlue = new GradientPaint(0.0f, 0.0f, new Color(
				171, 214, 243), 0.0f, 0.0f, new Color(212, 236, 252));
		GradientPaint gpDarkGreen = new GradientPaint(0.0f, 0.0f, new Color(
				124, 245, 212), 0.0f, 0.0f, new Color(217, 246, 238));
		GradientPaint gpDarkBlue = new GradientPaint(0.0f, 0.0f, new Color(
				135, 184, 245), 0.0f, 0.0f, new Color(206, 224, 245));
		GradientPaint gpLightYello = new GradientPaint(0.0f, 0.0f, new Color(
				255, 234, 152), 0.0f, 0.0f, new Color(255, 246, 210));
		GradientPaint gpLightPink = new GradientPaint(0.0f, 0.0f, new Color(
				255, 212, 227), 0.0f, 0.0f, new Color(239, 246, 245));
		GradientPaint gpDarkPink = new GradientPaint(0.0f, 0.0f, new Color(157,
				161, 244), 0.0f, 0.0f, new Color(221, 222, 244));
		GradientPaint gpLightGreen = new GradientPaint(0.0f, 0.0f, new Color(
				215, 242, 174), 0.0f, 0.0f, new Color(242, 254, 226));
		GradientPaint gpDarkYello = new GradientPaint(0.0f, 0.0f, new Color(
				241, 243, 91), 0.0f, 0.0f, new Color(243, 243, 201));

		GradientPaint gpSeries9 = new GradientPaint(0.0f, 0.0f, new Color(100,
				243, 107), 0.0f, 0.0f, new Color(210, 243, 211));

		GradientPaint gpSeries10 = new GradientPaint(0.0f, 0.0f, new Color(242,
				137, 90), 0.0f, 0.0f, new Color(242, 219, 209));

		// Paints are not given out in the order they were declared: series 1 gets the light green,
		// series 3 the dark pink, and so on. Series 10 and above get no paint from this method.
		renderer.setSeriesPaint(0, gpLightBlue);
		renderer.setSeriesPaint(1, gpLightGreen);
		renderer.setSeriesPaint(2, gpLightYello);
		renderer.setSeriesPaint(3, gpDarkPink);
		renderer.setSeriesPaint(4, gpDarkBlue);
		renderer.setSeriesPaint(5, gpDarkGreen);
		renderer.setSeriesPaint(6, gpLightPink);
		renderer.setSeriesPaint(7, gpDarkYello);
		renderer.setSeriesPaint(8, gpSeries9);
		renderer.setSeriesPaint(9, gpSeries10);

		// Outline colour is set only for the first two series.
		renderer.setSeriesOutlinePaint(0, new Color(96, 130, 166));
		 renderer.setSeriesOutlinePaint(1, new Color(96, 130, 166));

		// Every bar gets an item label from the standard generator. For positive values the label
		// is placed outside the bar at the OUTSIDE1 anchor, with the text anchored at its baseline
		// right.
		renderer.setBaseItemLabelGenerator(new StandardCategoryItemLabelGenerator());
		renderer.setBaseItemLabelsVisible(true);
		renderer.setBasePositiveItemLabelPosition(new ItemLabelPosition(
				ItemLabelAnchor.OUTSIDE1, TextAnchor.BASELINE_RIGHT));

		// 设置背景色
		chart
				.setBackgroundPaint(new GradientPaint(0, 0, new Color(255, 255,
						255), 860, 435, new Color(239, 239, 239)));
		
	
		CategoryPlot plot = chart.getCategoryPlot();

		CategoryAxis axis = plot.getDomainAxis();
		// A chart can lack a domain axis, so these settings are skipped in that case.
		if (axis != null) {
			// Labels sit 2 units off the axis line and are turned up by PI/6, which is 30 degrees.
			// This replaces any rotation set before the customizer ran.
			axis.setCategoryLabelPositionOffset(2);
			// 设置横坐标坐标标示的旋转情况(也可在设计器里面设置)
			axis.setCategoryLabelPositions(CategoryLabelPositions
					.createUpRotationLabelPositions(Math.PI / 6.0));
			// 设置横坐标上各组柱之间的间隔比例
			axis.setCategoryMargin(0.1);
			axis.setAxisLineVisible(true);
		}

		// An upper margin of 0.1 adds a tenth of the data range above the highest value: for data
		// from 0 to 200, the axis ends near 220. After this, the plot background is drawn at 20%
		// opacity and bars are capped at 6% of the available width.
		ValueAxis valueAxis = plot.getRangeAxis();
		if (valueAxis != null) {
			// 设置纵坐标最大值上方留白的比率
			valueAxis.setUpperMargin(0.1);
		}
		// 绘图区背景的透明度
		plot.setBackgroundAlpha(0.2f);

		// 设置条形框最大宽度
		renderer.setMaximumBarWidth(0.06);
		// 柱子的最小长度
		 renderer.setMinimumBarLength(0.0);
		// 同组内各个bar之间的间隔
		renderer.setItemMargin(0.05);

		// 设置 图例的显示

		LegendTitle legend = chart.getLegend();
		// The legend is configured only when the chart has one. It goes to the top with a width of
		// 200, a height of 50 and a 0.1 border on every side.
		if (legend != null) {
			// 图例的部置 顶部
			legend.setPosition(RectangleEdge.TOP);
			// 图例高度
			legend.setHeight(50);
			legend.setWidth(200);

			legend.setBorder(0.1, 0.1, 0.1, 0.1);
			// 设置图例字体
			legend.setItemFont(new java.awt.Font("宋体", java.awt.Font.PLAIN, 11));
			// 图例对齐方式
			legend.setHorizontalAlignment(HorizontalAlignment.CENTER);
			// Centres the legend items both across and down within the legend block.
			legend
					.setVerticalAlignment(VerticalAlignment.CENTER);
		}

		// 主标题边距
		Title title=chart.getTitle();
		// Margins are given as top 5, left 0, bottom 5, right 0, and apply only when the chart has
		// a title.
		if (title != null) {
			title.setMargin(5, 0, 5, 0) ;
		}
		
	}

}
