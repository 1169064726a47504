/*
 * Reader screen. It fetches the page list as JSON with Volley, turns each entry into a novelModel
 * and shows the pages in a vertical RecyclerView through novelAdapter, restoring the page saved in
 * the session. If the request fails or the response cannot be parsed, it builds the list from the
 * cached pages in localDatabase. A banner ad runs throughout, and an interstitial is offered by a
 * scheduled task and by the back key. The share button saves a screenshot to external storage and
 * sends it through a chooser, and onDestroy stops the scheduler.
 */
package com.m.novels;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;

public class readNovel extends AppCompatActivity implements View.OnClickListener {
    private ArrayList<novelModel>mainList;
    private RecyclerView recyclerView;
    private novelAdapter mAdapter;
    /**
     * Appended to the my_url string resource to form the address of the page-list request.
     */
    String query="pageslist.php?name=sn";
    private RequestQueue mRequestQueue;
    private localDatabase database;
    TextView page;
    private AdView mAdView;

    private InterstitialAd mInterstitialAd;
    private ImageView imgBack, imgShare;
    private session mSession;
    /**
     * Single background thread whose only job is to trigger interstitials; its task moves to the
     * UI thread, where ad calls and toasts have to run.
     */
    private ScheduledExecutorService scheduler;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_read_novel);
        // Keeps the display awake while the activity is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        prepareAd();

        // show an interstitial every five minutes, starting after one minute
        scheduler = Executors.newSingleThreadScheduledExecutor();
        // Fixed-rate timing counts from the schedule, not from the end of the previous run, so
        // attempts come at 1, 6, 11 minutes and so on.
        scheduler.scheduleAtFixedRate
                (new Runnable() {
                    public void run() {
                        Log.i("hello", "world");



                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mInterstitialAd.isLoaded()) {
                                    mInterstitialAd.show();
                                } else {
                                    Log.d("TAG", " Interstitial not loaded");
                                    Toast t = Toast.makeText(getApplicationContext(), "Ads not Loaded", Toast.LENGTH_SHORT);
                                    t.setMargin(50, 50);
                                    t.show();

                                }
                                // A new interstitial is requested after every attempt, whether or
                                // not one was shown, so the next tick has a fresh ad loading.
                                prepareAd();

                            }
                        });

                    }
                }, 1, 5, TimeUnit.MINUTES);

        // The session must exist before loadData runs, because loadData reads the last saved page.
        try{

            mSession=new session(this);
            database=new localDatabase(this);
            page=findViewById(R.id.pageNumber);

            mainList=new ArrayList<>();
            imgBack= findViewById(R.id.imgBack);
            imgBack.setOnClickListener(this);
            imgShare=findViewById(R.id.imgShare);
            imgShare.setOnClickListener(this);
            // The request is asynchronous, so mainList stays empty until a response callback fills
            // it and calls loadData.
            getFullNovelDetail(getResources().getString(R.string.my_url)+query);
        }
        catch (Exception ex){
            ex.printStackTrace();

        }



    }

    public void prepareAd() {
        // Each call replaces the field with a new ad object, so later isLoaded checks always refer
        // to the most recent request.
        mInterstitialAd = new InterstitialAd(this);

        mInterstitialAd.setAdUnitId(getResources().getString(R.string.ads_interstitial_id));

        mInterstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    protected void onDestroy() {
        // The timer holds this screen, so it stops with it.
        scheduler.shutdownNow();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // If an ad is ready it is shown; otherwise the screen finishes. In both cases a new ad is
        // requested and the default back handling then runs.
        if (mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
        } else {
            finish();
        }
        prepareAd();


        super.onBackPressed();
    }

    private void getFullNovelDetail(String query) {
        final ProgressDialog dialog = new ProgressDialog(this);
        // Not cancelable, so the user waits until the response or error callback dismisses the
        // dialog.
        dialog.setCancelable(false);
        dialog.setMessage("loading data");
        dialog.show();
        StringRequest stringRequest = new StringRequest(Request.Method.GET,query,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        if (response != null) {
                            try{
                                dialog.dismiss();
                                // JSONArray throws on text that is not an array, and getString
                                // throws on a missing key. Either exception moves control to the
                                // catch, which switches to cached pages. An empty array adds
                                // nothing and never calls loadData.
                                JSONArray mainArrayList = new JSONArray(response);
                                if(mainArrayList.length()!=0){
                                    for(int i=0;i<mainArrayList.length();i++){
                                        JSONObject object = mainArrayList.getJSONObject(i);
                                        String srNo=object.getString("Sr_No");
                                        String Id=object.getString("ID");
                                        String  name=object.getString("name");
                                        String totalPages=object.getString("count");
                                        // The JSON path is prefixed with the http scheme and a www
                                        // host label to make the full image URL that Picasso
                                        // loads.
                                        String imagePath="http://www."+object.getString("path");
                                        novelModel model = new novelModel(srNo,Id,name,imagePath,totalPages,false);
                                        mainList.add(model);



                                    }
                                    loadData();

                                }
                            }
                            catch (Exception ex){
                                // This replaces the list outright, so any entries added before the
                                // failure are discarded. loadData runs even if the cache is empty,
                                // and then it only attaches an empty adapter.
                                mainList=database.getAllLocalPages();
                                loadData();
                                Toast.makeText(readNovel.this,"Internet Connection Not Found",Toast.LENGTH_SHORT).show();
                                ex.printStackTrace();

                            }


                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {

                        dialog.dismiss();
                        // Unlike the parse-failure path above, loadData runs here only when the
                        // cache holds at least one page; with an empty cache the list gets no
                        // adapter.
                        mainList=database.getAllLocalPages();
                        Toast.makeText(readNovel.this,"Internet Connection Not Found",Toast.LENGTH_SHORT).show();
                        if(mainList.size()>0){
                            loadData();
                        }
                        Log.e("Error", "Error :" + error.toString());

                    }
                }
        );

        // Each call builds its own request queue.
        mRequestQueue = Volley.newRequestQueue(readNovel.this);
        mRequestQueue.add(stringRequest);

        // Sets a 10000 ms timeout per attempt, with Volley's default retry count and backoff
        // multiplier.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(10000,DefaultRetryPolicy.DEFAULT_MAX_RETRIES,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
    }
    private void loadData() {
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Whenever the scroll state changes, the counter shows the first visible position
                // plus one over that item's total. For example, position 4 with a total of "20"
                // reads "5/20".
                page.setText(((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition()+1+"/"+mainList.get(((LinearLayoutManager)recyclerView.getLayoutManager()).findFirstVisibleItemPosition()).getTotalPageCount());
            }
        });



        recyclerView.setLayoutManager(new LinearLayoutManager(readNovel.this));

        // The adapter gets its own localDatabase instance rather than the field; both open the
        // same novel.db file.
        mAdapter = new novelAdapter(readNovel.this,new localDatabase(readNovel.this),mainList,findViewById(R.id.pageNumber));
        recyclerView.setAdapter(mAdapter);
        // With no pages the adapter is still attached, but empty, and the counter stays unset.
        if(mainList.size()<=0){
            return;
        }
        // The stored page defaults to 1, so a first visit shows "1/total" without scrolling.
        if(mSession.getLastPageNumber()==1){
            page.setText("1/"+mainList.get(0).getTotalPageCount());

        }
        else {
            // The stored value is used as a 1-based position and checked against the first item's
            // total. With a total of 20 and a stored value of 7, the list scrolls to position 6
            // and shows "7/20". A stored value above the total leaves the list at the top with the
            // counter unset.
            if(Integer.parseInt(mainList.get(0).getTotalPageCount())>=mSession.getLastPageNumber()){
                recyclerView.getLayoutManager().scrollToPosition(mSession.getLastPageNumber()-1);
                page.setText(mSession.getLastPageNumber()+"/"+mainList.get(0).getTotalPageCount());

            }

        }






    }


    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.imgBack:
                onBackPressed();


                break;
            case R.id.imgShare:
                // The list is found through the window's decor view; getScreenShot then captures
                // that view's root, so the image covers the whole window.
                RecyclerView rv = getWindow().getDecorView().findViewById(R.id.recyclerView);
                shareImage(store(getScreenShot(rv),"novel.png"));


                break;

        }

    }


    /**
     * Copies the root view's drawing cache into a new bitmap, so the result stays usable after the
     * cache is turned off again.
     */
    public static Bitmap getScreenShot(View view) {
        View screenView = view.getRootView();
        screenView.setDrawingCacheEnabled(true);
        Bitmap bitmap = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        return bitmap;
    }

    public static File store(Bitmap bm, String fileName) {
        // Writes into a Screenshots folder on external storage and creates it if needed. Because
        // every share passes the name novel.png, each new screenshot overwrites the previous one.
        final String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Screenshots";
        File dir = new File(dirPath);
        if (!dir.exists())
            dir.mkdirs();
        File file = new File(dirPath, fileName);
        // try-with-resources closes the stream even if compress throws. On any failure the error
        // is printed and the File is still returned, whether or not anything was written.
        try (FileOutputStream fOut = new FileOutputStream(file)) {
            bm.compress(Bitmap.CompressFormat.PNG, 85, fOut);
            fOut.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return file;
    }

    private void shareImage(File file) {
        Uri uri = Uri.fromFile(file);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.setType("image/*");

        intent.putExtra(Intent.EXTRA_SUBJECT, "");
        intent.putExtra(Intent.EXTRA_TEXT, "");
        // A file uri is passed as the stream, so the receiving app opens the saved screenshot
        // directly.
        intent.putExtra(Intent.EXTRA_STREAM, uri);

        try {
            // allow sharing a file:// uri
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            // This replaces the process-wide VM policy with one that detects nothing, so the file
            // uri check added in API 24 does not throw. The change lasts for the rest of the
            // process.
            StrictMode.setVmPolicy(builder.build());
            startActivity(Intent.createChooser(intent, "Share Screenshot"));
        } catch (ActivityNotFoundException ex) {
            // Shown only when no activity can take the chooser intent.
            Toast.makeText(this, "No App Available", Toast.LENGTH_SHORT).show();
        }
    }

}
