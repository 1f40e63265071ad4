/*
 * Checks that GeneratorExportFiles.getFiles, given an id, a directory and a report name, lists
 * only that report's files that carry a bracketed period marker, tags each with the id and a
 * period type, and creates the directory when it is missing, answering an empty list.
 */
package com.sysavio.reports.history.servlet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysavio.bean.FileInfo;

import java.io.File;
import java.util.Map;
import java.util.TreeMap;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class GeneratorExportFilesTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void listsTheReportsExportedFilesWithTheirPeriods() throws Exception {
        // Five names carry the report prefix with each period marker; the bare prefix and another
        // report's file must be left out, so the expected map holds exactly five entries.
        String[] names = {"流量[日报]2026年12月11日.pdf", "流量[周报]2026年第49周.xls", "流量[月报]2026年11月.doc",
            "流量[季报]2026年.pdf", "流量[年报]2025年.pdf", "流量", "告警[日报]2026年12月11日.pdf"};
        for (String name : names) {
            assertTrue(new File(folder.getRoot(), name).createNewFile());
        }
        Map<String, String> types = new TreeMap<String, String>();
        for (FileInfo info : GeneratorExportFiles.getFiles("r1", folder.getRoot().getPath(), "流量")) {
            assertEquals("r1", info.getId());
            types.put(info.getName(), info.getType());
        }
        Map<String, String> expected = new TreeMap<String, String>();
        expected.put(names[0], "day");
        expected.put(names[1], "week");
        expected.put(names[2], "month");
        expected.put(names[3], "season");
        expected.put(names[4], "year");
        assertEquals(expected, types);

        File missing = new File(folder.getRoot(), "missing");
        assertEquals(0, GeneratorExportFiles.getFiles("r1", missing.getPath(), "流量").size());
        assertTrue(missing.isDirectory());
    }
}
