package com.m.novels;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class AboutUs extends AppCompatActivity {
    private TextView appName, version, copyRight, tradeMark, policy;
    private ImageView imgBack;
    private AdView mAdView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about_us);

        mAdView = findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);



        appName = findViewById(R.id.app_Name);
        // Html.fromHtml turns the paragraph tags into styled spans, so the view shows the text and
        // not the markup.
        appName.setText(Html.fromHtml("<p>" + getString(R.string.app_name) + "</p> "));

        version = findViewById(R.id.app_version);
        version.setText(Html.fromHtml("<p> Version 2.0</p> "));

        copyRight = findViewById(R.id.copyRight);
        copyRight.setText(Html.fromHtml("<p> Copyright © 2018-2019 </p> "));

        tradeMark = findViewById(R.id.tradeMark);
        tradeMark.setText(Html.fromHtml("<p>" + getString(R.string.app_name) + " ©. All rights reserved </p> "));

        policy = findViewById(R.id.publicPolicy);
        // The anchor has an empty href and no link movement method is set, so tapping it does
        // nothing by itself; navigation comes from the click listener below.
        policy.setText(Html.fromHtml("<p><u><a href=>Public Policy</a></u></p> "));

        policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW with an http uri lets the system pick an app that can show web
                // pages.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("http://www.novelreader.example/privacy.html"));
                startActivity(i);

            }
        });

        imgBack = findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The on-screen arrow goes through onBackPressed, so the arrow and the hardware
                // back key close the screen the same way.
                onBackPressed();
            }
        });


    }

    @Override
    public void onBackPressed() {
        // finish marks the activity to close, and the default back handling then runs as well.
        finish();
        super.onBackPressed();
    }
}
