/*
 * Tests for the Report screen. One test opens it from a post's details and submits a reason, then
 * checks the server's report record and the thank-you toast. The other shows that a blank reason
 * is refused on the screen and nothing reaches the server.
 */
package com.mv.manyamvoice.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.mv.manyamvoice.R;

import localserver.NewsServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class ReportTest extends PostTestBase {

    @Test
    public void reportFromDetailsSendsTheReason() {
        NewsServer.User me = signIn("Ravi", "9000000001");
        String id = post(registerUser("Sita", "9000000002").id, "title=Fake cure");
        IndividuvalPostDetails d = open(id);
        click(d, R.id.content_ind_post_det_report_tv);

        // Tapping report on the details screen must start Report.
        Report report = next(d, Report.class);
        ((EditText) report.findViewById(R.id.dialog_report_et)).setText(" Misleading health claim ");
        // fab submits the reason.
        click(report, R.id.fab);
        waitFor("report sent", () -> report.isFinishing() && ShadowToast.getTextOfLatestToast() != null);
        Map<String, String> sent = server.reports().get(0);
        // The reason is stored trimmed.
        assertEquals("Misleading health claim", sent.get("content"));
        assertEquals(id, sent.get("newsid"));
        assertEquals(me.id, sent.get("uid"));
        assertEquals("Thank you, the news has been reported", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anEmptyReasonIsRefused() {
        signIn("Ravi", "9000000001");
        // The id need not be a real post, because a blank reason is refused before any request is
        // made.
        Report report = start(Report.class, new Intent(app(), Report.class).putExtra("id", "1"));
        ((EditText) report.findViewById(R.id.dialog_report_et)).setText("   ");
        click(report, R.id.fab);
        assertEquals("Please enter a reason", ShadowToast.getTextOfLatestToast());
        assertFalse(report.isFinishing());
        assertTrue(server.reports().isEmpty());
    }
}
