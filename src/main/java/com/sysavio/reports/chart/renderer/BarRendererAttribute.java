/*
 * Extends the JFreeChart bar renderer with bean-style properties. Each setter stores the raw value
 * and then enables the matching renderer feature: outlines, item labels, tooltips, URLs, series
 * colours and label placement. The boolean setters act only on true, so passing false records the
 * flag without turning the feature off. Values in the field initialisers are not applied to the
 * renderer, and the constructor sets only bar sizing.
 */
package com.sysavio.reports.chart.renderer;

import java.awt.Color;

import org.jfree.chart.labels.ItemLabelAnchor;
import org.jfree.chart.labels.ItemLabelPosition;
import org.jfree.chart.labels.StandardCategoryItemLabelGenerator;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.urls.StandardCategoryURLGenerator;
import org.jfree.ui.TextAnchor;

public class BarRendererAttribute extends BarRenderer 
{
	private boolean barOutlineVisible_attr=true;	
	private boolean itemLabelsVisibile_attr=true;	
	private String[] seriesPaintStrs=null;	
	private boolean tooltipsVisible_attr=true;
	private boolean urlsVisible_attr=false;
	private String orientationStr="vertical";
	
	public BarRendererAttribute()
	{
		super();
		// Caps each bar at 0.1, a tenth of the available space, and sets the minimum drawn length
		// to zero.
		this.setMaximumBarWidth(0.1D);
		this.setMinimumBarLength(0D);
	}
	public boolean getBarOutlineVisible_attr() {return barOutlineVisible_attr;}
	public void setBarOutlineVisible_attr(boolean barOutlineVisible) {
		this.barOutlineVisible_attr = barOutlineVisible;
		if(barOutlineVisible)
		{
			super.setDrawBarOutline(true);
			
		}
	}
	public boolean getItemLabelsVisibile_attr() {return itemLabelsVisibile_attr;}
	public void setItemLabelsVisibile_attr(boolean itemLabelsVisibile) {
		this.itemLabelsVisibile_attr = itemLabelsVisibile;
		if(itemLabelsVisibile)
		{
			// The standard label generator is installed together with visibility, because the
			// renderer draws an item label only when a generator exists to produce its text.
			super.setBaseItemLabelGenerator(
			        new StandardCategoryItemLabelGenerator());
			super.setItemLabelsVisible(true);
		}
	}
	public String[] getSeriesPaintStrs() {return seriesPaintStrs;}
	public void setSeriesPaintStrs(String[] seriesPaintStrs) {
		this.seriesPaintStrs = seriesPaintStrs;
		// Entries read "series,colour". For example, "0,#3366cc" gives comma index 1, serieNum "0"
		// and colour #3366cc for the first series. Blanks around the comma reach parseInt or
		// Color.decode and throw, as does an entry with no comma.
		for(String seriesPaintStr:seriesPaintStrs)
		{
			int index = seriesPaintStr.trim().indexOf(",");
			String serieNum = seriesPaintStr.trim().substring(0,index);
			String colorStr = seriesPaintStr.trim().substring(index+1);
			super.setSeriesPaint(Integer.parseInt(serieNum), Color.decode(colorStr));
		}
	}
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
	/**
	 * horizontal：当图形是水平时候，值在条的中右(正)，中左(负)
	 * vertical：当图形是垂直时，值在条的顶端(正)，底端(负)
	 * 默认是垂直。
	 * @return orientationStr
	 */
	public String getOrientationStr()
	{	
		return orientationStr;
	}
	/**
	 * horizontal:水平
	 * vertical默认:垂直
	 * @param orientationStr
	 */
	public void setOrientationStr(String orientationStr)
	{
		this.orientationStr = orientationStr;
		// Only "horizontal", in any case, switches to side labels. Every other string, or null,
		// gets the vertical placement above and below the bar.
		if("horizontal".equalsIgnoreCase(orientationStr))
		{
			ItemLabelPosition pos = new ItemLabelPosition(ItemLabelAnchor.OUTSIDE3, TextAnchor.CENTER_LEFT);
			setPositiveItemLabelPosition(pos);
			pos = new ItemLabelPosition(ItemLabelAnchor.OUTSIDE9, TextAnchor.CENTER_RIGHT);
			setNegativeItemLabelPosition(pos);
		}
		else
		{
			ItemLabelPosition pos = new ItemLabelPosition(ItemLabelAnchor.OUTSIDE12,TextAnchor.BOTTOM_CENTER);
			setPositiveItemLabelPosition(pos);
			pos = new ItemLabelPosition(ItemLabelAnchor.OUTSIDE6,TextAnchor.TOP_CENTER);
			setNegativeItemLabelPosition(pos);
		}
	}
}
