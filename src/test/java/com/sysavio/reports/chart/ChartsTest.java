/*
 * Checks each JFreeChart factory, built from a definition XML under sysXMLDir/charts, against the
 * values seeded into the webapp's in-memory database. It then fills the charts.jrxml report with
 * JasperReports and inspects the JFreeChart objects behind its twelve images. The last test
 * reaches the same report through the viewer servlets, fetching each chart as a PNG and counting
 * the charts in its PDF export. Every expected number derives from three devices with CPU and
 * memory figures on two days.
 */
package com.sysavio.reports.chart;

import static com.sysavio.reports.WebAppServer.body;
import static com.sysavio.reports.WebAppServer.database;
import static com.sysavio.reports.WebAppServer.get;
import static com.sysavio.reports.WebAppServer.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;
import com.sysavio.reports.WebAppServer;
import com.sysavio.reports.chart.chartFactory.BarChart3DFactory;
import com.sysavio.reports.chart.chartFactory.BarChartFactory;
import com.sysavio.reports.chart.chartFactory.CombinedChartFactory;
import com.sysavio.reports.chart.chartFactory.LineChartFactory;
import com.sysavio.reports.chart.chartFactory.PieChart3DFactory;
import com.sysavio.reports.chart.chartFactory.PieChartFactory;
import com.sysavio.reports.chart.chartFactory.TimeSeriesChartFactory;
import com.sysavio.reports.chart.chartFactory.XYLineChartFactory;
import com.sysavio.reports.common.SystemConfig;

import java.awt.Color;
import java.awt.GradientPaint;
import java.lang.reflect.Field;
import java.sql.Connection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.sf.jasperreports.engine.JRPrintImage;
import net.sf.jasperreports.engine.JRPrintPage;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.renderers.JCommonDrawableRenderer;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.block.BlockBorder;
import org.jfree.chart.labels.StandardPieSectionLabelGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.CombinedDomainCategoryPlot;
import org.jfree.chart.plot.PiePlot;
import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.general.PieDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.ui.RectangleEdge;
import org.junit.BeforeClass;
import org.junit.Test;

/** The chart factories over their definition files, and the chart report that draws them and the customized charts. */
public class ChartsTest {
    private static final String XML_DIR = SystemConfig.getSystemConfig().getProperty("sysXMLDir");
    /**
     * The factories take a URL, so the definition files are named with a file: prefix.
     */
    private static final String CHARTS = "file:" + XML_DIR + "/charts/";
    /**
     * Conditions are SQL fragments handed to the factories; to_char works because the webapp's
     * database runs in Oracle syntax mode.
     */
    private static final String DAY_1 = "to_char(p.coll_time, 'yyyy-mm-dd') = '2026-12-01'";
    private static final String DAY_2 = "to_char(p.coll_time, 'yyyy-mm-dd') = '2026-12-02'";

    @BeforeClass
    public static void seedTheDatabase() throws Exception {
        // Starting the webapp once brings up the in-memory database that every factory and the
        // report query.
        WebAppServer.base();
    }

    private static String values(CategoryDataset dataset) {
        List<String> values = new ArrayList<String>();
        for (int row = 0; row < dataset.getRowCount(); row++) {
            for (int column = 0; column < dataset.getColumnCount(); column++) {
                // Row-major, as row key, column key and value, e.g. CPU利用率 核心路由器A=35.5.
                values.add(dataset.getRowKey(row) + " " + dataset.getColumnKey(column) + "=" + dataset.getValue(row, column).doubleValue());
            }
        }
        return values.toString();
    }

    private static String values(PieDataset dataset) {
        List<String> values = new ArrayList<String>();
        for (Object key : dataset.getKeys()) {
            // Keys come in the dataset's own order, which the assertions rely on.
            values.add(key + "=" + dataset.getValue((Comparable<?>) key).doubleValue());
        }
        return values.toString();
    }

    private static String values(XYDataset dataset, String format) {
        List<String> values = new ArrayList<String>();
        for (int series = 0; series < dataset.getSeriesCount(); series++) {
            for (int item = 0; item < dataset.getItemCount(series); item++) {
                Number x = dataset.getX(series, item);
                // With a format the x value is read as epoch milliseconds and printed in the
                // default time zone; without one it prints as a double.
                values.add(dataset.getSeriesKey(series) + " " + (format == null ? x.doubleValue() : new SimpleDateFormat(format).format(x.longValue()))
                        + "=" + dataset.getYValue(series, item));
            }
        }
        return values.toString();
    }

