/*
 * A plain data holder for one list row, carrying only a title.
 */
package com.example.magictools.main_listview_adapter;

/** One row of MainListviewAdapter: a channel shown by its title. */
public final class Channel {
    public String title;
}
