/*
 * A 3D number axis whose label and tick-unit source are chosen by strings. Each setter stores the
 * text and reconfigures the axis at once.
 */
package com.sysavio.reports.chart.axis;

import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberAxis3D;

public class NumberAxis3DAttribute  extends NumberAxis3D{

	private String lable_attr="";
	
	/**
	 * The default is only recorded here; no tick units are installed until the setter is called.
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
		
		// Any value other than "integer", in any letter case, selects the standard units. A null
		// argument throws NullPointerException at this comparison.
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
