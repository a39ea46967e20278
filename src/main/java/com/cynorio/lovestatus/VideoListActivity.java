/*
 * Shows the status videos as a scrolling list and pages through them. onCreate hands the shared
 * videos list to VideoAdapter and asks VideoService for the first page. Each reply comes back
 * through onVideosReceived, which drops the loading row, appends the items and tells the adapter.
 * When the adapter calls onLoadMore, a null loading row is appended and the last item's next URL
 * is posted. A tapped row opens its URL in an app that plays video.
 */
package com.cynorio.lovestatus;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorio.lovestatus.adapter.VideoAdapter;
import com.cynorio.lovestatus.config.AppConfig;
import com.cynorio.lovestatus.config.UrlConfig;
import com.cynorio.lovestatus.listener.LoadMoreListener;
import com.cynorio.lovestatus.listener.VideoClickListener;
import com.cynorio.lovestatus.model.VideoItem;
import com.cynorio.lovestatus.service.VideoService;
import com.cynorio.punjabistatus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher: the status videos in a list, paged as the user scrolls. A null entry in videos is
 * the loading row shown while the next page is fetched.
 */
public class VideoListActivity extends AppCompatActivity implements LoadMoreListener, VideoClickListener {

    /**
     * The adapter reads this same list object, so rows change only when this list is edited and
     * the adapter is then notified; it holds at most one null, and that null is always last.
     */
    private final ArrayList<Object> videos = new ArrayList<>();
    private VideoAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_list);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new VideoAdapter(this, videos, recyclerView);
        adapter.setLoadMoreListener(this);
        adapter.setClickListener(this);
        recyclerView.setAdapter(adapter);
        VideoService.getInstance().requestVideoList(this, UrlConfig.getPunjabiStatusUrl());
    }

    /**
     * Called by VideoRequestSender with a reply's items, or with none when the request failed.
     */
    public void onVideosReceived(String requestTag, List<VideoItem> items) {
        AppConfig.getInstance().logMessage(requestTag, items.size() + " videos");
        // Removes the loading row before appending, so new items follow the old ones; on a failed
        // reply the list is empty and this step alone shrinks the rows, e.g. from 11 back to 10.
        videos.remove(null);
        for (VideoItem item : items) {
            if (item.isError())
                AppConfig.getInstance().showToast(this, getString(R.string.internet_error));
            else
                videos.add(item);
        }
        adapter.notifyDataSetChanged();
        adapter.resetLoading();
    }

    @Override
    public void onLoadMore() {
        // The next page's URL rides on the last item. An empty list, a loading row already at the
        // end, or a last item without next all return here, so a second loading row is never
        // added.
        Object last = videos.isEmpty() ? null : videos.get(videos.size() - 1);
        String next = last instanceof VideoItem ? ((VideoItem) last).getNext() : null;
        if (next == null)
            return;
        videos.add(null);
        adapter.notifyItemInserted(videos.size() - 1);
        VideoService.getInstance().postVideoParams(this, next, AppConfig.getInstance().getDefaultParams());
    }

    @Override
    public void onItemClick(Object item, int position) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.parse(((VideoItem) item).getUrl()), "video/*");
        startActivity(intent);
    }
}
