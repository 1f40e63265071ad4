/*
 * Restyles a pie chart. It sets a white background, slice labels shown as "key=value", legend
 * entries showing the key alone, and a foreground alpha of 0.6 so slices are 60% opaque.
 */
package com.sysavio.reports.chart.chartCustomizer;

import java.awt.Color;

import net.sf.jasperreports.engine.JRAbstractChartCustomizer;
import net.sf.jasperreports.engine.JRChart;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.PiePlot;

public class PieChart3DCustomizer extends JRAbstractChartCustomizer {

	public void customize(JFreeChart chart, JRChart jasperChart) {

		// The cast throws ClassCastException unless the plot is a PiePlot; PiePlot3D is a subclass
		// and passes.
		PiePlot piePlot = (PiePlot) chart.getPlot();
		
		chart.setBackgroundPaint(Color.white);

		//扇区标签内容
		piePlot.setLabelGenerator(new StandardPieSectionLabelGenerator("{0}={1}"));

		//图例设置
		piePlot.setLegendLabelGenerator(new StandardPieSectionLabelGenerator("{0}"));
		
		 //设置透明度 
		piePlot.setForegroundAlpha(0.6f);
		
		
	}

}
