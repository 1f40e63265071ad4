/*
 * Gives a time series chart a white background, a legend at the top with an invisible border, and
 * a compact date format on the domain axis.
 */
package com.sysavio.reports.chart.chartCustomizer;

import java.awt.Color;
import java.text.SimpleDateFormat;

import net.sf.jasperreports.engine.JRAbstractChartCustomizer;
import net.sf.jasperreports.engine.JRChart;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.title.LegendTitle;
import org.jfree.ui.RectangleEdge;

public class TimeSeriesChartCustomizer  extends JRAbstractChartCustomizer {

	public void customize(JFreeChart chart, JRChart jasperChart) {

	chart
	.setBackgroundPaint(new java.awt.Color(255, 255,255));
	LegendTitle legend=chart.getLegend();
	
	// Skipped when the chart has no legend.
	if(legend!=null){
			legend.setPosition(RectangleEdge.TOP);
			legend.setWidth(400.00);
			// The border colour equals the white background, so no line shows.
			BlockBorder border=new BlockBorder(new Color(255,255,255));
			legend.setBorder(border);
			}
	
	// The casts throw ClassCastException unless the plot is an XYPlot with a DateAxis as its
	// domain.
	XYPlot plot = (XYPlot)chart.getPlot();
	DateAxis dateaxis = (DateAxis)plot.getDomainAxis();
	// For example, 5 March at 09:07 is drawn as "3-5 9:07"; the hour runs from 1 to 24.
	SimpleDateFormat frm = new SimpleDateFormat("M-d k:mm");
	dateaxis.setDateFormatOverride(frm);

	}
}
