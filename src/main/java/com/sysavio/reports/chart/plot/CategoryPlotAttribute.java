/*
 * Extends CategoryPlot with bean properties that take colour strings, flags and an orientation
 * word from configuration and push each one into the plot's own settings as soon as its setter
 * runs. The initial values of the Attr fields are only recorded. They reach the plot only when the
 * matching setter is called; until then the plot keeps the settings CategoryPlot gives it.
 */
package com.sysavio.reports.chart.plot;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.data.category.CategoryDataset;

/**
 * <p>Description: CategoryPlot属性</p>
 * <p>CategoryPlot has the following mandatory attributes:
 * <br>dataset</br>
 * <br>categoryAxis</br>
 * <br>valueAxis</br>
 * <br>renderer</br></p>
 * <p>CategoryPlot has the following optional attributes（属性有默认值）:  
 * <br>backgroundPaint</br> 
 * <br>DomainGridLinePaint</br>
 * <br>domaingridlinesVisible</br> 
 * <br>rangeGridLinePaint</br> 
 * <br>rangeGridLinesVisible</br> 
 * <br>zeroBaseline attributes</br></p>
 *
 */
public class CategoryPlotAttribute extends CategoryPlot{
	
	private String backgroundPaintAttr = "#ffffff";
	
	private String domainGridlinePaintAttr = "default";
	
	private boolean domainGridlinesVisibleAttr = false;
	
	private String rangeGridlinePaintAttr = "default";
	
	private boolean rangeGridlineVisibleAttr = true;
	
	private String orientationStr ="vertical";

	/**
	 * Creates the plot with no dataset, axes or renderer; these come later through the inherited
	 * setters.
	 */
	public CategoryPlotAttribute(){
		super();
	}
	
	public CategoryPlotAttribute(CategoryDataset jdbcDataset,CategoryAxis categoryAxisAttr, ValueAxis numberAxisAttr,CategoryItemRenderer renderer){
		super(jdbcDataset, categoryAxisAttr, numberAxisAttr, renderer);		
	}
	
	public String getBackgroundPaintAttr() {
		return backgroundPaintAttr;
	}

	public void setBackgroundPaintAttr(String backgroundPaintAttr) {
		this.backgroundPaintAttr = backgroundPaintAttr;
		// Color.decode accepts forms such as "#rrggbb". A malformed value throws
		// NumberFormatException after the text field has already been updated, and the plot
		// background stays as it was.
		this.setBackgroundPaint(java.awt.Color.decode(backgroundPaintAttr));
	}

	public String getDomainGridlinePaintAttr() {
		return domainGridlinePaintAttr;
	}

	public void setDomainGridlinePaintAttr(String domainGridlinePaintAttr) {		
		this.domainGridlinePaintAttr = domainGridlinePaintAttr;
		// The word default, in any letter case, restores CategoryPlot.DEFAULT_GRIDLINE_PAINT; any
		// other text must be a colour code that Color.decode can read.
		if("default".equalsIgnoreCase(domainGridlinePaintAttr)){
			this.setDomainGridlinePaint(CategoryPlot.DEFAULT_GRIDLINE_PAINT);
		}else{			
			this.setDomainGridlinePaint(java.awt.Color.decode(domainGridlinePaintAttr));
		}
	}

	public boolean getDomainGridlinesVisibleAttr() {
		return domainGridlinesVisibleAttr;
	}

	public void setDomainGridlinesVisibleAttr(boolean domainGridlinesVisibleAttr) {
		this.domainGridlinesVisibleAttr = domainGridlinesVisibleAttr;
		this.setDomainGridlinesVisible(domainGridlinesVisibleAttr);
	}

	public String getRangeGridlinePaintAttr() {
		return rangeGridlinePaintAttr;
	}

	public void setRangeGridlinePaintAttr(String rangeGridlinePaintAttr) {
		this.rangeGridlinePaintAttr = rangeGridlinePaintAttr;
		// Follows the same default-or-colour-code rule as the domain gridline paint.
		if("default".equalsIgnoreCase(rangeGridlinePaintAttr)){
			this.setRangeGridlinePaint(CategoryPlot.DEFAULT_GRIDLINE_PAINT);
		}else{			
			this.setRangeGridlinePaint(java.awt.Color.decode(rangeGridlinePaintAttr));
		}
	}

	public boolean getRangeGridlineVisibleAttr() {
		return rangeGridlineVisibleAttr;
	}

	public void setRangeGridlineVisibleAttr(boolean rangeGridlineVisibleAttr) {
		this.rangeGridlineVisibleAttr = rangeGridlineVisibleAttr;	
		// Note that the getter and setter names say Gridline while the inherited plot method says
		// Gridlines.
		this.setRangeGridlinesVisible(rangeGridlineVisibleAttr);
	}

	public String getOrientationStr() {
		return orientationStr;
	}

	public void setOrientationStr(String orientationStr) {
		this.orientationStr = orientationStr;
		// Matching ignores letter case. Any value other than horizontal or vertical is stored but
		// leaves the plot's orientation unchanged, so getOrientationStr can then disagree with
		// getOrientation.
		if("horizontal".equalsIgnoreCase(orientationStr)){
			this.setOrientation(PlotOrientation.HORIZONTAL);
		}else if("vertical".equalsIgnoreCase(orientationStr)){
			this.setOrientation(PlotOrientation.VERTICAL);
		}
	}
	
}
