/*
 * Decides on each launch between a consent dialog and a short countdown, based on a flag stored in
 * prefs "is". The dialog's agree, disagree and two link controls get listeners that receive this
 * activity. The countdown pairs a Timer that ticks every second with jumpTask posted on the main
 * handler for the end of the count.
 */
package com.example.magictools;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

import app.core.ActionTask;
import app.handlers.AppTimerTask;
import app.handlers.DismissAndFinishClickListener;
import app.handlers.DismissAndMainClickListener;
import app.handlers.OpenPrivacyClickListener;
import app.handlers.OpenUserInfoClickListener;
import app.handlers.StartMainClickListener;

import java.util.Timer;

/** Launcher: the consent dialog on first start, afterwards a short skip countdown before MainActivity. */
public class WelcomeActivity extends AppCompatActivity {

    /**
     * Static, so it can be reached without this instance; it holds the last consent dialog shown.
     */
    public static Dialog privacyDialog;
    // Editor of prefs "is", the file MainApplication reads "isfer" from.
    public SharedPreferences.Editor prefsEditor;
    public int secondsLeft;
    public Button skipButton;
    public Timer timer;
    public ActionTask jumpTask;
    public final Handler handler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        skipButton = findViewById(R.id.skip_button);
        SharedPreferences prefs = getSharedPreferences("is", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();
        // "isfer" stays true until the user agrees in the dialog.
        if (prefs.getBoolean("isfer", true)) {
            // The skip button stays hidden while consent is pending, since no countdown runs.
            skipButton.setVisibility(View.GONE);
            showPrivacyDialog();
        } else {
            startCountdown();
        }
    }

    public void showPrivacyDialog() {
        View content = getLayoutInflater().inflate(R.layout.dialog_privacy, null);
        content.findViewById(R.id.agree_button).setOnClickListener(new DismissAndMainClickListener(this));
        content.findViewById(R.id.disagree_button).setOnClickListener(new DismissAndFinishClickListener(this));
        content.findViewById(R.id.user_agreement_link).setOnClickListener(new OpenUserInfoClickListener(this));
        content.findViewById(R.id.privacy_link).setOnClickListener(new OpenPrivacyClickListener(this));
        // Not cancelable: Back and outside taps do nothing, so the user must agree or disagree.
        privacyDialog = new AlertDialog.Builder(this).setView(content).create();
        privacyDialog.setCancelable(false);
        privacyDialog.show();
    }

    public void startCountdown() {
        // secondsLeft drives both the label and the delay below, so they stay in step: 3 gives the
        // label 跳过 3 and a 3000 ms jump.
        secondsLeft = 3;
        skipButton.setText("跳过 " + secondsLeft);
        skipButton.setOnClickListener(new StartMainClickListener(this));
        // Each tick (AppTimerTask kind 1 -> ActionTask 5) counts down the label on the UI thread.
        timer = new Timer();
        // The first tick comes after 1 s, then one every second, on the Timer's own thread rather
        // than the UI thread.
        timer.schedule(new AppTimerTask(this, 1), 1000, 1000);
        // ActionTask 4 opens MainActivity when the countdown is over; skip removes it.
        jumpTask = new ActionTask(4, this);
        // Posting on handler runs jumpTask on the main thread; keeping the reference lets it be
        // removed from the handler again.
        handler.postDelayed(jumpTask, secondsLeft * 1000L);
    }
}
