/*
 * Extends the JFreeChart XY plot with string and boolean properties that can be set by name, such
 * as from a bean-style configuration. Each setter stores the raw value in its own field, then
 * converts it and forwards it to the matching inherited XYPlot setting, so each getter returns
 * what was last passed in. Neither constructor applies the field initial values, so the plot keeps
 * its own defaults until a setter is called.
 */
package com.sysavio.reports.chart.plot;

import java.awt.Color;

import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.data.xy.XYDataset;

public class XYPlotAttribute extends XYPlot
{
	/**
	 * Colour strings go through Color.decode, so a value such as #ffffff or 0xffffff is accepted,
	 * and a malformed one throws NumberFormatException before the field's new value reaches the
	 * plot.
	 */
	private String backgroundPaintAttr="#ffffff";
	private String domainGridlinePaintAttr="default";
	private boolean domainGridlinesVisibleAttr=false;
	private String rangeGridlinePaintAttr="default";
	private boolean rangeGridlineVisibleAttr=true;
	
	public XYPlotAttribute()
	{
		super();
	}
	public XYPlotAttribute(XYDataset dataset, ValueAxis domainAxis,ValueAxis rangeAxis, XYItemRenderer renderer)
	{
		super(dataset,domainAxis,rangeAxis,renderer);
	}
	public String getBackgroundPaintAttr()
	{
		return backgroundPaintAttr;
	}
	public void setBackgroundPaintAttr(String backgroundPaintAttr)
	{
		this.backgroundPaintAttr = backgroundPaintAttr;
		this.setBackgroundPaint(Color.decode(backgroundPaintAttr));
	}
	public String getDomainGridlinePaintAttr()
	{
		return domainGridlinePaintAttr;
	}
	public void setDomainGridlinePaintAttr(String domainGridlinePaintAttr)
	{
		this.domainGridlinePaintAttr = domainGridlinePaintAttr;
		// A case-insensitive "default" (so "DEFAULT" too) restores the inherited default gridline
		// paint instead of decoding a colour.
		if("default".equalsIgnoreCase(domainGridlinePaintAttr))
		{
			this.setDomainGridlinePaint(DEFAULT_GRIDLINE_PAINT);
		}
		else
		{
			this.setDomainGridlinePaint(Color.decode(domainGridlinePaintAttr));
		}
	}
	public boolean getDomainGridlinesVisibleAttr()
	{
		return domainGridlinesVisibleAttr;
	}
	public void setDomainGridlinesVisibleAttr(boolean domainGridlinesVisibleAttr)
	{
		this.domainGridlinesVisibleAttr = domainGridlinesVisibleAttr;
		this.setDomainGridlinesVisible(domainGridlinesVisibleAttr);
	}
	public String getRangeGridlinePaintAttr()
	{
		return rangeGridlinePaintAttr;
	}
	public void setRangeGridlinePaintAttr(String rangeGridlinePaintAttr)
	{
		this.rangeGridlinePaintAttr = rangeGridlinePaintAttr;
		if("default".equalsIgnoreCase(rangeGridlinePaintAttr))
		{
			this.setRangeGridlinePaint(DEFAULT_GRIDLINE_PAINT);
		}
		else
		{
			this.setRangeGridlinePaint(Color.decode(rangeGridlinePaintAttr));
		}
	}
	public boolean getRangeGridlineVisibleAttr()
	{
		return rangeGridlineVisibleAttr;
	}
	public void setRangeGridlineVisibleAttr(boolean rangeGridlineVisibleAttr)
	{
		this.rangeGridlineVisibleAttr = rangeGridlineVisibleAttr;
		this.setRangeGridlinesVisible(rangeGridlineVisibleAttr);
	}
}
