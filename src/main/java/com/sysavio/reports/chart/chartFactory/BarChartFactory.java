/*
 * Builds a category chart from a Spring bean file, filling numbered SQL placeholders for a JDBC
 * dataset before the query runs. The constructor reads the chartAttribute and
 * categoryPlotAttribute beans. createChart substitutes the caller's strings into the dataset's
 * SQL, executes it, sets the dataset on the plot bean and wraps that plot in a JFreeChart styled
 * from chartAttribute. dealDataType turns a String, Number or Date into SQL literal text.
 */
package com.sysavio.reports.chart.chartFactory;

import com.sysavio.reports.chart.common.ChartAttribute;
import com.sysavio.reports.chart.dataset.JDBCCategoryDatasetAttribute;
import com.sysavio.reports.chart.plot.CategoryPlotAttribute;

import java.sql.SQLException;
import java.text.SimpleDateFormat;
import java.util.Date;

import net.sf.jasperreports.engine.JRRenderable;
import net.sf.jasperreports.renderers.JCommonDrawableRenderer;

import org.jfree.chart.ChartFrame;
import org.jfree.chart.JFreeChart;
import org.jfree.data.category.CategoryDataset;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * 创建jfreechart图元素图
 *
 */
public class BarChartFactory
{

    private ChartAttribute chartAttribute = null;

    /**
     * This one mutable plot object is reused by every chart the factory returns, so setting a new
     * dataset on it affects charts made earlier.
     */
    private CategoryPlotAttribute categoryPlotAttribute = null;
    
    public BarChartFactory(String chartAttrFileName)
    {
        // Spring's getBean throws when a name is not defined in the file, so a factory never
        // exists with only one bean loaded.
        FileSystemXmlApplicationContext ctx = new FileSystemXmlApplicationContext(
                chartAttrFileName);
        setChartAttribute((ChartAttribute) ctx.getBean("chartAttribute"));

        setCategoryPlotAttribute((CategoryPlotAttribute) ctx
                .getBean("categoryPlotAttribute"));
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

    /**
     * 获得JFreeChart绘制对象
     * @param conditionValues 动态SQL语句参数条件，请在动态SQL中对日期类型填上to_date
     */
    public JFreeChart createChart(String ... conditionValues)
    {
        Object dataset = getCategoryPlotAttribute().getDataset();
        if(dataset instanceof JDBCCategoryDatasetAttribute)
        {
            JDBCCategoryDatasetAttribute jdbcDataset = (JDBCCategoryDatasetAttribute)dataset;
            /*
             * 处理动态 SQL
             * 将以conditionValues 代表的sql条件语句 替包含由$!PMetarnet{}的SQL语句参数中
             */
            StringBuffer sqlStr = new StringBuffer(jdbcDataset.getSqlStr());
            System.out.println(sqlStr.toString());
            
            // An empty or null argument list skips substitution, and the SQL then runs exactly as
            // configured, placeholders included.
            if(null != conditionValues && conditionValues.length >0)
            {
                int index = 1;
                for(String condition : conditionValues)
                {
                    // Value number n replaces only the first occurrence of $!PMetarnet{n}. For
                    // createChart("x", "y"), {1} becomes x and then {2} becomes y. Values are
                    // inserted verbatim, so any quoting must be part of the value.
                    String param = "$!PMetarnet{"+index+"}";

                    // The index is taken from the already modified buffer because each earlier
                    // substitution shifts the positions after it.
                    int start = sqlStr.indexOf(param);

                    //找到参数对应位置，若未找到作错误处理
                    if(sqlStr.indexOf(param) == -1)
                    {
                        // A placeholder that is not found only produces console output, and that
                        // value is skipped.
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
                // A failed query is only printed, and chart building continues with the dataset in
                // its current state.
                jdbcDataset.executeQuery(sqlStr.toString());
            } catch (SQLException e)
            {
                e.printStackTrace();
            }
            
            dataset = jdbcDataset;
        }

        CategoryPlotAttribute categoryPlotAttribute = getCategoryPlotAttribute();
        // The cast requires the configured dataset to be a CategoryDataset or null; anything else
        // throws ClassCastException.
        categoryPlotAttribute.setDataset((CategoryDataset) dataset);

        String title = chartAttribute.getTitle();
        boolean legend = chartAttribute.getLegendVisible();
        
        JFreeChart chart = new JFreeChart(title ,JFreeChart.DEFAULT_TITLE_FONT ,categoryPlotAttribute ,legend);
        chart.setBackgroundPaint(chartAttribute.getBackgroundPaint());
        return chart;
    }
    
    /**
     * 根据不同的数据类型对数据进行处理
     * @param obj 动态的值
     */
    public String dealDataType(Object obj)
    {
        // Stays null for null input and for any type other than String, Number or Date. The three
        // checks cannot overlap because those types are disjoint.
        String ret =null;
        
        //字符串数据类型返回
        if(obj instanceof String )
        {
            // "abc" becomes 'abc'. The text is wrapped in single quotes without further change.
            String objStr = (String)obj;
            StringBuffer temp = new StringBuffer("");
            temp.append("'");
            temp.append(objStr);
            temp.append("'");
            ret = temp.toString();
        }
        //数值型         
        if(obj instanceof java.lang.Number )
        {            
            // A Number uses its own toString, so 5 becomes 5 and 2.5 becomes 2.5.
            ret = obj.toString();
        }   
            
        //时间类型
        if(obj instanceof Date)
        {
            Date objTime = (Date)obj; 
            // The Java pattern HH:mm:ss matches hh24:mi:ss in the generated to_date call, so the
            // hour stays in 24-hour form on both sides. Formatting uses the JVM's default time
            // zone.
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");                   
            String timeStr = f.format(objTime);  
            StringBuffer temp = new StringBuffer("");
            temp.append("to_date('");
            temp.append(timeStr);
            temp.append("', 'yyyy-MM-dd hh24:mi:ss')");
            ret = temp.toString();
        }
        
        return ret;
    }

    public ChartAttribute getChartAttribute()
    {
        return chartAttribute;
    }

    public void setChartAttribute(ChartAttribute chartAttribute)
    {
        this.chartAttribute = chartAttribute;
    }

    public CategoryPlotAttribute getCategoryPlotAttribute()
    {
        return categoryPlotAttribute;
    }

    public void setCategoryPlotAttribute(
            CategoryPlotAttribute categoryPlotAttribute)
    {
        this.categoryPlotAttribute = categoryPlotAttribute;
    }

    public static void main(String[] args)
    {
        BarChartFactory factory = new BarChartFactory("D:/Program Files/eclipse/workplace/reports_server/WebRoot/charts/sp_income_total_barChart.xml");
        // Three values fill placeholders {1} to {3}. The first two carry their own quotes so they
        // land in the SQL as string literals.
        JFreeChart chart = factory.createChart("'2007-9-1'", "'2007-12-1'", "");
        ChartFrame frame = new ChartFrame("test", chart);
        frame.pack();
        frame.setVisible(true);
    }

    

    
}
