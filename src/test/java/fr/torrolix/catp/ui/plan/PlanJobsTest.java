/*
 * Tests the plans screen's two lists, network plans and line plans, as loaded from the replacement
 * server. Robolectric's DownloadManager only records requests, so the test fetches each file from
 * the server itself, writes it to the requested destination, marks the request successful and
 * broadcasts the completion the way the system would. It then checks that the row switches to its
 * downloaded state and that its check mark opens the PDF through the app's FileProvider. A second
 * test starts three downloads and completes only the last, to show that each row reacts to its own
 * download id.
 */
package fr.torrolix.catp.ui.plan;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import fr.torrolix.catp.R;
import fr.torrolix.catp.ServerTestRunner;
import fr.torrolix.catp.ui.InfoScreensJobsTest;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDownloadManager;

/** Plans (both tabs): the lists from the server, a tap downloads the file, the check mark opens it through the FileProvider. */
@RunWith(ServerTestRunner.class)
public class PlanJobsTest {

    @Test
    public void plansDownloadAndOpen() throws Exception {
        PlanActivity a = Robolectric.buildActivity(PlanActivity.class).setup().get();
        RecyclerView network = a.findViewById(R.id.recycler_plans_network), lines = a.findViewById(R.id.recycler_plans_line);
        // Rows are laid out only after both server lists have arrived.
        InfoScreensJobsTest.waitFor(() -> network.getChildCount() > 0 && lines.getChildCount() > 0);
        // One network plan and four line plans come from the server.
        assertEquals(1, network.getAdapter().getItemCount());
        assertEquals(4, lines.getAdapter().getItemCount());
        assertEquals("Plan du réseau", ((TextView) network.getChildAt(0).findViewById(R.id.tv_plan_name)).getText().toString());
        assertEquals("2", ((TextView) lines.getChildAt(1).findViewById(R.id.tv_line_id)).getText().toString());

        downloadAndOpen(a, network.getChildAt(0), R.id.group_network_downloaded, "plan-reseau.pdf");
        downloadAndOpen(a, lines.getChildAt(1), R.id.group_line_downloaded, "plan-ligne-2.pdf");
    }

    @Test
    public void eachRowAnswersOnlyItsOwnDownload() throws Exception {
        PlanActivity a = Robolectric.buildActivity(PlanActivity.class).setup().get();
        RecyclerView network = a.findViewById(R.id.recycler_plans_network), lines = a.findViewById(R.id.recycler_plans_line);
        InfoScreensJobsTest.waitFor(() -> network.getChildCount() > 0 && lines.getChildCount() > 1);
        View plan = network.getChildAt(0), one = lines.getChildAt(0), two = lines.getChildAt(1);
        // Starts downloads from three rows, so the requests are numbered in that click order.
        for (View row : new View[]{plan, one, two}) row.findViewById(R.id.img_plan_download).performClick();
        ShadowDownloadManager dm = shadowOf(a.getSystemService(DownloadManager.class));
        // The last request belongs to the third click, the second line row.
        long last = dm.getRequestCount() - 1;
        shadowOf(dm.getRequest(last)).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, last));
        // Only that row turns to downloaded; the other two keep their progress bars. The network
        // row's bar has a differently cased id.
        InfoScreensJobsTest.waitFor(() -> two.findViewById(R.id.group_line_downloaded).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, one.findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, one.findViewById(R.id.group_line_downloaded).getVisibility());
        assertEquals(View.VISIBLE, plan.findViewById(R.id.progressbar).getVisibility());
        assertEquals(View.GONE, plan.findViewById(R.id.group_network_downloaded).getVisibility());
    }

    /** Taps the row's download, lets Robolectric's DownloadManager complete it with the server's file, then opens it. */
    private static void downloadAndOpen(PlanActivity a, View row, int doneGroup, String name) throws Exception {
        // Each call starts a new request, so the newest request index belongs to this row.
        row.findViewById(R.id.img_plan_download).performClick();
        ShadowDownloadManager dm = shadowOf(a.getSystemService(DownloadManager.class));
        long id = dm.getRequestCount() - 1; // Robolectric numbers requests from 0
        ShadowDownloadManager.ShadowRequest request = shadowOf(dm.getRequest(id));
        // The file URL points at the replacement server on the loopback address.
        assertEquals("127.0.0.1", request.getUri().getHost());
        byte[] served;
        // The file's bytes are read from the same URL, since the shadow never downloads anything.
        try (InputStream in = new URL(request.getUri().toString()).openStream()) {
            served = in.readAllBytes();
        }
        File file = new File(request.getDestination().getPath());
        // The destination is the app's external files folder under the expected file name.
        assertEquals(new File(a.getExternalFilesDir(null), name), file);
        Files.write(file.toPath(), served);
        // Success status and a completion broadcast carrying this id are what the screen waits
        // for.
        request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        a.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        InfoScreensJobsTest.waitFor(() -> row.findViewById(doneGroup).getVisibility() == View.VISIBLE);
        // Once the download is done, the download icon is hidden.
        assertEquals(View.GONE, row.findViewById(R.id.img_plan_download).getVisibility());

        row.findViewById(R.id.iv_check).performClick();
        // The check mark starts a view intent for a PDF, consumed here from the shadow.
        Intent view = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The content URI comes from the app's FileProvider authority, not a file URI.
        assertEquals("fr.torrolix.tarn.fr.torrolix.catp.provider", view.getData().getAuthority());
        assertEquals("/plans/" + name, view.getData().getPath()); // the manifest's paths: the external files folder
    }
}
