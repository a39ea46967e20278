/*
 * Starts VideoListActivity under Robolectric against the local video API server and checks what
 * the user sees. It checks the first page with its titles and thumbnails, one more page on
 * scrolling to the end, no request after the last page, a tap opening the video, and
 * VideoAdapter's numbered list of names. idleUntil runs the main looper until each condition
 * holds, because the replies and images arrive from other threads.
 */
package com.cynorio.lovestatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static stubs.StartApp.idleUntil;
import static stubs.StartApp.rowText;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cynorio.lovestatus.adapter.VideoAdapter;
import com.cynorio.lovestatus.config.AppConfig;
import com.cynorio.lovestatus.config.ApplicationClass;
import com.cynorio.punjabistatus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;

import stubs.VideoApiServer;

/** The app started from its manifest against the stand-in API server. */
@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {

    private VideoApiServer server;
    private VideoListActivity activity;
    private RecyclerView list;

    @Before
    public void start() throws Exception {
        // The server must be up before the activity is built, because onCreate sends the first
        // request at once.
        server = VideoApiServer.start();
        activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        list = activity.findViewById(R.id.recyclerView);
        idleUntil(() -> list.getAdapter().getItemCount() > 0);
    }

    @After
    public void stop() {
        Glide.tearDown(); // its caches would outlive this test's app
        server.stop();
    }

    @Test
    public void startShowsTheFirstPage() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationClass);
        assertEquals(320, AppConfig.getInstance().getScreenWidth());
        assertTrue(AppConfig.getInstance().getScreenHeight() > 0);
        // Exactly one API request has been made so far, a GET with no form fields.
        assertEquals("[GET /files/videostatus/punjabi_status.php {}]", server.apiRequests().toString());
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // The latest dialog is a progress dialog, closed again once the reply was read.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // Ten rows: the first page holds the server's default limit of ten items and has no
        // loading row.
        assertEquals(10, list.getAdapter().getItemCount());
        // titles that are file names: short ones numbered, long ones cut to 10 characters
        assertEquals(Arrays.asList("Jatt Di Yaari", "Mix Videos2", "Bhangra_Ni"),
                Arrays.asList(rowText(list, 0), rowText(list, 1), rowText(list, 2)));
        View row = list.getChildAt(0);
        assertEquals(View.VISIBLE, row.findViewById(R.id.imgPlay).getVisibility());
        assertEquals(128, row.findViewById(R.id.imgThumbVideo).getLayoutParams().height);
        idleUntil(() -> server.requests.contains("GET /thumbs/red.png {}"));
        ImageView thumb = row.findViewById(R.id.imgThumbVideo);
        // Waits until the view holds a drawable other than R.drawable.graphic's, which means the
        // fetched thumbnail has been set.
        idleUntil(() -> thumb.getDrawable() != null
                && thumb.getDrawable().getConstantState() != activity.getDrawable(R.drawable.graphic).getConstantState());
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageOnce() throws Exception {
        list.scrollBy(0, 100000); // scrolled to the end: onScrolled asks for the next page at once
        // Ten items plus the null loading row that onLoadMore appended, which the adapter reports
        // as view type 0.
        assertEquals(11, list.getAdapter().getItemCount());
        assertEquals(0, list.getAdapter().getItemViewType(10)); // the loading row
        // Twelve rows: the loading row goes and the two videos of page 2 follow the first ten. The
        // next URL carries page and limit in its query, while the body holds the default params.
        idleUntil(() -> list.getAdapter().getItemCount() == 12);
        assertEquals("POST /VideoStatus/videos.php?category=Punjabi&page=2&limit=10 {category=Punjabi, swag=CategoryAdapter, tag=videos}",
                server.apiRequests().get(1));

        // The last item has no next URL, so scrolling to the end again must send nothing. The
        // sleep and the idle give any stray request time to reach the server before the count is
        // read.
        list.scrollBy(0, 100000);
        idleUntil(() -> rowText(list, list.getChildCount() - 1).equals("Sunset Dhol"));
        Thread.sleep(200);
        idleUntil(() -> true);
        assertEquals(2, server.apiRequests().size());
        assertEquals(12, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingAVideoOpensItInAPlayer() {
        list.getChildAt(1).findViewById(R.id.cardView).performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.statushost.example/videos/clip.mp4", intent.getDataString());
        assertEquals("video/*", intent.getType());

        View card = list.getChildAt(1).findViewById(R.id.cardView);
        // An empty list adds no row but still goes through notifyDataSetChanged and resetLoading.
        activity.onVideosReceived("page", new ArrayList<>()); // a reply: the list is laid out anew
        card.performClick(); // tapped before that layout, when the row has no position
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void namesListNumbersItsRowsAndLoadsEachName() throws Exception {
        // The second VideoAdapter constructor needs only a plain Activity, a list of image URLs
        // and a label. Each row is titled with the label and its number counted from 1, and each
        // URL is fetched as that row's image.
        Activity other = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView names = new RecyclerView(other);
        names.setLayoutManager(new LinearLayoutManager(other));
        names.setAdapter(new VideoAdapter(other, new ArrayList<>(Arrays.asList(
                "http://apps.videoapi.example/thumbs/amber.png", "http://apps.videoapi.example/thumbs/blue.png")), "Status"));
        other.setContentView(names);
        idleUntil(() -> names.getChildCount() == 2);
        assertEquals("Status 1", rowText(names, 0));
        assertEquals("Status 2", rowText(names, 1));
        idleUntil(() -> server.requests.contains("GET /thumbs/amber.png {}") && server.requests.contains("GET /thumbs/blue.png {}"));
    }
}
