/*
 * Wraps a pie plot bean loaded from a Spring XML file in a JFreeChart, with no data refresh step.
 * The constructor reads chartAttribute and piePlotAttribute; createChart uses the plot with
 * whatever dataset the bean file gave it and applies the configured title, legend and background;
 * getDrawableRenderer wraps the chart for JasperReports.
 */
package com.sysavio.reports.chart.chartFactory;

import com.sysavio.reports.chart.common.ChartAttribute;
import com.sysavio.reports.chart.plot.PiePlotAttribute;

import net.sf.jasperreports.engine.JRRenderable;
import net.sf.jasperreports.renderers.JCommonDrawableRenderer;

import org.jfree.chart.ChartFrame;
import org.jfree.chart.JFreeChart;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * 创建jfreechart图元素图
 *
 */
public class PieChartFactory
{
    
    private ChartAttribute chartAttribute = null;
    
    private PiePlotAttribute piePlotAttribute = null;

    public PieChartFactory(String chartAttrFileName)
    {
        // A missing bean name makes getBean throw, so the constructor never finishes with a field
        // left null by the lookup.
        FileSystemXmlApplicationContext ctx = new FileSystemXmlApplicationContext(
                chartAttrFileName);
        setChartAttribute((ChartAttribute) ctx.getBean("chartAttribute"));

        setPiePlotAttribute((PiePlotAttribute) ctx
                .getBean("piePlotAttribute"));
    }
    
    /**
     * 获得绘制JRRenderable的绘制
     */
    public JRRenderable getDrawableRenderer()
    {
        JFreeChart chart = createChart();
        return new JCommonDrawableRenderer(chart);
    }

    public JFreeChart createChart()
    {
        String title = chartAttribute.getTitle();
        boolean legend = chartAttribute.getLegendVisible();
        // The plot bean itself is the chart's plot, so every chart from this factory shares it and
        // any later change to it.
        JFreeChart chart = new JFreeChart(title ,JFreeChart.DEFAULT_TITLE_FONT ,getPiePlotAttribute() ,legend);
        chart.setBackgroundPaint(chartAttribute.getBackgroundPaint());
        return chart;
    }

    public ChartAttribute getChartAttribute()
    {
        return chartAttribute;
    }

    public void setChartAttribute(ChartAttribute chartAttribute)
    {
        this.chartAttribute = chartAttribute;
    }

    public PiePlotAttribute getPiePlotAttribute()
    {
        return piePlotAttribute;
    }

    public void setPiePlotAttribute(PiePlotAttribute piePlotAttribute)
    {
        this.piePlotAttribute = piePlotAttribute;
    }

    public static void main(String[] args)
    {
        // Manual check that loads a fixed bean file and opens the chart in a Swing window.
        PieChartFactory factory = new PieChartFactory("D:/Program Files/eclipse/workplace/reports_server/WebRoot/charts/asserts_pieChart.xml");
        JFreeChart chart = factory.createChart();
        ChartFrame frame = new ChartFrame("test", chart);
        frame.pack();
        frame.setVisible(true);
    }
}
