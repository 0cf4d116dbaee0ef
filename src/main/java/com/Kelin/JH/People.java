/*
 * Shows an entry card with the last message saved by Chat, and opens Chat when the card is tapped.
 * If an interstitial has finished loading, it is shown on the way. The card text is read from
 * SaveSystem at creation and again on every resume, so coming back from Chat shows the newest
 * line. Like Chat, it fetches ad identifiers through Volley into its own static fields and builds
 * the banner and interstitial from the response.
 */
package com.Kelin.JH;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import org.json.JSONArray;
import org.json.JSONException;

public class People extends AppCompatActivity {
    LinearLayout linear_layout;
    TextView txt_title, txt_message;
    Typeface typeface;
    SaveSystem saveSystem;
    LinearLayout linear_layout_ads;
    AdView ads;
    /**
     * These are separate from Chat's fields and are filled only by this class's loadBanners
     * response.
     */
    public static String appId = "", banner = "", interstitial = "";
    InterstitialAd mInterstitialAd;
    RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_people);

        mapping();
        MobileAds.initialize(this, appId);
        setFonts();

        setData();
    }

    void mapping(){
        linear_layout = findViewById(R.id.linear_layout);
        txt_title = findViewById(R.id.txt_title);
        txt_message = findViewById(R.id.txt_message);
        linear_layout_ads = findViewById(R.id.linear_layout_ads);

        saveSystem = new SaveSystem(People.this);
        loadBanners();

        linear_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both branches open Chat, and only the ad display differs. The ad is shown after
                // the start request, so it appears over the Chat launch.
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    startActivity(new Intent(People.this, Chat.class));
                    mInterstitialAd.show();
                } else {
                    startActivity(new Intent(People.this, Chat.class));
                }
            }
        });
    }

    void setFonts(){
        typeface = Typeface.createFromAsset(getAssets(),
                "Fonts/font-en.ttf");
        txt_title.setTypeface(typeface);
        txt_message.setTypeface(typeface);
    }

    void setData(){
        // Shows "" when nothing has been saved yet or after the chat was cleared.
        txt_message.setText(saveSystem.LoadStringData("last_message"));
    }

    @Override
    protected void onResume() {
        super.onResume();

        txt_message.setText(saveSystem.LoadStringData("last_message"));

        // A new interstitial is built on every resume. On the first start, onResume runs right
        // after onCreate, before the response arrives, so it uses the "" id until the response
        // handler replaces mInterstitialAd.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(interstitial);
        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Works the same way as Chat.loadBanners: it reads the first object's keys into the statics,
     * then sets up the ads; parse errors are printed and network errors ignored.
     */
    void loadBanners(){
        final JsonArrayRequest request = new JsonArrayRequest(Request.Method.GET,
                getResources().getString(R.string.url), null, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    appId = response.getJSONObject(0).getString("AppId");
                    banner = response.getJSONObject(0).getString("Banner");
                    interstitial = response.getJSONObject(0).getString("interstitial");
                    BannerAds();

                    mInterstitialAd = new InterstitialAd(People.this);
                    mInterstitialAd.setAdUnitId(interstitial);
                    mInterstitialAd.loadAd(new AdRequest.Builder().build());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        });

        requestQueue = Volley.newRequestQueue(People.this);
        requestQueue.add(request);
    }

    /**
     * The banner stays hidden until its first ad loads.
     */
    void BannerAds(){
        final AdView mAdView = new AdView(this);
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setAdUnitId(banner);
        mAdView.setVisibility(View.GONE);

        AdRequest request = new AdRequest.Builder().build();

        if (mAdView.getAdSize() != null || mAdView.getAdUnitId() != null) {
            mAdView.loadAd(request);
            mAdView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    mAdView.setVisibility(View.VISIBLE);
                }
            });
        }

        linear_layout_ads.addView(mAdView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue made in loadBanners.
        requestQueue.stop();
    }
}
