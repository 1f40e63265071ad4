/*
 * Holds chart-level settings that the chart factories read: the title, whether the legend shows,
 * and the background paint. The defaults are an empty title, a visible legend and white.
 */
package com.sysavio.reports.chart.common;

import java.awt.Color;
import java.awt.Paint;

/**
 * <p>Description: Chart属性</p>
 *
 */
public class ChartAttribute {
	
	//标题
	private String title = "";
	
	//是否显示图例
	private boolean legendVisible = true;
	
	private Paint backgroundPaint = Color.white;
	
	/**
	 * Setting this text also decodes it with Color.decode into backgroundPaint, so "#ff0000" gives
	 * red and malformed text throws NumberFormatException. Setting backgroundPaint directly leaves
	 * this string unchanged.
	 */
	private String backgroundPaintStr = "#ffffff";


	public Paint getBackgroundPaint() {
		return backgroundPaint;
	}
	public void setBackgroundPaint(Paint backgroundPaint) {
		this.backgroundPaint = backgroundPaint;
	}
	
	public boolean getLegendVisible() {
		return legendVisible;
	}
	public void setLegendVisible(boolean legendVisible) {
		this.legendVisible = legendVisible;
	}
	
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getBackgroundPaintStr() {
		return backgroundPaintStr;
	}
	public void setBackgroundPaintStr(String backgroundPaintStr) {
		this.backgroundPaintStr = backgroundPaintStr;
		this.setBackgroundPaint(Color.decode(backgroundPaintStr));		
	}
	
	

}
