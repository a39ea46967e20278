/*
 * Callback through which VideoAdapter asks its owner for the next page.
 */
package com.cynorio.lovestatus.listener;

/**
 * Told by VideoAdapter when the list is scrolled to within its threshold of the end.
 */
public interface LoadMoreListener {
    void onLoadMore();
}
