/*
 * A row click listener whose onClick is empty, so attaching it makes a row clickable with no
 * effect; it keeps the adapter it was built with.
 */
package com.example.magictools.main_listview_adapter;

import android.view.View;

/** Row click listener of MainListviewAdapter; the adapter has no click action of its own. */
public final class ItemClickListener implements View.OnClickListener {

    public final MainListviewAdapter adapter;

    public ItemClickListener(MainListviewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        // Rows have no target, so a click does nothing.
    }
}
