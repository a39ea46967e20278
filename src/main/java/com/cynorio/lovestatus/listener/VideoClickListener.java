/*
 * Callback through which VideoAdapter reports a tapped row to its owner.
 */
package com.cynorio.lovestatus.listener;

/**
 * Told by VideoAdapter when a row's card is tapped, with that row's entry and position.
 */
public interface VideoClickListener {
    void onItemClick(Object item, int position);
}
