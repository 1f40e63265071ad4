/*
 * Tests ExportInfoXML against a fresh exportinfo.xml that holds only an empty exports root. The
 * task helper fills an ExportInfo for report r1 from a cron object. saveExportInfo stores it,
 * getExportList reads the report's tasks back with their cron strings turned into period texts,
 * and modifyExportInfo and getExportInfo change and read one task by id.
 */
package com.sysavio.reports.parameterconfig.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sysavio.bean.DaylyExportCron;
import com.sysavio.bean.ExportInfo;
import com.sysavio.bean.IExportCron;
import com.sysavio.bean.MonthlyExportCron;
import com.sysavio.bean.ReportInfo;
import com.sysavio.bean.SeasonlyExportCron;
import com.sysavio.bean.WeeklyExportCron;
import com.sysavio.bean.YearExportCron;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExportInfoXMLTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private String path;

    /**
     * The temporary folder is new for every test, so tasks saved in one test cannot trip the
     * duplicate check of another.
     */
    @Before
    public void setUp() throws Exception {
        File file = folder.newFile("exportinfo.xml");
        FileOutputStream out = new FileOutputStream(file);
        out.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?><exports/>".getBytes("UTF-8"));
        out.close();
        path = file.getPath();
    }

    /**
     * Create time derives from the task id, so tasks differing only in id, creator and time are
     * easy to build; the period time is the cron's ToCronString.
     */
    private ExportInfo task(String taskID, String periodType, IExportCron cron, String createBy) {
        ExportInfo info = new ExportInfo();
        info.setReportID("r1");
        info.setTaskID(taskID);
        info.setPeriodType(periodType);
        info.setPeriodTime(cron.ToCronString());
        info.setExportType("pdf");
        info.setIsMail("N");
        info.setCreateBy(createBy);
        info.setCreateTime(taskID + " time");
        return info;
    }

    @Test
    public void cronStringsReadBackAsPeriodTexts() {
        DaylyExportCron day = new DaylyExportCron();
        day.setHour("8");
        WeeklyExportCron week = new WeeklyExportCron();
        week.setWeekDay("MON");
        week.setHour("9");
        MonthlyExportCron month = new MonthlyExportCron();
        month.setDay("15");
        month.setHour("10");
        SeasonlyExportCron season = new SeasonlyExportCron();
        season.setMonth("1");
        season.setDay("05");
        season.setHour("11");
        YearExportCron year = new YearExportCron();
        year.setMonth("12");
        year.setDay("31");
        year.setHour("23");
        IExportCron[] crons = { day, week, month, season, year };
        String[] types = { "day", "week", "month", "season", "year" };
        for (int i = 0; i < crons.length; i++) {
            // Each call builds a new ExportInfoXML on the same path, so the list read below only
            // passes if every save reached the file.
            assertTrue(new ExportInfoXML(path).saveExportInfo(task("t" + i, types[i], crons[i], "admin"), path));
        }
        ReportInfo report = new ReportInfo();
        report.setReportID("r1");
        List<String> texts = new ArrayList<String>();
        for (ExportInfo info : new ExportInfoXML(path).getExportList(report)) {
            texts.add(info.getPeriodTime());
        }
        // The season text lists the chosen month and every third month after it, and the day drops
        // its leading zero: month 1 and day 05 read back as 1,4,7,10月5日11时.
        assertEquals(Arrays.asList("每日8时", "每周一9时", "每月15日10时", "1,4,7,10月5日11时", "每年12月31日23时"), texts);
    }

    @Test
    public void sameTaskIsRefusedWhateverItsIdCreatorAndTime() {
        DaylyExportCron day = new DaylyExportCron();
        day.setHour("8");
        assertTrue(new ExportInfoXML(path).saveExportInfo(task("t1", "day", day, "admin"), path));
        // A task equal in report, period, time and export type is refused even with a new id,
        // creator and create time.
        assertFalse(new ExportInfoXML(path).saveExportInfo(task("t2", "day", day, "user"), path));

        // Modifying t1 to the values it already has, with creator and time cleared, reports false;
        // changing only the export type reports true and is stored.
        ExportInfo unchanged = task("t1", "day", day, null);
        unchanged.setCreateTime(null);
        assertFalse(new ExportInfoXML(path).modifyExportInfo(unchanged, path));

        ExportInfo otherType = task("t1", "day", day, "admin");
        otherType.setExportType("xls");
        assertTrue(new ExportInfoXML(path).modifyExportInfo(otherType, path));
        assertEquals("xls", new ExportInfoXML(path).getExportInfo("t1").getExportType());
    }
}
