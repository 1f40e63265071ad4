/*
 * Builds a JFreeChart around a 3D pie plot bean from a Spring XML file, re-running a JDBC pie
 * dataset's SQL when one is configured. The constructor reads the chartAttribute and
 * piePlotAttribute beans. createChart fills $!PMetarnet{n} placeholders with the caller's strings,
 * runs the query, sets the dataset on the pie plot bean and wraps that plot with the configured
 * title, legend and background. getDrawableRenderer turns the chart into a JasperReports
 * renderable.
 */
package com.sysavio.reports.chart.chartFactory;

import com.sysavio.reports.chart.common.ChartAttribute;
import com.sysavio.reports.chart.dataset.JDBCPieDatasetAttribute;
import com.sysavio.reports.chart.plot.PiePlot3DAttribute;

import java.sql.SQLException;

import net.sf.jasperreports.engine.JRRenderable;
import net.sf.jasperreports.renderers.JCommonDrawableRenderer;

import org.jfree.chart.ChartFrame;
import org.jfree.chart.JFreeChart;
import org.jfree.data.general.PieDataset;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * 创建jfreechart图元素图
 *
 */
public class PieChart3DFactory
{
    
    private ChartAttribute chartAttribute = null;
    
    /**
     * Used both as dataset holder and as the chart's plot. Each createChart call sets a new
     * dataset on this one object, which charts returned earlier also reference.
     */
    private PiePlot3DAttribute piePlotAttribute = null;

    public PieChart3DFactory(String chartAttrFileName)
    {
        // getBean throws if piePlotAttribute or chartAttribute is missing from the file, and it is
        // cast to PiePlot3DAttribute.
        FileSystemXmlApplicationContext ctx = new FileSystemXmlApplicationContext(
                chartAttrFileName);
        setChartAttribute((ChartAttribute) ctx.getBean("chartAttribute"));

        setPiePlotAttribute((PiePlot3DAttribute) ctx
                .getBean("piePlotAttribute"));
    }
    
    /**
     * 获得绘制JRRenderable的绘制
     * @param conditionValues 动态SQL语句参数条件
     */
    public JRRenderable getDrawableRenderer(String ... conditionValues)
    {
        JFreeChart chart = createChart(conditionValues);
        return new JCommonDrawableRenderer(chart);
    }

    
    public JFreeChart createChart(String ... conditionValues)
    {
        Object dataset = getPiePlotAttribute().getDataset();
        if(dataset instanceof JDBCPieDatasetAttribute)
        {
            JDBCPieDatasetAttribute jdbcDataset = (JDBCPieDatasetAttribute)dataset;
            
            /*
             * 处理动态 SQL
             * 将以conditionValues 代表的sql条件语句 替包含由$!PMetarnet{}的SQL语句参数中
             */
            StringBuffer sqlStr = new StringBuffer(jdbcDataset.getSqlStr());
            System.out.println(sqlStr.toString());
            
            // Values fill placeholders by position starting at 1: for ("m", "n"), the first {1}
            // becomes m and the first {2} becomes n. Repeated placeholders keep their later
            // copies.
            if(null != conditionValues && conditionValues.length >0)
            {
                int index = 1;
                for(String condition : conditionValues)
                {
                    String param = "$!PMetarnet{"+index+"}";

                    // Found anew on the modified buffer because each replacement changes the
                    // length before later positions.
                    int start = sqlStr.indexOf(param);

                    //找到参数对应位置，若未找到作错误处理
                    if(sqlStr.indexOf(param) == -1)
                    {
                        // An unmatched placeholder only logs to the console, and its value is
                        // lost.
                        System.out.println("\u00fb\ufffd\ufffd\u01a5\ufffd\ufffd\ufffd\ufffd\ufffd");
                    }
                    else
                    {
                        sqlStr.replace(start,start+param.length(),condition);
                    }
    
                    index++;
                }
            }
            
            System.out.println(sqlStr.toString());
            try
            {
                // A SQLException is printed and swallowed, and the pie is still drawn from the
                // dataset's current state.
                jdbcDataset.executeQuery(sqlStr.toString());
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
            
            dataset = jdbcDataset;
        }
        
        PiePlot3DAttribute piePlot3DAttribute = getPiePlotAttribute();
        // Other datasets pass through, but a non-null one must be a PieDataset or this cast
        // throws.
        piePlot3DAttribute.setDataset((PieDataset)dataset);
        
        String title = chartAttribute.getTitle();
        boolean legend = chartAttribute.getLegendVisible();
        
        JFreeChart chart = new JFreeChart(title ,JFreeChart.DEFAULT_TITLE_FONT ,piePlot3DAttribute ,legend);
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

    public PiePlot3DAttribute getPiePlotAttribute()
    {
        return piePlotAttribute;
    }

    public void setPiePlotAttribute(PiePlot3DAttribute piePlotAttribute)
    {
        this.piePlotAttribute = piePlotAttribute;
    }

    public static void main(String[] args)
    {
        PieChart3DFactory factory = new PieChart3DFactory("D:/Program Files/eclipse/workplace/reports_server/WebRoot/charts/spcp_all_subscription_total_pieChart3D.xml");
        // A single value fills placeholder {1} with a SQL fragment that starts with and, so it
        // extends an existing condition.
        JFreeChart chart = factory.createChart(" and t1.short_name_local = '\ufffd\ufffd\u0469'");
        ChartFrame frame = new ChartFrame("test", chart);
        frame.pack();
        frame.setVisible(true);
    }
}
