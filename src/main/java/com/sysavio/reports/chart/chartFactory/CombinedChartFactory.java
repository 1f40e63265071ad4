/*
 * Builds a JFreeChart from a combined plot described in a Spring bean file, without running any
 * SQL. The constructor reads the chartAttribute and combinedPlotAttribute beans. createChart asks
 * the combined bean for its plot and applies the title, legend flag and background.
 * getDrawableRenderer wraps the result for JasperReports.
 */
package com.sysavio.reports.chart.chartFactory;

import com.sysavio.reports.chart.common.ChartAttribute;
import com.sysavio.reports.chart.plot.CombinedPlotAttribute;

import net.sf.jasperreports.engine.JRRenderable;
import net.sf.jasperreports.renderers.JCommonDrawableRenderer;

import org.jfree.chart.ChartFrame;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Plot;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * 创建jfreechart图元素图
 * 
 */
public class CombinedChartFactory {

	private ChartAttribute chartAttribute = null;

	private CombinedPlotAttribute combinedPlotAttribute = null;

	public CombinedChartFactory(String chartAttrFileName) {
		// Both bean names must exist in the file, otherwise getBean throws and the factory is not
		// created.
		FileSystemXmlApplicationContext ctx = new FileSystemXmlApplicationContext(
				chartAttrFileName);
		setChartAttribute((ChartAttribute) ctx.getBean("chartAttribute"));

		setCombinedPlotAttribute((CombinedPlotAttribute) ctx
				.getBean("combinedPlotAttribute"));
	}

	/**
	 * 获得绘制JRRenderable的绘制
	 */
	public JRRenderable getDrawableRenderer() {
		JFreeChart chart = createChart();
		return new JCommonDrawableRenderer(chart);
	}

	public JFreeChart createChart() {
		// The plot comes from getPlotInstance rather than the bean itself, so how it is assembled
		// is decided by the combined plot bean.
		Plot plot = getCombinedPlotAttribute().getPlotInstance();
		String title = chartAttribute.getTitle();
		boolean legend = chartAttribute.getLegendVisible();

		// The title font is always JFreeChart's default, and only the title text is configurable.
		JFreeChart chart = new JFreeChart(title,
				JFreeChart.DEFAULT_TITLE_FONT, plot, legend);
		chart.setBackgroundPaint(chartAttribute.getBackgroundPaint());
		return chart;
	}

	public ChartAttribute getChartAttribute() {
		return chartAttribute;
	}

	public void setChartAttribute(ChartAttribute chartAttribute) {
		this.chartAttribute = chartAttribute;
	}

	public CombinedPlotAttribute getCombinedPlotAttribute() {
		return combinedPlotAttribute;
	}

	public void setCombinedPlotAttribute(
			CombinedPlotAttribute combinedPlotAttribute) {
		this.combinedPlotAttribute = combinedPlotAttribute;
	}

	public static void main(String[] args) {
		CombinedChartFactory factory = new CombinedChartFactory(
				"D:/Program Files/eclipse/workplace/reports_server/WebRoot/charts/asserts_combinedChart.xml");
		JFreeChart chart = factory.createChart();
		ChartFrame frame = new ChartFrame("test", chart);
		frame.pack();
		frame.setVisible(true);
	}

}
