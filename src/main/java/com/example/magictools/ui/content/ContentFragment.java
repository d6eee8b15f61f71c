/*
 * On view creation this fragment inflates fragment_content, calls AdLoader.load when
 * AppConfig.adEnabled is true, and then starts ContentActivity. Its pause and resume hooks report
 * the page end and start to PageTracker under the label "ContentFragment".
 */
package com.example.magictools.ui.content;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.example.magictools.ContentActivity;
import com.example.magictools.R;

import app.ads.PageTracker;
import advert.AdLoader;
import config.AppConfig;
import app.handlers.ResultCallback;

import java.util.ArrayList;

public class ContentFragment extends Fragment {

    public final ArrayList sponsorLinks = new ArrayList<>();
    public final ArrayList items = new ArrayList<>();
    public Integer counter = 0;

    public ContentFragment() {
        new ResultCallback(9, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_content, container, false);

        Log.d("@@@广告是否打开", Boolean.toString(AppConfig.adEnabled));
        if (AppConfig.adEnabled){
            new AdLoader().load(getActivity(), getContext());
        }

        // ContentActivity is started every time this view is created, including when the
        // fragment's view is recreated. The inflated root is still returned.
        Intent intent = new Intent(getContext(), ContentActivity.class);
        startActivity(intent);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        PageTracker.onPageEnd(getActivity(), "ContentFragment");
        super.onPause();
    }

    @Override
    public void onResume() {
        PageTracker.onPageStart(getActivity(), "ContentFragment");
        super.onResume();
    }


}
