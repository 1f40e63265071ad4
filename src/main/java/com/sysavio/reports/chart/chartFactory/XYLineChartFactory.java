/*
 * Builds a line chart whose data can come from SQL. When the configured plot holds a
 * JDBCXYDatasetAttribute, numbered placeholders in its SQL are filled with the caller's condition
 * values and the query is run. The reloaded dataset is set back on the shared plot bean, which is
 * wrapped in a JFreeChart styled from ChartAttribute.
 */
package com.sysavio.reports.chart.chartFactory;

import com.sysavio.reports.chart.common.ChartAttribute;
import com.sysavio.reports.chart.dataset.JDBCXYDatasetAttribute;
import com.sysavio.reports.chart.plot.XYPlotAttribute;

import java.sql.SQLException;

import net.sf.jasperreports.engine.JRRenderable;
import net.sf.jasperreports.renderers.JCommonDrawableRenderer;

import org.jfree.chart.ChartFrame;
import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYDataset;
import org.springframework.context.support.FileSystemXmlApplicationContext;

/**
 * <p>Description: 线性时间序列图表工厂</p>
 *
 */
public class XYLineChartFactory {
	
	private ChartAttribute chartAttribute = null;
	
	private XYPlotAttribute xyPlotAttribute = null;
	
	/**
	 * Takes the beans named chartAttribute and xyPlotAttribute from the Spring XML file; a missing
	 * bean or a wrong type throws here.
	 */
	public XYLineChartFactory(String chartAttrFileName){
		FileSystemXmlApplicationContext ctx = new FileSystemXmlApplicationContext(chartAttrFileName);
		this.setChartAttribute((ChartAttribute)ctx.getBean("chartAttribute"));
		this.setXyPlotAttribute((XYPlotAttribute)ctx.getBean("xyPlotAttribute"));
	}
	
	/**
	 * Hands the condition values to createChart unchanged, so their order decides which
	 * placeholder each one fills.
	 */
	public JRRenderable getDrawableRenderer(String ...conditionValues){
		
		//得到图表
    	JFreeChart chart = createChart(conditionValues);
    	
    	//得到Drawable
    	return new JCommonDrawableRenderer(chart);
		
	}

	/**
	 * 创建时间序列图表
	 * @return
	 */
	public JFreeChart createChart(String ...conditionValues){
		
		//得到该XYPlotAttribute的JDBCXYDataset属性		
		XYDataset dataset = this.getXyPlotAttribute().getDataset();
		
		
		// Only a JDBC-backed dataset is re-queried; any other dataset is used as it is and the
		// condition values are ignored.
		if(dataset instanceof JDBCXYDatasetAttribute){
			
			JDBCXYDatasetAttribute jdbcDataset = (JDBCXYDatasetAttribute)dataset;
			//取出Sql String
			StringBuffer sqlStr = new StringBuffer(jdbcDataset.getSqlStr());
			System.out.println(sqlStr.toString());
			//当参数大于零时,即需要对sql语句进行修改
			if(conditionValues!=null && conditionValues.length>0){
				
				//sql参数列表的下标(由1开始)
				int index = 1;							
				// Value n replaces the first occurrence of $!PMetarnet{n}, counting from 1: for
				// ("A","B"), $!PMetarnet{1} becomes A and $!PMetarnet{2} becomes B. Values go in
				// as literal text, so any SQL quoting must be part of them, and the closing brace
				// keeps {1} from matching inside {10}.
				for(String condition : conditionValues){
					//构建参数String
					String param = "$!PMetarnet{"+index+"}";			
					//在sql语句中查找参数
					int i1 = sqlStr.indexOf(param);
					// When a placeholder is absent, only a message is printed; the counter still
					// advances, so later values keep their numbers.
					if(sqlStr.indexOf(param)==-1){
						System.out.println("\u00fb\ufffd\ufffd\u01a5\ufffd\ufffd\ufffd\ufffd\ufffd");
					}else{
						sqlStr.replace(i1, i1+param.length(), condition);
					}
					index++;
				}
				
			}	
			System.out.println(sqlStr.toString());
			//该jdbcDataset执行sql语句,得到预想的数据集结果
			try {
				// executeQuery reloads the dataset from the rewritten SQL; on SQLException the
				// trace is printed and the chart is still built from whatever the dataset then
				// holds.
				jdbcDataset.executeQuery(sqlStr.toString());
			} catch (SQLException e) {
				e.printStackTrace();
			}
			
			dataset = jdbcDataset;
			
		}
		
		// The plot bean is shared by all calls on this factory, so setting its dataset here
		// changes it for every chart built on that plot.
		XYPlotAttribute xyPlotAttribute = this.getXyPlotAttribute(); 
		
		//设置xyPlotAttribute的数据集
		xyPlotAttribute.setDataset(dataset);
		//得到相对应的ChartAttribute 
		String title = this.chartAttribute.getTitle();
		boolean legend = this.chartAttribute.getLegendVisible();
		
		//创建chart
		JFreeChart chart = new JFreeChart(
				title, // title
				JFreeChart.DEFAULT_TITLE_FONT,
				xyPlotAttribute,
                legend // create legend?
        );
		
		//设置chart的背景颜色
		chart.setBackgroundPaint(this.chartAttribute.getBackgroundPaint());
		
		return chart;
		
	}

	public ChartAttribute getChartAttribute() {
		return chartAttribute;
	}
	public void setChartAttribute(ChartAttribute chartAttribute) {
		this.chartAttribute = chartAttribute;
	}
	public XYPlotAttribute getXyPlotAttribute() {
		return xyPlotAttribute;
	}
	public void setXyPlotAttribute(XYPlotAttribute xyPlotAttribute) {
		this.xyPlotAttribute = xyPlotAttribute;
	}
	
	/**
	 * Loads a fixed local configuration, passes nine condition values for the SQL placeholders and
	 * shows the result in a ChartFrame.
	 */
	public static void main(String[] args){
		XYLineChartFactory factory = new XYLineChartFactory("D:/Program Files/eclipse/workplace/reports_server/WebRoot/charts/usergroup_consumed_period_total_lineChart.xml");		
		JFreeChart jfreechart = factory.createChart("'2007-9-17 4:20'","'2007-9-17 17:20'","'2007-9-17 17:20'","'2007-9-17 4:20'","'2007-9-17 4:20'","'2007-9-17 17:20'","'2007-9-17 17:20'","'2007-9-17 4:20'"," ");
		ChartFrame frame=new ChartFrame("test",jfreechart);	
		frame.pack();          
		frame.setVisible(true);    
	}

}
