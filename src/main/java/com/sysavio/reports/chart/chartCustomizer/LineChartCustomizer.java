/*
 * A JasperReports customizer for an XY line chart over time. It sets a grey gradient background,
 * colours series 0, formats the date axis and moves the legend to the top. The plot must be an
 * XYPlot and its domain axis a DateAxis, otherwise the casts throw ClassCastException.
 */
package com.sysavio.reports.chart.chartCustomizer;

import java.awt.Color;
import java.awt.GradientPaint;
import java.text.SimpleDateFormat;

import net.sf.jasperreports.engine.JRAbstractChartCustomizer;
import net.sf.jasperreports.engine.JRChart;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.DateTickMarkPosition;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.ui.RectangleEdge;

public class LineChartCustomizer extends JRAbstractChartCustomizer {

	public void customize(JFreeChart chart, JRChart jasperChart) {

		// Replaced two statements later by the grey gradient background.
		chart.setBackgroundPaint(Color.white);
		
		GradientPaint gpLightBlue = new GradientPaint(0.0f, 0.0f, new Color(
				171, 214, 243), 0.0f, 0.0f, new Color(212, 236, 252));

		// 设置背景色
		chart
				.setBackgroundPaint(new GradientPaint(0, 0, new Color(236, 239,
						240), 0, 0, new Color(229, 231, 232)));

		 XYPlot plot = (XYPlot) chart.getPlot();
         
		 XYItemRenderer renderer = plot.getRenderer();
		
		 // Only series 0 is coloured and outlined; other series keep the renderer's own paints.
		 renderer.setSeriesPaint(0, gpLightBlue);
		 
		 renderer.setSeriesOutlinePaint(0,new Color(96,130,166));
			
		 renderer.setBaseItemLabelsVisible(true);
		 
		 DateAxis dateaxiss=(DateAxis)plot.getDomainAxis();
		 // The pattern "M-d k:mm" prints month, day, then hour from 1 to 24. For example, 5 March
		 // at 09:07 shows as "3-5 9:07", and midnight shows hour 24.
		 SimpleDateFormat frm = new SimpleDateFormat("M-d k:mm");
		 dateaxiss.setDateFormatOverride(frm);
		 // 0.2 radians tilts the axis title, not the tick labels. Auto-range is switched off, and
		 // the minimum auto-range size is 200000 ms, which is 200 seconds.
		 dateaxiss.setLabelAngle(0.2);
		 dateaxiss.setTickMarkPosition(DateTickMarkPosition.END);
		 dateaxiss.setAutoRange(false);
		 dateaxiss.setAutoRangeMinimumSize(200000.00);
				
		 // 设置 图例的显示
		 LegendTitle legend=chart.getLegend();
		 // Legend settings run only if the chart has a legend. Its background repeats the chart
		 // gradient.
		 if(legend!=null){
		 legend.setPosition(RectangleEdge.TOP);
		 legend.setWidth(400.00);
		 legend.setBackgroundPaint(new GradientPaint(0, 0, new Color(236, 239,240), 0, 0, new Color(229, 231, 232)));
		 // The border uses the gradient's second colour, so it blends into the legend background.
		 BlockBorder border=new BlockBorder(new Color(229,231,232));
		 legend.setBorder(border);
		 }
		
	}
}
