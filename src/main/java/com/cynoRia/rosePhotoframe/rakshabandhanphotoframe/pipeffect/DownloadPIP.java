/*
 * Shows a grid of remote frame thumbnails loaded page by page from a feed, and lets the user
 * download one full image into shared preferences. onCreate builds the feed URL and, when a
 * connection is found, sets up the grid and starts a FeedLoadTask. The task parses the feed in the
 * background, then setFeedData appends the entries and drops any URL already saved for the current
 * category. EndlessScrollListener requests further pages near the end of the grid. A tap saves the
 * URL pair into the next numbered slot and raises the slot counter; an ImageDownloadTask then
 * fetches that URL and stores the bitmap as Base64 before control returns to
 * SelectedImageActivity.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.HashCodeFileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.squareup.picasso.Picasso;
import com.cynoRia.rosePhotoframe.R;
import com.cynoRia.rosePhotoframe.helpers.AppStartup;
import com.cynoRia.rosePhotoframe.helpers.StatusBarStyler;
import com.cynoRia.rosePhotoframe.helpers.ToolbarSetup;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadPIP extends Activity {
    /**
     * Parallel lists: index i of each describes one grid cell. sampleUrls feeds the thumbnails and
     * the count, and imageUrls holds the full image that a tap saves.
     */
    private List<String> imageUrls, sampleUrls;
    private TextView errorView;
    private String feedUrl;
    private GridView gridView;
    private ImageAdapter adapter;
    private TextView resultsText;
    private FeedLoadTask feedTask;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions displayOptions;
    private SweetAlertDialog loadingDialog;
    ProgressDialog progressDialog;

    public static View rootView;
    int screenHeight, screenWidth;

    ConnectionDetector connectionDetector;
    Boolean isOnline = false;

    LinearLayout mainLayout;
    ImageView tempImage;
    // ImageLoading
    ImageLoaderConfiguration imageLoaderConfig;
    ImageView backButton;
    // SharedPreference
    SharedPreferences prefs;
    /**
     * totalPages is written by FeedLoadTask from the parser's total count and caps endless
     * scrolling; scrollPage is the next page index the scroll listener will request.
     */
    int startPage = 1, totalPages = 0;
    private int scrollPage = 0;
    boolean initialized;
    /**
     * Static and set in onCreate from the "category" preference; it is part of every slot key, so
     * the saved lists are kept per category.
     */
    public static int category = 0;
    /**
     * Snapshots of the saved slots, reloaded after each tap so that their last element is the URL
     * just saved.
     */
    List<String> downloadedUrls, downloadedSampleUrls;

    /**
     * setPage ignores the loader id and returns the task. attach runs before execute so that
     * onPostExecute has an activity to call back into.
     */
    private FeedLoadTask startFeedTask(int loader, String url) {
        feedTask = new FeedLoadTask();
        feedTask.setPage(loader);
        feedTask.attach(this);
        feedTask.execute(url);
        return feedTask;
    }

    /**
     * Encodes as PNG, which is lossless and ignores the quality argument of 100. Base64.DEFAULT
     * also breaks the output into lines, so the result is a multi-line string.
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);

        byte[] byteArray = byteArrayOutputStream .toByteArray();

        String encoded = Base64.encodeToString(byteArray, Base64.DEFAULT);
        return encoded;
    }

    /**
     * Needs imageUrls and sampleUrls to be non-null first, because the adapter's getCount reads
     * sampleUrls as soon as the grid asks.
     */
    private void initGrid() {

        gridView = (GridView) findViewById(R.id.gridview);

        adapter = new ImageAdapter();

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                progressDialog = new ProgressDialog(DownloadPIP.this);
                progressDialog.setMessage("Downloading...");
                progressDialog.setIndeterminate(false);
                progressDialog.setMax(100);
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();

                // The slot index i is the current counter value. The URLs go into slot i and the
                // counter becomes i + 1, so with a counter of 0 the pair lands in slot 0 and the
                // counter reads 1.
                prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();

                int i = prefs.getInt("Pip_size" + category, 0);

                // The counter is raised below whether or not this returned true.
                Boolean status = savePipUrls(imageUrls.get(position), sampleUrls.get(position), i);
                editor.putInt("Pip_size" + category, i + 1);
                editor.commit();

                // Reloading after the commit makes downloadedUrls end with the URL just saved.
                // ImageDownloadTask reads it at index pipSize - 1, which is that same slot.
                downloadedUrls = loadDownloadedUrls(DownloadPIP.this);
                downloadedSampleUrls = loadDownloadedSampleUrls(DownloadPIP.this);

                // The cell is hidden at once. setFeedData drops the saved URL from the lists only
                // on the next feed load.
                view.setVisibility(View.GONE);
                if (status) {
                    /** Starting Image Download task **/
                    new ImageDownloadTask().execute("");
                }

            }
        });
        gridView.setOnScrollListener(new EndlessScrollListener());
    }

    /**
     * Writes the two URLs under "pip2_" and "pip3_" keys built from category and slot number, with
     * no separator. For category 1 and slot 0 the keys are "pip2_10" and "pip3_10". Returns the
     * commit result, and the caller downloads only on true.
     */
    public Boolean savePipUrls(String imgUrl, String smplImgUrl, int size) {
        Boolean status = false;
        prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Read from the same key that onCreate copied into category. Values outside 1..15 match no
        // case, so nothing is written and false is returned.
        int appType = prefs.getInt("category", 1);
        switch (appType) {
            case 1:
                editor.putString("pip2_" + category + size, imgUrl);
                editor.putString("pip3_" + category + size, smplImgUrl);
                status = editor.commit();
                break;
            case 2:
                // Only case 2 also clears the "pip1_" key. In every case a remove and a put on the
                // same key in one editor leave the put's value stored.
                editor.remove("pip1_" + category + size);
                editor.remove("pip2_" + category + size);
                editor.putString("pip2_" + category + size, imgUrl);
                editor.remove("pip3_" + category + size);
                editor.putString("pip3_" + category + size, smplImgUrl);
                status = editor.commit();
                break;
            case 3:
                editor.remove("pip2_" + category + size);
                editor.putString("pip2_" + category + size, imgUrl);
                editor.remove("pip3_" + category + size);
                editor.putString("pip3_" + category + size, smplImgUrl);
                status = editor.commit();
                break;
            case 4:
                editor.remove("pip2_" + category + size);
                editor.putString("pip2_" + category + size, imgUrl);
                editor.remove("pip3_" + category + size);
                editor.putString("pip3_" + category + size, smplImgUrl);
                status = editor.commit();
                break;
            case 5:
                editor.remove("pip2_" + category + size);
                editor.putString("pip2_" + category + size, imgUrl);
                editor.remove("pip3_" + category + size);
                editor.putString("pip3_" + category + size, smplImgUrl);
                status = editor.commit();
                break;
            case 6:
                editor.remove("pip2_" + category + size);
                editor.putString("pip2_" + category + size, imgUrl);
                editor.remove("pip3_" + category + size);
                editor.putString("pip3_" + category + size, smplImgUrl);
                status = editor.commit();
                break;
            case 7:
                editor.remove("pip2_" + category + size);
                editor.putString("pip2_" + category + size, imgUrl);
                editor.remove("pip3_" + category + size);
                editor.putString("pip3_" + category + size, smplImgUrl);
                status = editor.commit();
                break;
            case 8:
                editor.remove("pip2_" + category + size);
                editor.putString("pip2_" + category + size, imgUrl);
                editor.remove("pip3_" + category + size);
                editor.putString("pip3_" + category + size, smplImgUrl);
                status = editor.commit();
                break;
            case 9:
                editor.remove("pip2_" + category + size);
                editor.putString("pip2_" + category + size, imgUrl);
                editor.remove("pip3_" + category + size);
                editor.putString("pip3_" + category + size, smplImgUrl);
                status = editor.commit();
                break;
            case 10:
                editor.remove("pip2_" + category + size);
                editor.putString("pip2_" + category + size, imgUrl);
                editor.remove("pip3_" + category + size);
                editor.putString("pip3_" + category + size, smplImgUrl);
                status = editor.commit();
                break;
            case 11:
                editor.remove("pip2_" + category + size);
                editor.putString("pip2_" + category + size, imgUrl);
                editor.remove("pip3_" + category + size);
                editor.putString("pip3_" + category + size, smplImgUrl);
                status = editor.commit();
                break;
            case 12:
                editor.remove("pip2_" + category + size);
                editor.putString("pip2_" + category + size, imgUrl);
                editor.remove("pip3_" + category + size);
                editor.putString("pip3_" + category + size, smplImgUrl);
                status = editor.commit();
                break;
            case 13:
                editor.remove("pip2_" + category + size);
                editor.putString("pip2_" + category + size, imgUrl);
                editor.remove("pip3_" + category + size);
                editor.putString("pip3_" + category + size, smplImgUrl);
                status = editor.commit();
                break;
            case 14:
                editor.remove("pip2_" + category + size);
                editor.putString("pip2_" + category + size, imgUrl);
                editor.remove("pip3_" + category + size);
                editor.putString("pip3_" + category + size, smplImgUrl);
                status = editor.commit();
                break;
            case 15:
                editor.remove("pip2_" + category + size);
                editor.putString("pip2_" + category + size, imgUrl);
                editor.remove("pip3_" + category + size);
                editor.putString("pip3_" + category + size, smplImgUrl);
                status = editor.commit();
                break;
        }
        return status;
    }

    /**
     * Serves one cell per thumbnail URL. getItem returns null, so callers use the position to
     * index the URL lists directly.
     */
    public class ImageAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return sampleUrls.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when the grid passes one in and inflates a new ImageView
            // only when it does not.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = (ImageView) getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
            }
            // A tapped cell is hidden; the grid may hand it back for another position.
            imageView.setVisibility(View.VISIBLE);

            int height = screenHeight / 5;
            int ratio = screenWidth / 3;

            URL url = null;
            try {
                url = new URL(sampleUrls.get(position));
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.setConnectTimeout(10000);

            } catch (IOException e) {
                e.printStackTrace();
            }
            // Picasso loads the thumbnail off the main thread and shows the stub image until it
            // arrives.
            Picasso.with(DownloadPIP.this).load(sampleUrls.get(position)).placeholder(R.drawable.stub_image).into(imageView);
            return imageView;
        }

    }

    /**
     * Starts at most one page load each time the grid's item count grows, once the last items come
     * within visibleThreshold of view.
     */
    class EndlessScrollListener implements AbsListView.OnScrollListener {

        private boolean ready = true;
        private int previousTotal = 0;
        private int visibleThreshold = 5;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            // Arms the trigger when the grid holds more items than at the last load, remembering
            // the new total.
            if (ready && (totalItemCount > previousTotal)) {
                ready = false;
                previousTotal = totalItemCount;
            }

            // Example: 24 items with 12 visible fire once the first visible position reaches 7,
            // because 24 - 12 <= 7 + 5.
            if ((!ready) && (totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold)) {
                String feedUrl = getFeedUrl();
                // The page number replaces the placeholder in the parser's template and is
                // appended to the base feed URL.
                String urlPage = FeedParser.PAGE_URL_TEMPLATE.replace(FeedParser.PAGE_PLACEHOLDER, String.valueOf(scrollPage));
                feedUrl += urlPage;

                // A load already running wins, and this trigger is dropped rather than queued.
                if (feedTask == null || feedTask.getStatus() != AsyncTask.Status.RUNNING) {
                    // Integer division: a totalPages of 50 gives 4, so scroll pages 0 through 3
                    // are requested and no more.
                    if (scrollPage < (totalPages / 12)) {
                        feedTask = startFeedTask(R.id.new_photos_loading, feedUrl);
                        scrollPage++;
                    }
                }
                // Disarms until the item count grows again. Further scrolling at the same total
                // passes neither check, which prevents repeated requests for one page.
                ready = true;
            }

        }

    }

    public String getFeedUrl() {
        return feedUrl;
    }

    /**
     * Reads slots 0 to Pip_size - 1 for the current category; a slot with no stored value adds
     * null. The context argument is not used.
     */
    public List<String> loadDownloadedUrls(Context contxt) {
        List<String> pip2 = new ArrayList<>();
        prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);
        int sizePip = prefs.getInt("Pip_size" + category, 0);
        for (int i = 0; i < sizePip; i++) {
            pip2.add(prefs.getString("pip2_" + category + i, null));
        }
        return pip2;
    }

    /**
     * Fetches and parses one feed page in the background and updates the grid on the main thread;
     * it shares the outer activity's fields.
     */
    class FeedLoadTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

        private Exception error = null;
        private DownloadPIP activity = null;

        public AsyncTask<String, Void, ArrayList<HashMap<String, String>>> setPage(int currentLoader) {
            return this;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the activity field, so a later task replaces the reference held for an
            // earlier one.
            loadingDialog = new SweetAlertDialog(DownloadPIP.this, SweetAlertDialog.PROGRESS_TYPE);
            loadingDialog.setCancelable(false);
            loadingDialog.setTitleText("Loading")
                    .setContentText("Please Wait....!")
                    .show();
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... params) {

            String feedUrl = "";
            if (params.length > 0) {
                feedUrl = params[0];
            }

            FeedParser parser = new FeedParser(feedUrl);
            ArrayList<HashMap<String, String>> entryList = null;

            try {
                entryList = parser.parse();
                // Written from the background thread; the scroll listener reads it on the main
                // thread.
                totalPages = parser.getTotalCount();
            } catch (IOException e) {
                // An IOException is kept and reported in onPostExecute, so the returned list stays
                // null.
                error = e;
            }
            return entryList;
        }

        public void attach(DownloadPIP activity) {
            this.activity = activity;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> downloadedArrayList) {
            super.onPostExecute(downloadedArrayList);

            // Three outcomes: an error text, appended data with a grid refresh, or a no-results
            // message when parsing returned null without an error.
            if (error != null) {
                activity.showError(error);
            } else if (downloadedArrayList != null) {
                activity.setFeedData(downloadedArrayList);

                // onCreate builds the grid before the first task starts, so normally the adapter
                // is just notified here.
                if (gridView == null && adapter == null) {
                    initGrid();
                } else {
                    activity.getAdapter().notifyDataSetChanged();
                }
            } else {
                resultsText.setText("Sorry! No Results Found!");
            }
            // Runs after every branch, so the loading dialog closes on success, error or empty
            // result.
            loadingDialog.dismiss();
        }
    }

    /**
     * Shows the exception message in the no-connection text view.
     */
    void showError(Exception e) {
        errorView.setText(e.getMessage());
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * Stores the encoded image under "pip1String_" plus category and num. If the commit fails, the
     * block below undoes the slot: it lowers the counter and removes that slot's entries.
     */
    public void saveDownloadedImage(String img, int num) {
        prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove("pip1String_" + category + num);
        editor.putString("pip1String_" + category + num, img);
        boolean saved = editor.commit();
        if (!saved) {
            SharedPreferences.Editor editor1 = prefs.edit();
            editor1.putInt("Pip_size" + category, prefs.getInt("Pip_size" + category, 0) - 1);
            editor1.remove("pip1String_" + category + num);
            editor1.remove("pip3String_" + category + num);

            // This local shadows the static field and is read back from the same preference, so
            // the keys removed below use the stored category.
            int category = prefs.getInt("category", 1);
            editor1.remove("pip2_" + category + num);
            editor1.remove("pip3_" + category + num);
            editor1.commit();
            Log.e("status:" + num, "" + editor.commit());
        }
    }

    /**
     * Adds the new page to both URL lists, then removes any URL already saved for this
     * category. This keeps already downloaded frames out of the grid.
     */
    void setFeedData(ArrayList<HashMap<String, String>> downloadedArrayList) {
        // An entry without an image URL throws a NullPointerException at the toString call below.
        for (int i = 0; i <= downloadedArrayList.size() - 1; i++) {
            HashMap<String, String> entry = downloadedArrayList.get(i);
            String thumbUrl = entry.get(FeedParser.KEY_SAMPLE_URL);
            imageUrls.add(entry.get(FeedParser.KEY_IMAGE_URL).toString());
            sampleUrls.add(thumbUrl);
        }

        downloadedUrls = loadDownloadedUrls(this);
        downloadedSampleUrls = loadDownloadedSampleUrls(this);

        Log.e("pip2.size()", "" + downloadedUrls.size());
        Log.e("pip3.size()", "" + downloadedSampleUrls.size());
        Log.e("imageUrls.size()", "" + imageUrls.size());
        Log.e("sampleImageUrls.size()", "" + sampleUrls.size());

        for (int i = 0; i < imageUrls.size(); i++) {
            Log.e("imageUrls:" + i, "" + imageUrls.get(i));
            Log.e("sampleImageUrls:" + i, "" + sampleUrls.get(i));
            Log.e(".....", ".....");
        }

        // remove(Object) drops the first match only. The two lists are filtered separately, so
        // they stay aligned by position only when each removed image URL's thumbnail is removed as
        // well.
        if (downloadedUrls.size() > 0) {
            for (int i = 0; i < downloadedUrls.size(); i++) {
                if (imageUrls.contains(downloadedUrls.get(i))) {
                    imageUrls.remove(downloadedUrls.get(i));
                }
            }
        }
        if (downloadedSampleUrls.size() > 0) {
            for (int i = 0; i < downloadedSampleUrls.size(); i++) {
                if (sampleUrls.contains(downloadedSampleUrls.get(i))) {
                    sampleUrls.remove(downloadedSampleUrls.get(i));
                }
            }
        }
    }

    public ImageAdapter getAdapter() {
        return adapter;
    }

    /**
     * Same slot walk as loadDownloadedUrls, reading the thumbnail keys; the context argument is
     * not used.
     */
    public List<String> loadDownloadedSampleUrls(Context contxt) {
        List<String> pip3 = new ArrayList<>();
        prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);
        int sizePip = prefs.getInt("Pip_size" + category, 0);
        for (int i = 0; i < sizePip; i++) {
            pip3.add(prefs.getString("pip3_" + category + i, null));
        }
        return pip3;
    }

    /**
     * Maps the mobile data network type to a generation label that onCreate only logs. Any type
     * not listed, including an unknown one, gives "Unknown".
     */
    public String getNetworkGeneration(Context context) {
        String generation;
        TelephonyManager teleMan = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = teleMan.getNetworkType();
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GPRS:
                generation = "2G";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                generation = "3G";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                generation = "4G";
                break;
            default:
                generation = "Unknown";
        }
        return generation;
    }

    /**
     * Every exit path comes here: the back button, the offline alert and both download outcomes.
     * After the default handling it opens SelectedImageActivity explicitly with a slide animation
     * and finishes this screen.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(DownloadPIP.this, SelectedImageActivity.class));
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_pip);
        rootView = getWindow().getDecorView().getRootView();
        ToolbarSetup.setup(getApplicationContext(),rootView);

        StatusBarStyler.apply(getApplicationContext(),rootView);

        AppStartup.init(getApplicationContext());

        initialized = true;

        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

        mainLayout = (LinearLayout) findViewById(R.id.maillayout);
        String netType = getNetworkGeneration(DownloadPIP.this);
        Log.e("Internet_Connection...", "" + netType);
        AppConfig.appType = 2;

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(displayMetrics);
        screenHeight = displayMetrics.heightPixels;
        screenWidth = displayMetrics.widthPixels;

        // The category must be read before the saved lists are loaded, because their keys include
        // it.
        prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);
        DownloadPIP.category = prefs.getInt("category", 1);
        downloadedUrls = loadDownloadedUrls(DownloadPIP.this);
        downloadedSampleUrls = loadDownloadedSampleUrls(DownloadPIP.this);

        Log.e("Downloaded image size:", "" + downloadedUrls.size());
        Log.e("Downloaded image size:", "" + downloadedSampleUrls.size());
        for (int i = 0; i < downloadedUrls.size(); i++) {
            Log.e("pip2:" + i, "" + downloadedUrls.get(i));
        }

        // The base feed URL comes from string resources plus two query parameters taken from
        // AppConfig; scroll pages append their page part to it.
        String FEED_URL = getResources().getString(R.string.title);
        String paramName = getResources().getString(R.string.abc);
        FEED_URL += "jorvan=" + AppConfig.appId + "&" + paramName.concat("=" + AppConfig.paramValue);
        feedUrl = FEED_URL;
        tempImage = (ImageView) findViewById(R.id.ivtemp);
        backButton = (ImageView) findViewById(R.id.ivbackkkk);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        prefs = getSharedPreferences("app.photoking.pipeffect.prefs.default", Context.MODE_PRIVATE);

        String CACHE_DIR = "Gop";
        // The image loader's disk cache goes into a "Gop" folder under external storage.
        File cacheDir = StorageUtils.getOwnCacheDirectory(DownloadPIP.this, Environment.getExternalStorageDirectory().getAbsoluteFile() + "/" + CACHE_DIR);
        imageLoader = ImageLoader.getInstance();
        imageLoaderConfig = new ImageLoaderConfiguration.Builder(DownloadPIP.this).diskCache(new UnlimitedDiskCache(cacheDir)).diskCacheFileNameGenerator(new HashCodeFileNameGenerator()).build();
        imageLoader.init(imageLoaderConfig);

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.stub_image)
                .showImageForEmptyUri(R.drawable.image_for_empty_url)
                .showImageOnFail(R.drawable.image_for_empty_url).resetViewBeforeLoading(true)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        errorView = (TextView) findViewById(R.id.no_connect_message);
        connectionDetector = new ConnectionDetector(this);
        resultsText = (TextView) findViewById(R.id.tresults);

        isOnline = connectionDetector.isConnected();

        // Offline, the lists stay null and no grid is built; the alert's OK button leaves through
        // onBackPressed.
        if (isOnline) {

            // The lists are created before initGrid, since the adapter reads sampleUrls as soon as
            // it is attached.
            imageUrls = new ArrayList<String>();
            sampleUrls = new ArrayList<String>();
            initGrid();
            feedTask = startFeedTask(R.id.preview_img_loading, getFeedUrl());

            if (feedTask != null && feedTask.getStatus() == AsyncTask.Status.RUNNING) {
                feedTask.attach(this);
            }

        } else {
            showAlert(DownloadPIP.this, "No Internet Connection", "You don't have internet connection!", false);
        }
    }

    /**
     * The flag argument is not used. The OK button always leaves the screen through onBackPressed.
     */
    public void showAlert(Context contxt, String title, String msg, Boolean flag) {
        AlertDialog alertDialog = new AlertDialog.Builder(contxt).create();
        alertDialog.setTitle(title);
        alertDialog.setMessage(msg);
        alertDialog.setButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                onBackPressed();
            }
        });
        alertDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Downloads the image for the slot just saved and stores it; it is started only from a grid
     * tap, after the slot counter was raised.
     */
    private class ImageDownloadTask extends AsyncTask<Object, String, Object> {
        /**
         * Evaluated when the task is constructed, which is after the tap committed the raised
         * counter, so it equals the new slot count.
         */
        final int pipSize = prefs.getInt("Pip_size" + category, 0);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Object doInBackground(Object... params) {
            Log.e("In Background", ".....0");
            Bitmap bmpimg = null;
            URL url = null;
            try {
                // The newest slot is index pipSize - 1: with a counter of 1 this reads
                // downloadedUrls.get(0).
                url = new URL(downloadedUrls.get(pipSize - 1));
                URLConnection connection = url.openConnection();
                // A non-HTTP URL is turned into an IOException, which the catch below handles by
                // returning null.
                if (!(connection instanceof HttpURLConnection))
                    throw new IOException("Not an HTTP connection");
                HttpURLConnection httpConnection = (HttpURLConnection) connection;
                httpConnection.setInstanceFollowRedirects(true);
                httpConnection.setRequestMethod("GET");
                httpConnection.connect();
                InputStream stream = null;
                // On any other status the stream stays null and the first read throws, which also
                // ends in a null result.
                if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    stream = httpConnection.getInputStream();
                }
                // Content-Length is -1 when the server does not send it; progress is then skipped
                // and only the byte total grows.
                int length = httpConnection.getContentLength();
                byte buffer[] = new byte[8192];
                int downloaded = 0;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                while (true) {
                    int len = stream.read(buffer, 0, buffer.length);
                    if (len == -1) {
                        break;
                    } else {
                        downloaded += len;
                        // updates the dialog directly from the worker thread
                        if (length > 0) {
                            // The long arithmetic keeps downloaded * 100 from overflowing. For a
                            // length of 200000 and 50000 bytes read, this gives 25, and the cap
                            // holds it at 100 if more bytes arrive than were declared.
                            showDownloadProgress("" + ((int) Math.min(100L, (downloaded * 100L) / length)));
                        }
                        byteArrayOutputStream.write(buffer, 0, len);

                    }
                }
                byte[] imageData = byteArrayOutputStream.toByteArray();
                bmpimg = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
                stream.close();
                byteArrayOutputStream.close();
            } catch (Exception e) {
                Log.d("Networking", "" + e.getLocalizedMessage());
                try {
                    throw new IOException("Error connecting");
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // Stays null if any step above threw, since every exception is caught here, or if the
            // bytes did not decode.
            return bmpimg;
        }

        /**
         * Parses the percentage string back to an int for the horizontal progress dialog.
         */
        protected void showDownloadProgress(String... progress) {
            progressDialog.setProgress(Integer.parseInt(progress[0]));

        }

        @Override
        protected void onPostExecute(Object imgBitmap) {
            Log.e("In Post execution", ".....");
            if (imgBitmap == null) {
                // Nothing to store: back on the frame screen the empty slot is dropped with
                // "Download failed...".
                progressDialog.dismiss();
                onBackPressed();
                return;
            }
            // The image is stored with num set to pipSize, one above the URL slot: after the first
            // download the URLs are in slot 0 and the image string is stored with num 1.
            saveDownloadedImage(bitmapToBase64((Bitmap) imgBitmap), pipSize);

            ((Bitmap) imgBitmap).recycle();

            // The progress dialog closes before the success dialog opens. Only its confirm button
            // leaves the screen.
            progressDialog.dismiss();
            new SweetAlertDialog(DownloadPIP.this, SweetAlertDialog.SUCCESS_TYPE)
                    .setTitleText("Downloaded!")
                    .setContentText("Download successful....!")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sDialog) {
                            // Set to 1 just before returning to the previous screen.
                            AppConfig.refreshFlag = 1;
                            onBackPressed();
                        }
                    }).show();
        }
    }
}