    @Test
    public void eachFactoryChartsTheSeededValuesForTheConditionsGiven() throws Exception {
        assertEquals("[CPU利用率 核心路由器A=35.5, CPU利用率 汇聚交换机B=12.3, CPU利用率 核心路由器C=78.9, "
                + "内存利用率 核心路由器A=60.2, 内存利用率 汇聚交换机B=40.0, 内存利用率 核心路由器C=70.1]",
                values(new BarChartFactory(CHARTS + "barChart.xml").createChart(DAY_1).getCategoryPlot().getDataset()));
        // Averages over both days for the two devices under 001001: (35.5 + 42.0) / 2 = 38.75 and
        // (12.3 + 15.8) / 2 = 14.05.
        assertEquals("[平均CPU利用率 核心路由器A=38.75, 平均CPU利用率 汇聚交换机B=14.05]",
                values(new BarChart3DFactory(CHARTS + "barChart3D.xml").createChart("p.node_id like '001001%'").getCategoryPlot().getDataset()));
        // One device, node 001002001, over both days, with one column per day.
        assertEquals("[CPU利用率 2026-12-01=78.9, CPU利用率 2026-12-02=81.2, 内存利用率 2026-12-01=70.1, 内存利用率 2026-12-02=72.4]",
                values(new LineChartFactory(CHARTS + "lineChart.xml").createChart("p.node_id = '001002001'").getCategoryPlot().getDataset()));
        assertEquals("[核心路由器A=61.0, 汇聚交换机B=41.5, 核心路由器C=72.4]",
                values(((PiePlot) new PieChart3DFactory(CHARTS + "pieChart3D.xml").createChart(DAY_2).getPlot()).getDataset()));
        // CPU is the x value and memory the y value, here in ascending x order: 15.8, 42.0, 81.2.
        assertEquals("[内存利用率 15.8=41.5, 内存利用率 42.0=61.0, 内存利用率 81.2=72.4]",
                values(new XYLineChartFactory(CHARTS + "xyLineChart.xml").createChart(DAY_2).getXYPlot().getDataset(), null));
        // With no condition the pie sums CPU over both days per metro network: 35.5 + 12.3 + 42.0
        // + 15.8 = 105.6 and 78.9 + 81.2 = 160.1.
        assertEquals("[城域网一=105.6, 城域网二=160.1]",
                values(((PiePlot) new PieChartFactory(CHARTS + "pieChart.xml").createChart().getPlot()).getDataset()));
        // The day-1 average is (35.5 + 12.3 + 78.9) / 3 = 42.233, shown as 42.23, and day 2 gives
        // 139.0 / 3, shown as 46.33; the maximum series is the highest CPU of each day.
        assertEquals("[平均CPU利用率 12-01 10:00=42.23, 平均CPU利用率 12-02 10:00=46.33, 最高CPU利用率 12-01 10:00=78.9, 最高CPU利用率 12-02 10:00=81.2]",
                values(new TimeSeriesChartFactory(CHARTS + "timeSeriesChart.xml").createChart().getXYPlot().getDataset(), "MM-dd HH:mm"));
        // The combined chart stacks a CPU and a memory category plot over one shared device axis,
        // both for day 2.
        List<?> subplots = ((CombinedDomainCategoryPlot) new CombinedChartFactory(CHARTS + "combinedChart.xml").createChart().getPlot()).getSubplots();
        assertEquals("[CPU利用率 核心路由器A=42.0, CPU利用率 汇聚交换机B=15.8, CPU利用率 核心路由器C=81.2]"
                + "[内存利用率 核心路由器A=61.0, 内存利用率 汇聚交换机B=41.5, 内存利用率 核心路由器C=72.4]",
                values(((CategoryPlot) subplots.get(0)).getDataset()) + values(((CategoryPlot) subplots.get(1)).getDataset()));
    }

    @Test
    public void aConditionTheSqlHasNoPlaceForIsLeftOut() throws Exception {
        // The bar chart's SQL has one place for a condition, so the second one must change
        // nothing.
        assertEquals(values(new BarChartFactory(CHARTS + "barChart.xml").createChart(DAY_1).getCategoryPlot().getDataset()),
                values(new BarChartFactory(CHARTS + "barChart.xml").createChart(DAY_1, "p.node_id = '001002001'").getCategoryPlot().getDataset()));
    }

