/*
 * Builds one of four JFreeChart combined plots from configured parts: a list of subplots, the one
 * axis they share, and a string that names the combined class to build. getPlotInstance reads all
 * three, so each must be set before it is called, and it adds the subplots in list order. The
 * Domain variants share the category or x axis across subplots, and the Range variants share the
 * value axis.
 */
package com.sysavio.reports.chart.plot;

import java.util.List;

import org.jfree.chart.axis.Axis;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.CombinedDomainCategoryPlot;
import org.jfree.chart.plot.CombinedDomainXYPlot;
import org.jfree.chart.plot.CombinedRangeCategoryPlot;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.chart.plot.Plot;
import org.jfree.chart.plot.XYPlot;

/**
 * <p>Description: Combined Plot 属性类</p>
 *
 */
public class CombinedPlotAttribute {

	/**
	 * This is a raw list. Its elements must be CategoryPlots for the Category variants and XYPlots
	 * for the XY variants, or the cast in getPlotInstance throws ClassCastException.
	 */
	private List subplots = null;
	
	/**
	 * Cast to CategoryAxis for CombinedDomainCategoryPlot and to ValueAxis for the other three, so
	 * its type must suit the chosen combination.
	 */
	private Axis sharedAxis = null;
	
	//CombinedDomainCategoryPlot
	//CombinedDomainXYPlot
	//CombinedRangeCategoryPlot
	//CombinedRangeXYPlot
	private String combinedPlotCategoryStr = null;
 	
	/**
	 * 生成对应的组合Plot的instance
	 * @return
	 */
	public Plot getPlotInstance(){
		
		// Stays null when the name is null or matches none of the four class names. Matching
		// ignores case, so combineddomainxyplot selects CombinedDomainXYPlot.
		Plot combinedPlot = null;
		String category = this.getCombinedPlotCategoryStr();
		
		//CombinedDomainCategoryPlot
		if("CombinedDomainCategoryPlot".equalsIgnoreCase(category)){
			CombinedDomainCategoryPlot combinedDomainCategoryPlot = new CombinedDomainCategoryPlot((CategoryAxis)this.sharedAxis);
			// A null subplots list throws NullPointerException here; an empty list gives a
			// combined plot with no subplots.
			for (Object obj:this.getSubplots()){
				CategoryPlot subplot = (CategoryPlot)obj;
				combinedDomainCategoryPlot.add(subplot);
			}
			
			combinedPlot = combinedDomainCategoryPlot;
		
		//CombinedDomainXYPlot	
		}else if("CombinedDomainXYPlot".equalsIgnoreCase(category)){
			CombinedDomainXYPlot combinedDomainXYPlot = new CombinedDomainXYPlot((ValueAxis)this.sharedAxis);
			for (Object obj:this.getSubplots()){
				XYPlot subplot = (XYPlot)obj;
				combinedDomainXYPlot.add(subplot);
			}
			
			combinedPlot = combinedDomainXYPlot;
			
		//CombinedRangeCategoryPlot	
		}else if("CombinedRangeCategoryPlot".equalsIgnoreCase(category)){
			CombinedRangeCategoryPlot combinedRangeCategoryPlot = new CombinedRangeCategoryPlot((ValueAxis)this.sharedAxis);
			for (Object obj:this.getSubplots()){
				CategoryPlot subplot = (CategoryPlot)obj;
				combinedRangeCategoryPlot.add(subplot);
			}
			
			combinedPlot = combinedRangeCategoryPlot;
		
		//CombinedRangeXYPlot			
		}else if("CombinedRangeXYPlot".equalsIgnoreCase(category)){
			CombinedRangeXYPlot combinedRangeXYPlot = new CombinedRangeXYPlot((ValueAxis)this.sharedAxis);
			for (Object obj:this.getSubplots()){
				XYPlot subplot = (XYPlot)obj;
				combinedRangeXYPlot.add(subplot);
			}
			
			combinedPlot = combinedRangeXYPlot;			
		}		
		return combinedPlot;
	}
	
	public Axis getSharedAxis() {
		return sharedAxis;
	}

	public void setSharedAxis(Axis sharedAxis) {
		this.sharedAxis = sharedAxis;
	}

	public List getSubplots() {
		return subplots;
	}

	public void setSubplots(List subplots) {
		this.subplots = subplots;
	}

	public String getCombinedPlotCategoryStr() {
		return combinedPlotCategoryStr;
	}

	public void setCombinedPlotCategoryStr(String combinedPlotCategoryStr) {
		this.combinedPlotCategoryStr = combinedPlotCategoryStr;
	}
	
}
