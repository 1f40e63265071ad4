/*
 * Extends PiePlot3D with bean properties that take flags, pattern strings, colour codes and an
 * angle from configuration. Each setter applies its value to the inherited pie settings at once.
 * The fields' initial values are only recorded, so the plot changes only through these setters.
 */
package com.sysavio.reports.chart.plot;

import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.plot.PiePlot3D;
import org.jfree.chart.urls.StandardPieURLGenerator;
import org.jfree.data.general.PieDataset;

public class PiePlot3DAttribute extends PiePlot3D{
	
	private String backgroundPaintAttr = "#ffffff";
	
	private boolean tooltipsVisible_attr = true;	
	
	private boolean urlsVisible_attr = false;
	
	private boolean ignoreZeroValues_attr = false;
	
	private boolean ignoreNullValues_attr = false;
	
	private String labelGeneratorStr = "{0}={1}";
	
	private String legendLabelGeneratorStr = "{0}";
	
	private String[] sectionPaintStrArray = null;
	
	private double startAngle_attr = 90.00;
	
	public PiePlot3DAttribute(PieDataset dataset){		
		super(dataset);
	}

	public boolean getTooltipsVisible_attr() {
		return tooltipsVisible_attr;
	}

	/**
	 * Only true changes the plot: it installs a tooltip generator with the pattern "{0} = {1}",
	 * section key then value. False just records the flag.
	 */
	public void setTooltipsVisible_attr(boolean tooltipsVisible_attr) {
		this.tooltipsVisible_attr = tooltipsVisible_attr;
		if(tooltipsVisible_attr){
			this.setToolTipGenerator(new StandardPieToolTipGenerator("{0} = {1}"));
		}
	}

	public boolean getUrlsVisible_attr() {
		return urlsVisible_attr;
	}

	/**
	 * Only true installs a StandardPieURLGenerator; false leaves the plot's URL generator as it
	 * was.
	 */
	public void setUrlsVisible_attr(boolean urlsVisible_attr) {
		this.urlsVisible_attr = urlsVisible_attr;
		if(getUrlsVisible_attr()){		
			this.setURLGenerator(new StandardPieURLGenerator());
		}
	}

	public String getLabelGeneratorStr() {
		return labelGeneratorStr;
	}

	public void setLabelGeneratorStr(String labelGeneratorStr) {
		this.labelGeneratorStr = labelGeneratorStr;
		// In StandardPieSectionLabelGenerator, {0} is the section key, {1} its value and {2} its
		// percentage. With "{0}={1}", a section A with value 5 is labelled A=5.
		this.setLabelGenerator(new StandardPieSectionLabelGenerator(labelGeneratorStr));
	}

	public String getLegendLabelGeneratorStr() {
		return legendLabelGeneratorStr;
	}

	public void setLegendLabelGeneratorStr(String legendLabelGeneratorStr) {
		this.legendLabelGeneratorStr = legendLabelGeneratorStr;
		// Applies the same placeholder rules to the legend item text instead of the section
		// labels.
		this.setLegendLabelGenerator(new StandardPieSectionLabelGenerator(legendLabelGeneratorStr));
	}
	
	
	public boolean getIgnoreNullValues_attr() {
		return ignoreNullValues_attr;
	}

	public void setIgnoreNullValues_attr(boolean ignoreNullValues_attr) {
		this.ignoreNullValues_attr = ignoreNullValues_attr;
		this.setIgnoreNullValues(ignoreNullValues_attr);
	}

	public boolean getIgnoreZeroValues_attr() {
		return ignoreZeroValues_attr;
	}

	public void setIgnoreZeroValues_attr(boolean ignoreZeroValues_attr) {
		this.ignoreZeroValues_attr = ignoreZeroValues_attr;
		this.setIgnoreZeroValues(ignoreZeroValues_attr);
	}

	public String[] getSectionPaintStrArray() {
		return sectionPaintStrArray;
	}

	/**
	 * Each entry is "index,colour", trimmed and then split at the first comma, so " 2,#00ff00"
	 * paints section 2 with Color.decode("#00ff00"). The colour part is not trimmed again, so a
	 * space after the comma makes decoding fail, and an entry with no comma makes substring throw.
	 * A null array is stored without touching the section paints.
	 */
	public void setSectionPaintStrArray(String[] sectionPaintStrArray) {
		this.sectionPaintStrArray = sectionPaintStrArray;
		if(sectionPaintStrArray!=null){
			for(String sectionPaintStr:sectionPaintStrArray){
				int index = sectionPaintStr.trim().indexOf(",");
				String section = sectionPaintStr.trim().substring(0,index);
				String colorStr = sectionPaintStr.trim().substring(index+1);
				this.setSectionPaint(Integer.parseInt(section), java.awt.Color.decode(colorStr));
			}
		}
		
	}
	
	
	public double getStartAngle_attr() {
		return startAngle_attr;
	}

	/**
	 * The angle is in degrees and goes straight to setStartAngle.
	 */
	public void setStartAngle_attr(double startAngle_attr) {
		this.startAngle_attr = startAngle_attr;
		this.setStartAngle(startAngle_attr);
	}
	

	public String getBackgroundPaintAttr() {
		return backgroundPaintAttr;
	}

	/**
	 * Decoded with Color.decode; invalid text throws NumberFormatException after the field has
	 * already been updated.
	 */
	public void setBackgroundPaintAttr(String backgroundPaintAttr) {
		this.backgroundPaintAttr = backgroundPaintAttr;
		this.setBackgroundPaint(java.awt.Color.decode(backgroundPaintAttr));
	}

}
