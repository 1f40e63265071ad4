/*
 * Extends the JFreeChart XY line-and-shape renderer with bean-style properties for tooltips, URLs
 * and shape fill, storing each raw value before forwarding it. Tooltip and URL generators are
 * installed only when their setter gets true, and false leaves the renderer untouched. Field
 * initial values do not reach the renderer until their setter runs.
 */
package com.sysavio.reports.chart.renderer;

import java.awt.Color;

import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.urls.StandardXYURLGenerator;

public class XYLineAndShapeRendererAttribute extends XYLineAndShapeRenderer{
	
	private boolean tooltipsVisible_attr=true;
	private boolean urlsVisible_attr=false;
	private boolean useFillPaint_attr=false;
	private String baseFillPaint_attr="#ffffff";
	
	
	public boolean getTooltipsVisible_attr() {
		return tooltipsVisible_attr;
	}
	public void setTooltipsVisible_attr(boolean tooltipsVisibleAttr) {
		this.tooltipsVisible_attr = tooltipsVisibleAttr;
		if(this.tooltipsVisible_attr)
		{
			// The time-series tooltip generator formats the x value as a date, so it suits domains
			// that hold time in milliseconds.
			super.setBaseToolTipGenerator(StandardXYToolTipGenerator.getTimeSeriesInstance());
		}
		
	}
	public boolean getUrlsVisible_attr() {
		return urlsVisible_attr;
	}
	public void setUrlsVisible_attr(boolean urlsVisibleAttr) {
		this.urlsVisible_attr = urlsVisibleAttr;
		if(this.urlsVisible_attr)
		{
			super.setURLGenerator(new StandardXYURLGenerator());
		}
	}
	public String getBaseFillPaint_attr() {
		return baseFillPaint_attr;
	}
	public void setBaseFillPaint_attr(String baseFillPaint) {
		this.baseFillPaint_attr = baseFillPaint;
		super.setBaseFillPaint(Color.decode(baseFillPaint));
	}
	public boolean getUseFillPaint_attr() {
		return useFillPaint_attr;
	}
	public void setUseFillPaint_attr(boolean useFillPaint) {
		this.useFillPaint_attr = useFillPaint;
		super.setUseFillPaint(useFillPaint);
	}
}
