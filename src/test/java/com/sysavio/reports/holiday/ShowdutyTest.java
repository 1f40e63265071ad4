/*
 * Drives the duty-hours pages over HTTP: Showduty redirects to the holiday index page, which
 * renders the on-duty and off-duty times as form inputs, and Setduty stores new times and
 * redirects back to Showduty. The test expects the defaults 08:00 and 18:00 before any save and
 * the stored values afterwards, even in another user's session.
 */
package com.sysavio.reports.holiday;

import static com.sysavio.reports.WebAppServer.body;
import static com.sysavio.reports.WebAppServer.get;
import static com.sysavio.reports.WebAppServer.signIn;
import static com.sysavio.reports.WebAppServer.submit;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sysavio.reports.WebAppServer;

import org.apache.http.HttpResponse;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.util.EntityUtils;
import org.junit.Test;

/** The duty hours page: the defaults until hours are stored, then the stored ones. */
public class ShowdutyTest {

    /**
     * Showduty answers only with a redirect, so its body is consumed before the index page is
     * fetched to read the rendered inputs.
     */
    private static String dutyPage(CloseableHttpClient browser) throws Exception {
        HttpResponse response = get(browser, "servlet/Showduty");
        EntityUtils.consume(response.getEntity());
        assertEquals(WebAppServer.base() + "holidays/index.jsp", response.getFirstHeader("Location").getValue());
        return body(get(browser, "holidays/index.jsp"));
    }

    @Test
    public void dutyHoursShowTheDefaultsThenTheStoredOnes() throws Exception {
        CloseableHttpClient browser = signIn("user", "user123");
        // Showing the duty hours must not open an extra server session, so the count is compared
        // before and after.
        int sessions = WebAppServer.sessions();
        String page = dutyPage(browser);
        assertEquals(sessions, WebAppServer.sessions());
        assertTrue(page, page.contains("name=\"ondutyTime\" value=\"08:00\"") && page.contains("name=\"offdutyTime\" value=\"18:00\""));

        HttpResponse saved = submit(browser, "servlet/Setduty", "ondutyTime", "09:00", "offdutyTime", "17:30");
        assertEquals(WebAppServer.base() + "servlet/Showduty", saved.getFirstHeader("Location").getValue());
        EntityUtils.consume(saved.getEntity());
        // another session reads them from the table
        page = dutyPage(signIn("admin", "admin123"));
        assertTrue(page, page.contains("value=\"09:00\"") && page.contains("value=\"17:30\""));
    }
}