    @Test
    public void theChartReportDrawsEveryFactoryChartAndTheCustomizedCharts() throws Exception {
        Connection connection = database();
        // The report is compiled from its jrxml on each run and filled with no parameters over a
        // direct database connection, which can close once filling ends.
        JasperPrint print = JasperFillManager.fillReport(JasperCompileManager.compileReport(XML_DIR + "/charts.jrxml"),
                new HashMap<String, Object>(), connection);
        connection.close();
        List<JFreeChart> charts = new ArrayList<JFreeChart>();
        for (Object element : ((JRPrintPage) print.getPages().get(0)).getElements()) {
            if (element instanceof JRPrintImage) {
                // 图片元素画的是图表工厂的 JFreeChart，图表元素画的是定制后的 JFreeChart
                Object renderer = ((JRPrintImage) element).getRenderer();
                // Both renderer kinds keep the chart in a private field, named drawable in
                // JCommonDrawableRenderer and chart otherwise, so it is read by reflection.
                Field chart = renderer.getClass().getDeclaredField(renderer instanceof JCommonDrawableRenderer ? "drawable" : "chart");
                chart.setAccessible(true);
                charts.add((JFreeChart) chart.get(renderer));
            }
        }
        List<String> titles = new ArrayList<String>();
        for (JFreeChart chart : charts) {
            titles.add(chart.getTitle().getText());
        }
        // Titles follow element order: the first eight come from the factories, and the last four
        // are the customized charts checked by index below.
        assertEquals("[设备CPU、内存利用率, 设备平均CPU利用率, 设备逐日利用率, 设备内存利用率, CPU与内存利用率, 城域网CPU负荷, CPU利用率趋势, 设备CPU与内存利用率, "
                + "设备CPU利用率, 设备CPU利用率走势, 设备内存利用率, 设备内存利用率走势]", titles.toString());

        BarRenderer bars = (BarRenderer) charts.get(8).getCategoryPlot().getRenderer();
        // The customized bar chart paints series 0 with a gradient starting at this color, shows
        // item labels and puts its legend on top.
        assertEquals(new Color(171, 214, 243), ((GradientPaint) bars.getSeriesPaint(0)).getColor1());
        assertTrue(bars.getBaseItemLabelsVisible());
        assertEquals(RectangleEdge.TOP, charts.get(8).getLegend().getPosition());

        DateAxis lineAxis = (DateAxis) charts.get(9).getXYPlot().getDomainAxis();
        // SimpleDateFormat equality compares pattern and symbols, so this checks for M-d k:mm,
        // where k is the hour from 1 to 24, with automatic range off.
        assertEquals(new SimpleDateFormat("M-d k:mm"), lineAxis.getDateFormatOverride());
        assertFalse(lineAxis.isAutoRange());

        PiePlot pie = (PiePlot) charts.get(10).getPlot();
        // The pie draws at 60% opacity with labels of the form key=value.
        assertEquals(0.6f, pie.getForegroundAlpha(), 0.0f);
        assertEquals("{0}={1}", ((StandardPieSectionLabelGenerator) pie.getLabelGenerator()).getLabelFormat());

        assertEquals(RectangleEdge.TOP, charts.get(11).getLegend().getPosition());
        // The last chart frames its top legend in white and uses the same date format as chart 9.
        assertEquals(Color.white, ((BlockBorder) charts.get(11).getLegend().getFrame()).getPaint());
        assertEquals(new SimpleDateFormat("M-d k:mm"), ((DateAxis) charts.get(11).getXYPlot().getDomainAxis()).getDateFormatOverride());
    }

    @Test
    public void theViewerShowsTheChartsAsImagesAndThePdfHoldsThem() throws Exception {
        CloseableHttpClient user = signIn("user", "user123");
        // Opening node 200000105 through RenderParameter comes before the viewer page, which then
        // lists the report's images.
        HttpResponse open = get(user, "servlet/RenderParameter?nodeID=200000105");
        EntityUtils.consume(open.getEntity());
        String page = body(get(user, "realtimeshow/GeneralHTMLReportViewer.jsp"));
        for (int image = 1; image <= 12; image++) {
            String src = "../servlet/ImageServlet?jrprint=JasperPrint&image=img_0_0_" + image;
            // Images are numbered img_0_0_1 to img_0_0_12, and each must be served through the
            // ImageServlet as a PNG.
            assertTrue(src, page.contains("src=\"" + src + "\""));
            HttpResponse png = get(user, "realtimeshow/" + src);
            assertEquals("image/png", png.getFirstHeader("Content-Type").getValue());
            EntityUtils.consume(png.getEntity());
        }
        // No 13th image, so the page draws exactly the twelve charts.
        assertFalse(page.contains("img_0_0_13"));

        PdfReader pdf = new PdfReader(EntityUtils.toByteArray(get(user, "servlet/ExportPdfServlet?type=chart").getEntity()));
        PdfDictionary xObjects = pdf.getPageN(1).getAsDict(PdfName.RESOURCES).getAsDict(PdfName.XOBJECT);
        int forms = 0;
        for (Object name : xObjects.getKeys()) {
            // Each chart lands in the PDF as a form XObject on page 1, so counting those resources
            // counts the charts.
            if (PdfName.FORM.equals(((PdfDictionary) PdfReader.getPdfObject(xObjects.get((PdfName) name))).get(PdfName.SUBTYPE))) {
                forms++;
            }
        }
        assertEquals(12, forms);
    }
}
