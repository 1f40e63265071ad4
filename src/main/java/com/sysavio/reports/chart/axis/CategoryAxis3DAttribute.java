/*
 * Extends the JFreeChart 3D category axis so that its label and label rotation can be set from
 * plain strings. Each setter records the string and applies it to the axis straight away.
 */
package com.sysavio.reports.chart.axis;

import org.jfree.chart.axis.CategoryAxis3D;
import org.jfree.chart.axis.CategoryLabelPositions;

public class CategoryAxis3DAttribute  extends CategoryAxis3D{

	private String lable_attr="";
	
	/**
	 * Only a numeric angle updates this field. The preset names change the axis but leave this
	 * value as it was.
	 */
	public String categoryLableAngle = "STANDARD";
	
	
	

	public String getCategoryLableAngle() {
		return this.categoryLableAngle;
	}



	//categoryLableAngle范围可以标准的几个常量，也可以是具体的角度数（负角度为顺时针，正角度为逆时针）
	public void setCategoryLableAngle(String categoryLableAngle) {

		// Preset names match in any letter case and return early, before any number parsing.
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
		
		// Any other text must parse as a double in radians. For example, "0.5236" turns the labels
		// about 30 degrees. Non-numeric text throws NumberFormatException before either the field
		// or the axis changes.
		double angle = Double.parseDouble(categoryLableAngle);
		
		this.categoryLableAngle = categoryLableAngle;
		
		this.setCategoryLabelPositions(CategoryLabelPositions
				.createUpRotationLabelPositions(angle));
		
	}

	
	public String getLable_attr() {
		return lable_attr;
	}
	
	/**
	 * Also sets the drawn axis label, so the getter and the chart show the same text.
	 */
	public void setLable_attr(String lable_attr) {
		this.lable_attr = lable_attr;
		this.setLabel(lable_attr);
	}

	
	
}
