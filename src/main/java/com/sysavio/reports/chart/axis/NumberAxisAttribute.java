/*
 * A 2D number axis configured from strings. Setting the label or the tick-unit source stores the
 * text and applies it to the axis immediately.
 */
package com.sysavio.reports.chart.axis;

import org.jfree.chart.axis.NumberAxis;

public class NumberAxisAttribute   extends NumberAxis{

	private String lable_attr="";

	/**
	 * Holds the text only; the axis keeps JFreeChart's own tick units until setTickUnitSourceStr
	 * is called.
	 */
	private String tickUnitSourceStr="standard";

	public String getTickUnitSourceStr() {
		return tickUnitSourceStr;
	}

	// tickUnitSourceStr 应为standard或者integer，用来规定使用何种TickUnitSource
    //设置standard：使用系统默认了的TickUnitSource，整数、小数都有可能
	//设置integer：一般用在y轴值全为正整数（如端口数量等）的情况
	// ，tickUnit最小为1，而且非常适合大数据范围
	public void setTickUnitSourceStr(String tickUnitSourceStr) {
		this.tickUnitSourceStr = tickUnitSourceStr;
		
		// Only "integer", in any letter case, selects integer units; everything else falls back to
		// standard units. Null input fails here.
		if(this.getTickUnitSourceStr().equalsIgnoreCase("integer"))
		{
		  this.setStandardTickUnits(NumberAxis.createIntegerTickUnits());	
		}
		else
		{
		  this.setStandardTickUnits(NumberAxis.createStandardTickUnits());	
		}
		
	}

	public String getLable_attr() {
		return lable_attr;
	}

	public void setLable_attr(String lable_attr) {
		this.lable_attr = lable_attr;
		this.setLabel(lable_attr);
	}
	
	
	
}
