/*
 * Checks three busireport helpers without a server: report file names built from the period just
 * before now, knowledge entries read from an XML file in document order, and users with their
 * template files turned into tree nodes, either for the current user or as a flat list.
 */
package com.sysavio.reports.busireport.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysavio.bean.ExtUserTemplateTreeNode;
import com.sysavio.bean.KnowledgeInfo;
import com.sysavio.bean.TemplateFile;
import com.sysavio.bean.User;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BusiReportHelpersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private static void assertName(String expectedStart, String name) {
        assertTrue(name, name.startsWith(expectedStart + "("));
        // The name must be the period prefix followed directly by a parenthesised timestamp: a
        // four-digit year and a one- or two-digit month, day, hour and minute, each followed by
        // its Chinese unit, then .doc.
        assertTrue(name, name.substring(expectedStart.length()).matches("\\(\\d{4}年\\d{1,2}月\\d{1,2}日\\d{1,2}时\\d{1,2}分\\)\\.doc"));
    }

    @Test
    public void reportFileNamesThePeriodBeforeNow() {
        Calendar day = Calendar.getInstance();
        // Each expected prefix is computed by stepping a calendar back one period, so the test
        // holds across month and year boundaries.
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertName("[日报]" + day.get(Calendar.YEAR) + "年" + (day.get(Calendar.MONTH) + 1) + "月"
                + day.get(Calendar.DAY_OF_MONTH) + "日", ReportFile.generalReportFile("day"));
        Calendar week = Calendar.getInstance();
        week.add(Calendar.WEEK_OF_YEAR, -1);
        assertName("[周报]" + week.get(Calendar.YEAR) + "年第" + week.get(Calendar.WEEK_OF_YEAR) + "周",
                ReportFile.generalReportFile("week"));
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, -1);
        // The type is padded with spaces, so generalReportFile must trim it before matching.
        assertName("[月报]" + month.get(Calendar.YEAR) + "年" + (month.get(Calendar.MONTH) + 1) + "月",
                ReportFile.generalReportFile(" month "));
        Calendar season = Calendar.getInstance();
        season.add(Calendar.MONTH, -3);
        // The quarter is the zero-based month three months back divided by 3, plus 1; for a month
        // index of 7 that is 7 / 3 + 1 = 3.
        assertName("[季报]" + season.get(Calendar.YEAR) + "年第" + (season.get(Calendar.MONTH) / 3 + 1) + "季度",
                ReportFile.generalReportFile("season"));
        assertName("[年报]" + (Calendar.getInstance().get(Calendar.YEAR) - 1) + "年", ReportFile.generalReportFile("year"));
        // A type outside day, week, month, season and year yields an empty string, not an
        // exception.
        assertEquals("", ReportFile.generalReportFile("hour"));
    }

    @Test
    public void knowledgeXmlIsReadEntryByEntry() throws Exception {
        File file = folder.newFile("knowledge.xml");
        FileOutputStream out = new FileOutputStream(file);
        // The file is written as UTF-8 bytes so the Chinese names survive, and the two entries
        // must come back in document order.
        out.write(("<?xml version=\"1.0\" encoding=\"UTF-8\"?><knowledges>"
                + "<knowledge><nameCN>流量</nameCN><nameEN>flow</nameEN><renderType>table</renderType></knowledge>"
                + "<knowledge><nameCN>告警</nameCN><nameEN>alarm</nameEN><renderType>chart</renderType></knowledge>"
                + "</knowledges>").getBytes("UTF-8"));
        out.close();
        List<String> read = new ArrayList<String>();
        for (KnowledgeInfo info : new KnowledgeInfoXML(file.getPath()).getKnowlegeInfos()) {
            read.add(info.getNameCN() + "/" + info.getNameEN() + "/" + info.getRenderType());
        }
        assertEquals(Arrays.asList("流量/flow/table", "告警/alarm/chart"), read);
    }

    private static TemplateFile template(String name) {
        TemplateFile file = new TemplateFile();
        file.setFileName(name);
        return file;
    }

    private static User user(String name, TemplateFile... files) {
        User user = new User();
        user.setName(name);
        user.setFiles(Arrays.asList(files));
        return user;
    }

    @Test
    public void converterBuildsTheCurrentUsersTemplateTree() {
        ConvertUserWordTemplate2ExtUserTemplateTreeNode converter = new ConvertUserWordTemplate2ExtUserTemplateTreeNode();
        // Only the user named admin becomes a node; the other user's templates are dropped
        // entirely.
        List<ExtUserTemplateTreeNode> nodes = converter.convert(
                Arrays.asList(user("other", template("x.txt")), user("admin", template("a.txt"), template("b.txt"))), "admin");
        assertEquals(1, nodes.size());
        ExtUserTemplateTreeNode admin = nodes.get(0);
        // The user node carries addIcon as both its delete and its modify icon, while each child
        // builds its icons from deleteInco_ or modifyInco_ plus its own file name and is a leaf.
        assertEquals("admin/addIcon/addIcon", admin.getName() + "/" + admin.getDeleteIcon() + "/" + admin.getModifyIcon());
        List<String> children = new ArrayList<String>();
        for (ExtUserTemplateTreeNode child : admin.getChildren()) {
            children.add(child.getName() + "/" + child.getDeleteIcon() + "/" + child.getModifyIcon() + "/" + child.getLeaf());
        }
        assertEquals(Arrays.asList("a.txt/deleteInco_a.txt/modifyInco_a.txt/true", "b.txt/deleteInco_b.txt/modifyInco_b.txt/true"),
                children);

        // The overload without users turns each template straight into a leaf node whose
        // uiProvider is col.
        ExtUserTemplateTreeNode flat = converter.convert(Arrays.asList(template("c.txt"))).get(0);
        assertEquals("c.txt/deleteInco_c.txt/col/true", flat.getName() + "/" + flat.getDeleteIcon() + "/" + flat.getUiProvider() + "/" + flat.getLeaf());
    }
}
