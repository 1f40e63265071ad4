/*
 * JUnit 3 test: setUp builds two ExportInfo objects with the same report id and a null mail flag,
 * and the test expects them equal.
 */
package com.sysavio.bean;

import junit.framework.TestCase;

public class ExportInfoTest extends TestCase{
    ExportInfo in = null;
    ExportInfo in2 = null;
    @Override
    protected void setUp() throws Exception {
        super.setUp();
        in = new ExportInfo();
        in.setReportID("reportID");
        in.setIsMail(null);
        
        in2 = new ExportInfo();
        in2.setReportID("reportID");
        in2.setIsMail(null);
    }


    /**
     * Test method for {@link com.sysavio.bean.ExportInfo#equals(java.lang.Object)}.
     */
    public void testEqualsObject() {
        // assertEquals calls in.equals(in2), so this passes only if ExportInfo compares field
        // values rather than identity.
        assertEquals(in, in2);
    }
}
