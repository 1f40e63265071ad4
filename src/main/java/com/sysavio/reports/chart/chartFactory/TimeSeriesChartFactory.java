/*
 * Builds a JFreeChart from two beans read out of a Spring XML file whose path is passed to the
 * constructor. A ChartAttribute supplies the title, legend flag and background, and an
 * XYPlotAttribute is used directly as the plot. getDrawableRenderer hands the chart to
 * JasperReports, and main shows it in a window.
 */
package com.sysavio.reports.chart.chartFactory;

import com.sysavio.reports.chart.common.ChartAttribute;
import com.sysavio.reports.chart.plot.XYPlotAttribute;

import net.sf.jasperreports.engine.JRRenderable;
import net.sf.jasperreports.renderers.JCommonDrawableRenderer;

import org.jfree.chart.ChartFrame;
import org.jfree.chart.JFreeChart;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * <p>Description: 时间序列图表工厂</p>
 *
 */
public class TimeSeriesChartFactory {
	
	private ChartAttribute chartAttribute = null;
	
	private XYPlotAttribute xyPlotAttribute = null;
	
	/**
	 * Loads bean definitions from a file-system path and takes the beans named chartAttribute and
	 * xyPlotAttribute. A missing bean makes Spring throw, and a bean of another type fails the
	 * cast.
	 */
	public TimeSeriesChartFactory(String chartAttrFileName){
		FileSystemXmlApplicationContext ctx = new FileSystemXmlApplicationContext(chartAttrFileName);
		this.setChartAttribute((ChartAttribute)ctx.getBean("chartAttribute"));
		this.setXyPlotAttribute((XYPlotAttribute)ctx.getBean("xyPlotAttribute"));
	}
	
	/**
	 * Builds a new chart on each call and wraps it so a JasperReports image element can draw it.
	 */
	public JRRenderable getDrawableRenderer(){
		
		//得到图表
    	JFreeChart chart = createChart();
    	
    	//得到Drawable
    	return new JCommonDrawableRenderer(chart);
		
	}

	/**
	 * 创建时间序列图表
	 * @return
	 */
	public JFreeChart createChart(){
		
		//得到相对应的ChartAttribute 
		String title = this.chartAttribute.getTitle();
		// Each call wraps the same plot bean, so a change to that plot shows in every chart this
		// factory has made.
		boolean legend = this.chartAttribute.getLegendVisible();
		
		//创建chart
		JFreeChart chart = new JFreeChart(
				title, // title
				JFreeChart.DEFAULT_TITLE_FONT,
				this.getXyPlotAttribute(),
                legend // create legend?
        );
		
		//设置chart的背景颜色
		chart.setBackgroundPaint(this.chartAttribute.getBackgroundPaint());
		
		return chart;
		
	}

	public ChartAttribute getChartAttribute() {
		return chartAttribute;
	}
	public void setChartAttribute(ChartAttribute chartAttribute) {
		this.chartAttribute = chartAttribute;
	}
	public XYPlotAttribute getXyPlotAttribute() {
		return xyPlotAttribute;
	}
	public void setXyPlotAttribute(XYPlotAttribute xyPlotAttribute) {
		this.xyPlotAttribute = xyPlotAttribute;
	}
	
	/**
	 * 测试用
	 *
	 */
	public static void main(String[] args){
		// Builds the chart from a fixed local configuration file and shows it in a ChartFrame;
		// pack sizes the frame to the chart panel before it is made visible.
		TimeSeriesChartFactory factory = new TimeSeriesChartFactory("D:/Program Files/eclipse/workplace/reports_server/WebRoot/charts/test_timeSeriesChart.xml");		
		JFreeChart jfreechart = factory.createChart();
		ChartFrame frame=new ChartFrame("test",jfreechart);	
		frame.pack();          
		frame.setVisible(true);    
	}

}
