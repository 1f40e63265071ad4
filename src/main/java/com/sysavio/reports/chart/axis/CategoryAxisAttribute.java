/*
 * A 2D category axis that takes its label and label rotation as strings. Each setter stores the
 * text and configures the axis immediately.
 */
package com.sysavio.reports.chart.axis;

import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPositions;

public class CategoryAxisAttribute  extends CategoryAxis{

	/**
	 * Mirrors the axis label so it can be read back as the exact string that was set.
	 */
	private String lable_attr="";
	
	//categoryLableAngle范围：standard，down_45，down_90，up_45，up_90,具体角度

	public String categoryLableAngle = "STANDARD";



	public String getCategoryLableAngle() {
		return this.categoryLableAngle;
	}

	//范围可以标准的几个常量，也可以是具体的角度数（负角度为顺时针，正角度为逆时针）	
	public void setCategoryLableAngle(String categoryLableAngle) {

		// Named presets are compared case-insensitively. Each one installs the matching JFreeChart
		// positions and returns, leaving categoryLableAngle unchanged.
		if("STANDARD".equalsIgnoreCase(categoryLableAngle))
		{
			this.setCategoryLabelPositions(CategoryLabelPositions.STANDARD);
			return ;
		}
		
		if("DOWN_45".equalsIgnoreCase(categoryLableAngle))
		{
			this.setCategoryLabelPositions(CategoryLabelPositions.DOWN_45);
			return ;
		}
		if("DOWN_90".equalsIgnoreCase(categoryLableAngle))
		{
			this.setCategoryLabelPositions(CategoryLabelPositions.DOWN_90);
			return ;
		}
		
		if("UP_45".equalsIgnoreCase(categoryLableAngle))
		{
			this.setCategoryLabelPositions(CategoryLabelPositions.UP_45);
			return ;
		}
		
		if("UP_90".equalsIgnoreCase(categoryLableAngle))
		{
			this.setCategoryLabelPositions(CategoryLabelPositions.UP_90);
			return ;
		}
		
		// Other input is read as radians. For example, "-0.785" tilts the labels about 45 degrees.
		// A null or non-numeric value throws before the field is updated.
		double angle = Double.parseDouble(categoryLableAngle);
		
		this.categoryLableAngle = categoryLableAngle;
		
		this.setCategoryLabelPositions(CategoryLabelPositions
				.createUpRotationLabelPositions(angle));
		
	}

	
	public String getLable_attr() {
		return lable_attr;
	}
	
	/**
	 * Pushes the text into the axis label as well as the field.
	 */
	public void setLable_attr(String lable_attr) {
		this.lable_attr = lable_attr;
		this.setLabel(lable_attr);
	}

}
