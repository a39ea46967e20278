/*
 * Calls VideoService's request methods directly, with the started VideoListActivity as the target.
 * It checks the form fields the server receives, the rows each reply adds, the offline path that
 * sends nothing, and the error paths that leave the list as it was. Each test starts after the
 * first page of ten is in and the server's log is cleared.
 */
package com.cynorio.lovestatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static stubs.StartApp.idleUntil;

import android.content.Context;
import android.net.ConnectivityManager;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.cynorio.lovestatus.config.UrlConfig;
import com.cynorio.lovestatus.service.VideoService;
import com.cynorio.punjabistatus.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import stubs.VideoApiServer;

/** VideoService through the real sender and the application's queue, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class VideoServiceTest {

    private final VideoService service = VideoService.getInstance();
    private VideoApiServer server;
    private VideoListActivity activity;
    private RecyclerView.Adapter<?> adapter;

    @Before
    public void start() throws Exception {
        server = VideoApiServer.start();
        activity = Robolectric.buildActivity(VideoListActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        adapter = list.getAdapter();
        idleUntil(() -> adapter.getItemCount() == 10);
        // Cleared so that the counts and lastRequest below see only this test's requests.
        server.requests.clear();
    }

    @After
    public void stop() {
        server.stop();
        Glide.tearDown();
    }

    private String lastRequest() {
        List<String> requests = server.apiRequests();
        return requests.get(requests.size() - 1);
    }

    @Test
    public void postsReachTheServerAndTheirVideosTheList() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("category", "Love");
        service.postVideoParams(activity, UrlConfig.getVideoListUrl(), params);
        // Thirteen rows: all three Love videos fit within the server's default limit of ten and
        // are appended after the first page.
        idleUntil(() -> adapter.getItemCount() == 13);
        // The server logs form fields sorted, so the expected text doesn't depend on map order.
        assertEquals("POST /VideoStatus/videos.php {category=Love}", lastRequest());
        assertEquals(1, server.apiRequests().size());

        service.requestVideos(activity, UrlConfig.getVideoListUrl(), "Love", 2);
        // limit=2 gives two of the three Love videos, making 15 rows; the key below narrows the
        // match to one title, making 16.
        idleUntil(() -> adapter.getItemCount() == 15);
        assertEquals("POST /VideoStatus/videos.php {category=Love, limit=2}", lastRequest());

        service.requestVideosWithKey(activity, UrlConfig.getVideoListUrl(), "Love", 5, "Pyar");
        idleUntil(() -> adapter.getItemCount() == 16);
        assertEquals("POST /VideoStatus/videos.php {category=Love, key=Pyar, limit=5}", lastRequest());
    }

    @Test
    public void offlineShowsTheErrorAndSendsNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, VideoService shows the error toast and sends nothing, so neither
        // call reaches the server.
        shadowOf(cm).setActiveNetworkInfo(null);
        service.requestVideoList(activity, UrlConfig.getPunjabiStatusUrl());
        service.requestVideos(activity, UrlConfig.getVideoListUrl(), "Love", 2);
        // The sleep gives any request that did go out time to arrive before the log is checked.
        Thread.sleep(300);
        idleUntil(() -> true);
        assertEquals(activity.getString(R.string.internet_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.apiRequests().size());
        assertEquals(10, adapter.getItemCount());
    }

    @Test
    public void badRepliesDismissTheDialogShowTheErrorAndAddNoRows() throws Exception {
        String error = activity.getString(R.string.internet_error);
        // a reply that is not a JSON array
        service.requestVideoList(activity, "http://apps.videoapi.example/thumbs/red.png");
        idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(10, adapter.getItemCount());

        // an item whose error is true: an unknown category
        ShadowToast.reset();
        // The server answers an unknown category with a single error item; onVideosReceived shows
        // the toast for it and adds no row.
        service.requestVideos(activity, UrlConfig.getVideoListUrl(), "Nope", 2);
        idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, adapter.getItemCount());

        // a server that fails while the next page loads: the loading row goes again
        ShadowToast.reset();
        // With the server gone, onLoadMore still appends the loading row, using the first page's
        // next URL. The failed post then delivers an empty list, which removes the row again,
        // taking 11 rows back to 10.
        server.stop();
        activity.onLoadMore();
        assertEquals(11, adapter.getItemCount());
        idleUntil(() -> error.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(10, adapter.getItemCount());
    }
}
