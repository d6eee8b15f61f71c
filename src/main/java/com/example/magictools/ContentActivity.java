/*
 * Shows a swipeable feed of images with captions that grows one server page at a time. onCreate
 * attaches an ImageAdapter over imageUrls and labels to the pager and requests the first page.
 * loadMore sends the fetch on a background thread, and callbackHandler takes the reply. The
 * page-change callback gets this activity so it can ask for more.
 */
package com.example.magictools;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.example.magictools.image_adapter.ImageAdapter;

import app.handlers.ContentPageChangeCallback;
import app.handlers.ResultCallback;
import app.network.UrlFetchTask;
import config.AppConfig;

import java.util.ArrayList;

/** The content feed: a ViewPager2 of images with captions, fetched page by page from the server. */
public class ContentActivity extends AppCompatActivity {

    /**
     * Static, so the adapter can be reached without this instance; each onCreate replaces it with
     * one built over the new instance's lists.
     */
    public static ImageAdapter adapter;
    public Handler uiHandler;
    public ArrayList<String> imageUrls = new ArrayList<>();
    public ArrayList<String> labels = new ArrayList<>();
    // Next feed page to fetch.
    public int page = 0;
    // Fills imageUrls and labels from MSG_CONTENT_RESULT and refreshes the adapter.
    public ResultCallback callbackHandler;
    public ViewPager2 viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content);
        uiHandler = new Handler(Looper.getMainLooper());
        callbackHandler = new ResultCallback(15, this);
        adapter = new ImageAdapter(this, imageUrls, labels);
        viewPager = findViewById(R.id.content_pager);
        viewPager.setAdapter(adapter);
        viewPager.registerOnPageChangeCallback(new ContentPageChangeCallback(this));
        // The first fetch asks for page 0; loadMore reads page but never changes it.
        loadMore();
    }

    /** Fetches the next feed page; called at start and when the last page is reached. */
    public void loadMore() {
        // With page 2 the request is serverUrl + "/content?page=2"; serverUrl has no trailing
        // slash, so the path supplies one.
        String url = AppConfig.serverUrl + "/content?page=" + page;
        // Android forbids network calls on the main thread, so the fetch runs on a fresh thread
        // and hands its result to callbackHandler.
        new Thread(new UrlFetchTask(1, callbackHandler, url)).start();
    }
}
