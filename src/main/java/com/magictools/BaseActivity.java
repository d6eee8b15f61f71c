/*
 * A template for activities: subclasses supply a layout id and two setup steps, which onCreate
 * calls in a fixed order.
 */
package com.magictools;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the screens that name their layout and split their setup into initView and initData. */
public abstract class BaseActivity extends AppCompatActivity {

    public abstract int getLayoutId();

    public abstract void initView();

    public abstract void initData();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set first so that findViewById in initView finds the views.
        setContentView(getLayoutId());
        // initView binds the views that initData then uses.
        initView();
        initData();
    }
}
