/*
 * Runs a scripted chat screen. The text the user sends is appended to a persisted message list,
 * and after a random delay of five to ten seconds the next line of a fixed reply script is
 * appended as a "system" message. The list is shared by reference with Adapter_Chat and saved
 * through SaveSystem after each change. The newest text is saved as "last_message", which People
 * displays. The script position lives in Virables.reply_index, so it outlasts this activity, while
 * a Volley request made at creation supplies the ad identifiers for the banner and interstitial.
 */
package com.Kelin.JH;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;

public class Chat extends AppCompatActivity {
    Toolbar toolbar_chat;
    public TextView txt_name, txt_state;
    Typeface typeface;
    public Adapter_Chat adapterview;
    /**
     * These are filled by the loadBanners response. MobileAds.initialize in onCreate runs before
     * that asynchronous response arrives, so it gets the value stored by an earlier response, or
     * "" on the first launch.
     */
    public static String appId = "", banner = "", interstitial = "";
    public ImageView btn_send, btn_back;
    public EditText edit_message;
    public Random random = new Random();
    /**
     * Reply delays in milliseconds, one picked per send. For example, nextInt(6) returning 2 gives
     * a 7000 ms wait.
     */
    public int[] reply_delays = {5000, 6000, 7000, 8000, 9000, 10000};
    AdView ads;
    public RecyclerView rv_chat;
    SaveSystem saveSystem;
    ArrayList<Item_Chat> user_messages = new ArrayList<>();
    LinearLayout linear_layout_ads;
    InterstitialAd mInterstitialAd;
    RequestQueue requestQueue;
    /**
     * The most recently created instance. The reply timer appends through it, so a reply lands in
     * the Chat screen created last.
     */
    static Chat current;

    /**
     * The reply script, used in order through Virables.reply_index and restarted from the first
     * line after all thirteen have been sent.
     */
    public static String[] fake_messages = {"Hi friend, How are you?",
            "I'm fine, What's your name?", "Nice to meet you, I'm J-Hope",
            "How old are you?", "I'm 24 years old", "Do you like BTS?",
            "Good, Which BTS member do you like the most?",
            "Emm Okay, Did you listen to our last song 'IDOL' ?",
            "Okay, I'm glad to talk to you", "Can I be your friend?",
            "Nice, now you are my friend", "I have to go now, I'll text you soon",
            "Goodbye!!"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat);
        // This is set first, so a timer that is still pending from an earlier Chat delivers its
        // reply into this screen.
        current = this;

        mapping();

        MobileAds.initialize(this, appId);
        setFonts();

        // getArrayList returns null when nothing has been saved under the key, so on first launch
        // the empty list is kept.
        if (saveSystem.getArrayList("user_messages") != null){
            user_messages = saveSystem.getArrayList("user_messages");
        }

        setData();
    }

    void mapping(){
        linear_layout_ads = findViewById(R.id.linear_layout_ads);
        btn_back = findViewById(R.id.btn_back);
        txt_name = findViewById(R.id.txt_name);
        txt_state = findViewById(R.id.txt_state);
        rv_chat = findViewById(R.id.rv_chat);
        edit_message = findViewById(R.id.edit_message);
        btn_send = findViewById(R.id.btn_send);
        toolbar_chat = findViewById(R.id.toolbar_chat);
        saveSystem = new SaveSystem(Chat.this);

        setSupportActionBar(toolbar_chat);
        loadBanners();
    }

    void setFonts(){
        typeface = Typeface.createFromAsset(getAssets(),
                "Fonts/font-en.ttf");
        txt_name.setTypeface(typeface);
        txt_state.setTypeface(typeface);
        edit_message.setTypeface(typeface);
    }

    void setData(){
        btn_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        rv_chat.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        adapterview = new Adapter_Chat(Chat.this, user_messages);
        rv_chat.setAdapter(adapterview);
        // The chat opens at the newest message.
        rv_chat.scrollToPosition(user_messages.size() - 1);

        btn_send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button stays disabled until onFinish, so each send has only one pending
                // reply from this button.
                btn_send.setEnabled(false);
                txt_state.setText("typing...");
                user_messages.add(new Item_Chat(edit_message.getText().toString(),
                        "user", String.valueOf(new Date().getTime())));
                adapterview.notifyItemInserted(user_messages.size() - 1);
                rv_chat.scrollToPosition(user_messages.size() - 1);
                saveSystem.saveArrayList(user_messages, "user_messages");

                // The index wraps before the reply is chosen. For example, after the thirteenth
                // reply the index is 13, so the next send resets it to 0 and the script starts
                // again.
                if (Virables.reply_index >= fake_messages.length){
                    Virables.reply_index = 0;
                }

                // The text must be read before the next line clears the field; otherwise
                // "last_message" would be saved as empty.
                saveSystem.SaveStringData("last_message",
                        edit_message.getText().toString());
                edit_message.setText("");

                // The 1000 ms interval only drives onTick, which does nothing, so the only effect
                // is onFinish after the chosen delay.
                new CountDownTimer(reply_delays[random.nextInt(reply_delays.length)], 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        // The button and status belong to the activity that started the timer, but
                        // the message is added through current.
                        btn_send.setEnabled(true);
                        txt_state.setText("online");
                        // This uses the index that was wrapped at send time, so it is always in
                        // range for fake_messages.
                        current.user_messages.add(new Item_Chat(fake_messages[Virables.reply_index],
                                "system", String.valueOf(new Date().getTime())));
                        current.adapterview.notifyItemInserted(current.user_messages.size() - 1);
                        current.rv_chat.scrollToPosition(current.user_messages.size() - 1);
                        saveSystem.saveArrayList(current.user_messages, "user_messages");

                        saveSystem.SaveStringData("last_message",
                                fake_messages[Virables.reply_index]);

                        // The index is advanced only after the message and "last_message" have
                        // both used it, so both hold the same line.
                        Virables.reply_index++;
                    }
                }.start();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_one, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.clear_chat:
                // Clearing empties the stored list and "last_message" but leaves reply_index
                // alone, so the script carries on where it stopped.
                user_messages.clear();
                saveSystem.saveArrayList(user_messages, "user_messages");
                saveSystem.SaveStringData("last_message", "");
                adapterview.notifyDataSetChanged();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches a JSON array from the url resource and reads AppId, Banner and interstitial from its
     * first object into the static fields. It then builds the banner and preloads an interstitial.
     * A missing key throws JSONException, which is printed and skips the ad setup, and network
     * errors are ignored.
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

                    mInterstitialAd = new InterstitialAd(Chat.this);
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

        // A new queue is made per activity and stopped in onDestroy.
        requestQueue = Volley.newRequestQueue(Chat.this);
        requestQueue.add(request);
    }

    /**
     * The banner starts hidden and becomes visible only when onAdLoaded fires, so the container
     * shows nothing until an ad arrives.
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
    public void onBackPressed() {
        // The interstitial is shown after the activity starts finishing, and only if one has
        // finished loading.
        super.onBackPressed();

        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue made in loadBanners, so requests still queued are no longer dispatched.
        requestQueue.stop();
    }
}
