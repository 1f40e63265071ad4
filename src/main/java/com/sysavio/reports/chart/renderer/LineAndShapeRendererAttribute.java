/*
 * Extends the JFreeChart category line-and-shape renderer with bean-style properties for tooltips,
 * URLs and shape fill. Each setter keeps the raw value and then passes it on. The tooltip and URL
 * setters install the standard category generators only when given true, while the fill setters
 * always forward their value.
 */
package com.sysavio.reports.chart.renderer;

import java.awt.Color;

import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.urls.StandardCategoryURLGenerator;

public class LineAndShapeRendererAttribute extends LineAndShapeRenderer{
	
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
			super.setBaseToolTipGenerator(new StandardCategoryToolTipGenerator());
		}
		
	}
	public boolean getUrlsVisible_attr() {
		return urlsVisible_attr;
	}
	public void setUrlsVisible_attr(boolean urlsVisibleAttr) {
		this.urlsVisible_attr = urlsVisibleAttr;
		if(this.urlsVisible_attr)
		{
			super.setBaseItemURLGenerator(new StandardCategoryURLGenerator());
		}
	}
	public String getBaseFillPaint_attr() {
		return baseFillPaint_attr;
	}
	public void setBaseFillPaint_attr(String baseFillPaint) {
		this.baseFillPaint_attr = baseFillPaint;
		// Decoded with Color.decode, so "#ffffff" gives white. The renderer fills shapes with this
		// colour only once use-fill-paint is turned on.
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
