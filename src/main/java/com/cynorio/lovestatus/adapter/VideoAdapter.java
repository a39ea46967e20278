/*
 * Shows a scrolling list of video cards in one of two modes, chosen by the constructor used. With
 * a non-empty list of strings, each row loads that string as an image and is titled with a prefix
 * and its 1-based number. Otherwise the rows come from a list of VideoItem objects, where null
 * entries become progress rows. In this second mode a scroll listener asks a LoadMoreListener for
 * more items near the end of the list, and stays quiet until resetLoading is called. Card taps go
 * to a VideoClickListener with the row's item and position.
 */
package com.cynorio.lovestatus.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.cynorio.lovestatus.VideoListActivity;
import com.cynorio.lovestatus.model.VideoItem;
import com.cynorio.lovestatus.config.AppConfig;
import com.cynorio.lovestatus.listener.LoadMoreListener;
import com.cynorio.lovestatus.listener.VideoClickListener;
import com.cynorio.punjabistatus.R;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter {


    /**
     * Entries are VideoItem objects or null. A null entry is shown as a progress row, and any
     * other kind of object is left unbound.
     */
    private ArrayList<Object> videos = new ArrayList<>();

    /**
     * Placed before the row number in string mode, e.g. "Status" at position 0 shows "Status 1".
     */
    private String titlePrefix = "";


    /**
     * Number of rows left before the end at which more items are requested.
     */
    private int threshold = 5;

    private Context context;

    private LoadMoreListener loadMoreListener;
    private VideoClickListener clickListener;

    private RequestOptions glideOptions;

    /**
     * Guards against repeated load-more calls. It is set when a request fires and cleared only by
     * resetLoading.
     */
    private boolean loading;
    private int totalItemCount, lastVisibleItem;
    /**
     * When non-empty, this list takes priority over videos in getItemCount, getItem and
     * onBindViewHolder.
     */
    private ArrayList<String> names = new ArrayList<>();

    /**
     * String mode: no scroll listener is attached, so load-more never fires, and videos stays
     * empty.
     */
    public VideoAdapter(Context mContext, ArrayList<String> list, String t) {
        names = list;
        titlePrefix = t;
        context = mContext;
        glideOptions = new RequestOptions().
                fallback(R.drawable.logo).
                error(R.drawable.graphic).
                        placeholder(R.drawable.logo);
    }

    /**
     * Item mode: names stays empty, so videos drives the list. The list is kept by reference, so
     * the caller's later changes show after a notify call.
     */
    public VideoAdapter(Context mContext, ArrayList<Object> list, RecyclerView recyclerView) {

        videos = list;
        context = mContext;
        glideOptions = new RequestOptions().
                fallback(R.drawable.graphic).
                error(R.drawable.graphic).
                        placeholder(R.drawable.graphic);
        // The RecyclerView must already have a LinearLayoutManager set, or this cast fails.
        final LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                totalItemCount = layoutManager.getItemCount();
                lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // With 20 items and row 15 last visible, 20 <= 15 + 5 holds and a load is
                // requested. With row 14 last visible, 20 <= 19 fails and nothing is requested.
                if (!loading && totalItemCount <= (lastVisibleItem + threshold)) {
                    // End has been reached
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                    // Set even when no listener is registered, so a listener added later gets
                    // nothing until resetLoading runs.
                    loading = true;
                }
            }
        });
    }

    /**
     * Call after new items have been added (or a load failed) so scrolling can trigger the next
     * load.
     */
    public void resetLoading() {
        loading = false;
    }

    public void setLoadMoreListener(LoadMoreListener listener) {

        loadMoreListener = listener;
    }

    public void setClickListener(VideoClickListener listener) {
        clickListener = listener;
    }

    @Override
    public int getItemCount() {
        // In item mode this count includes null progress entries.
        return (names.size() > 0 ? names : videos).size();
    }

    private Object getItem(int position) {
        return (names.size() > 0 ? names : videos).get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Only videos is checked. In string mode videos is empty, so every row is type 1.
        return (videos.size() > 0 && videos.get(position) == null ? 0 : 1);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof VideoViewHolder) {
            VideoViewHolder videoViewHolder = (VideoViewHolder) holder;
            RequestBuilder<Drawable> builder;
            if (names.size() > 0) {
                videoViewHolder.titleText.setText(titlePrefix + " " + (position + 1));
                builder = Glide.with(context).load(names.get(position));
            } else {
                Object obj = videos.get(position);
                if (!(obj instanceof VideoItem)) {
                    // A non-null entry that is not a VideoItem leaves the recycled view showing
                    // whatever it held before.
                    return;
                }
                VideoItem video = (VideoItem) obj;
                // Titles that are file names get shortened or replaced by a numbered label
                if (video.getTitle() != null && (video.getTitle().contains(".mp4") || video.getTitle().contains(".MP4")))
                    video.setTitle((video.getTitle().length() > 10) ? (video.getTitle().substring(0, 10)) : "Mix Videos" + (position + 1));

                // setTitle changes the shared VideoItem, so the rewrite sticks on later binds. For
                // example, "a.mp4" at position 2 becomes "Mix Videos3", with no space.
                videoViewHolder.titleText.setText(video.getTitle());

                // A null or empty thumbnail makes Glide load the video URL itself. Errors show the
                // graphic drawable.
                builder = Glide.with(context).load(video.getThumbnail() != null && video.getThumbnail().length() > 0 ? video.getThumbnail() : video.getUrl());
            }

            builder.apply(glideOptions.centerCrop()).into(videoViewHolder.thumbImage);
        } else {
            ((ProgressViewHolder) holder).progressBar.setIndeterminate(true);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 1 gets the video card layout. Any other type (only 0 is produced) gets the progress
        // layout.
        return viewType == 1 ? new VideoViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_list_video, parent, false)) : new ProgressViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lode_more_progress, parent, false));


    }

    /**
     * Sizes are taken from AppConfig's screen metrics, which stay 0 until AppConfig.initialize has
     * run.
     */
    class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        AppCompatImageView thumbImage;
        AppCompatImageView playIcon;
        AppCompatTextView titleText;
        CardView cardView;

        private VideoViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.imgThumbVideo);
            playIcon = itemView.findViewById(R.id.imgPlay);
            titleText = itemView.findViewById(R.id.txtVideoName);
            titleText.setGravity(Gravity.CENTER_HORIZONTAL);
            // Selecting the text lets marquee scrolling run if the layout sets that ellipsize
            // mode.
            titleText.setSelected(true);
            cardView = itemView.findViewById(R.id.cardView);
            cardView.setOnClickListener(this);
            if (context instanceof VideoListActivity) {
                // In VideoListActivity only the thumbnail height is set, e.g. a 1080 px wide
                // screen gives 1080 / 2.5 = 432 px.
                thumbImage.getLayoutParams().height = (int) (AppConfig.getInstance().getScreenWidth() / 2.5);
            } else {
                // Elsewhere the card is fixed for horizontal rows, e.g. 1080x1920 gives a 384 px
                // high, 568 px wide card (1080 / 1.9 truncated).
                cardView.getLayoutParams().height = AppConfig.getInstance().getScreenHeight() / 5;
                cardView.getLayoutParams().width = (int) (AppConfig.getInstance().getScreenWidth() / 1.9);

            }
            playIcon.setVisibility(View.VISIBLE);

        }

        @Override
        public void onClick(View v) {
            // NO_POSITION appears when the row was removed or a layout is pending, so the tap is
            // dropped. In string mode the listener receives the String item.
            int pos = getAdapterPosition();
            if (clickListener != null && pos != RecyclerView.NO_POSITION)
                clickListener.onItemClick(getItem(pos), pos);
        }
    }

    /**
     * In VideoListActivity the spinner area is made square at screen width / 2.5 to match the card
     * thumbnails.
     */
    public class ProgressViewHolder extends RecyclerView.ViewHolder {
        ProgressBar progressBar;
        LinearLayout llProgress;

        ProgressViewHolder(View v) {
            super(v);
            progressBar = v.findViewById(R.id.progressBar);
            llProgress = v.findViewById(R.id.llProgress);
            if (context instanceof VideoListActivity) {
                llProgress.getLayoutParams().height = (int) (AppConfig.getInstance().getScreenWidth() / 2.5);
                llProgress.getLayoutParams().width = (int) (AppConfig.getInstance().getScreenWidth() / 2.5);
            }

        }
    }
}
