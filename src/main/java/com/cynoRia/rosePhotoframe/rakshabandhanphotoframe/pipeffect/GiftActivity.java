/*
 * Shows a paged grid of photo thumbnails fetched from a remote feed, and opens the store page for
 * the tapped item. onCreate checks connectivity, creates five parallel lists and the grid, then
 * starts a PhotoLoadTask on the base URL. The task parses the feed off the main thread and records
 * the total count. Back on the main thread it appends each entry to the lists and refreshes the
 * adapter. InfiniteScrollListener starts further page loads as the user nears the end of the grid,
 * capped by totalCount and only while the last task is not running. Without a connection a dialog
 * is shown whose OK button closes the activity.
 */
package com.cynoRia.rosePhotoframe.rakshabandhanphotoframe.pipeffect;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cynoRia.rosePhotoframe.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GiftActivity extends Activity {

    /**
     * Total item count reported by the feed. fetchPhotos writes it on the background thread and
     * the scroll listener reads it, where totalCount/21 caps the page index. It stays 0 until a
     * parse succeeds.
     */
    int totalCount = 0;
    /**
     * The most recently started load; the scroll listener checks its status so that a new page
     * starts only when this task is not running.
     */
    private PhotoLoadTask photoLoadTask;
    /**
     * The initial load uses this string as is; page loads append FeedParser.PAGE_QUERY after the
     * trailing question mark.
     */
    private String baseUrl = "https://photoframes.example/android/photo.php?";

    ConnectionDetector networkChecker;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    // layout
    private GridView gridView;
    private DisplayImageOptions displayOptions;

    private PhotoGridAdapter adapter;

    private TextView noConnectMessage;
    private TextView resultsText;

    Boolean hasInternet = false;

    // data
    private List<String> photoTitles;
    /**
     * Together with photoTitles above, these lists are parallel: index i in each holds one feed
     * entry, and the adapter, the click handler and addPhotos all rely on the lists having equal
     * lengths.
     */
    private List<String> imageUrls;
    private List<String> downloadCounts;
    private List<String> favoriteCounts;
    private List<String> photoIds;
    /**
     * Next page index for scroll loads. It is incremented only when a task is actually started, so
     * the first scroll-triggered request asks for page 0.
     */
    private int pageNumber = 0;

    /**
     * Replaces photoLoadTask with a new task, tells it which progress bar to show, attaches this
     * activity and executes it on url. execute runs onPreExecute at once on the calling thread, so
     * the bar is shown before this returns.
     */
    private PhotoLoadTask startPhotoLoad(int progressId, String url) {
        photoLoadTask = new PhotoLoadTask();
        photoLoadTask.setProgressId(progressId);
        photoLoadTask.attach(this);
        photoLoadTask.execute(url);
        return photoLoadTask;
    }

    /**
     * Builds the market link from the app id (photoIds) at the tapped position, so the click index
     * must match the parallel lists.
     */
    private void openMarket(int position) {
        String url = "market://details?id="+ Uri.encode(photoIds.get(position));
        Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(i);
    }

    /**
     * Binds the adapter, sends taps to openMarket and paging to InfiniteScrollListener, then
     * builds the thumbnail options. These show a placeholder while loading and a fallback image
     * for empty or failed URLs, cache in memory and on disk, and decode to RGB_565 at two bytes
     * per pixel.
     */
    private void setupGrid() {
        gridView = (GridView) findViewById(R.id.gridview);
        adapter = new PhotoGridAdapter();
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openMarket(position);
            }
        });
        gridView.setOnScrollListener(new InfiniteScrollListener());

        displayOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.stub_image)
                .showImageForEmptyUri(R.drawable.image_for_empty_url)
                .showImageOnFail(R.drawable.image_for_empty_url)
                .resetViewBeforeLoading(true).cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    public String getBaseUrl (){
        return baseUrl;
    }
    public void showDialog(Context context, String title, String message, Boolean status){

        AlertDialog alertDialog = new AlertDialog.Builder(context).create();

       // Setting Dialog Title
        alertDialog.setTitle(title);

       // Setting Dialog Message
        alertDialog.setMessage(message);
        // The OK button finishes the activity, so dismissing this dialog also leaves the screen.
        alertDialog.setButton("OK",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });

       // Showing Alert Message
        alertDialog.show();
    }
    /**
     * Puts the failed load's message into the no-connection text view, which is made visible only
     * here.
     */
    void showError(Exception ex) {
        noConnectMessage.setText(ex.getMessage());
        noConnectMessage.setVisibility(View.VISIBLE);
    }

    /**
     * Each entry must hold all five keys; a missing key makes toString throw on null
     * and stops appending part way through a page.
     */
    void addPhotos(ArrayList<HashMap<String, String>> photos) {
        // All five values are read before any list is appended, so an entry that throws leaves the
        // lists the same length, while entries appended before it stay.
        for (int i = 0; i <= photos.size() - 1; i++) {
            String title = photos.get(i).get(FeedParser.KEY_TITLE).toString();
            String image = photos.get(i).get(FeedParser.KEY_IMAGE).toString();
            String downloads = photos.get(i).get("downloads").toString();
            String favourites = photos.get(i).get("fav").toString();
            String appId = photos.get(i).get("id").toString();

            this.photoTitles.add(title);

            this.imageUrls.add(image);
            this.downloadCounts.add(downloads);
            this.favoriteCounts.add(favourites);
            this.photoIds.add(appId);
        }
    }
    public PhotoGridAdapter getAdapter() {
        return adapter;
    }

    /**
     * The lists are created only when connected; without a connection they stay null and the grid
     * is never set up.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gift);
        noConnectMessage = (TextView) findViewById(R.id.no_connect_message);
        networkChecker = new ConnectionDetector(this);
        resultsText = (TextView) findViewById(R.id.tresults);

        hasInternet = networkChecker.isConnected();
        if (hasInternet) {

            this.photoTitles = new ArrayList<>();
            this.imageUrls = new ArrayList<>();
            this.downloadCounts = new ArrayList<>();
            this.favoriteCounts = new ArrayList<>();
            this.photoIds = new ArrayList<>();

            setupGrid();

            // initial load
            photoLoadTask = startPhotoLoad(R.id.preview_img_loading, getBaseUrl());

            // execute has already set the status to RUNNING and run onPreExecute, so this branch
            // is taken: it attaches the activity and shows the same progress bar a second time.
            if (photoLoadTask != null && photoLoadTask.getStatus() == AsyncTask.Status.RUNNING) {
                photoLoadTask.attach(this);
                photoLoadTask.showProgress();
            }
        } else {
            showDialog(this, "No Internet Connection","You don't have internet connection!",false);
        }
    }



    /**
     * Sizes the grid from photoTitles but loads each cell's image from imageUrls at the same
     * position, so both lists must stay in step. getItem returns null, so item data is read from
     * the lists by position.
     */
    public class PhotoGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return photoTitles.size();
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
        public View getView(int position, View convertView, ViewGroup parent) {

            ImageView imageView;

            if (convertView == null) {
                imageView = (ImageView) getLayoutInflater().inflate(R.layout.item_grid_image, parent, false);
            } else {
                imageView = (ImageView) convertView;
            }
            // The shared loader needs a configuration before displayImage can run; init is called
            // on every bind with this activity's default configuration.
            imageLoader.init(ImageLoaderConfiguration.createDefault(GiftActivity.this));
            imageLoader.displayImage(imageUrls.get(position), imageView, displayOptions);
            return imageView;
        }
    }

    /**
     * Starts the next page load when few enough items remain below the visible window. The loading
     * flag blocks a second request until the item count grows past previousTotalItemCount, that
     * is, until a load has added items.
     */
    class InfiniteScrollListener implements AbsListView.OnScrollListener {

        // The minimum number of items to have below your current scroll position before loading more.
        private int visibleThreshold = 5;

        // The total number of items in the dataset after the last load
        private int previousTotalItemCount = 0;

        // True if we are still waiting for the last set of data to load.
        private boolean loading = true;

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            if (loading) {
                if (totalItemCount > previousTotalItemCount) {
                    loading = false;
                    previousTotalItemCount = totalItemCount;
                }
            }

            // Example: with 42 items, 12 visible and the first visible at 25, 42 - 12 = 30 and 25
            // + 5 = 30, so a load is triggered.
            if (!loading && (totalItemCount - visibleItemCount) <= (firstVisibleItem + visibleThreshold)) {
                Log.d("loadData","new data loaded");

                // The page index replaces PAGE_PLACEHOLDER in the query. With totalCount 100 the
                // cap is 100/21 = 4 by integer division, so pages 0 to 3 can be requested; with
                // fewer than 21 items none are.
                String url = getBaseUrl() + FeedParser.PAGE_QUERY.replace(FeedParser.PAGE_PLACEHOLDER, String.valueOf(pageNumber));

                // if PhotoLoad task is already running, do not launch another one
                if ((photoLoadTask == null || photoLoadTask.getStatus() != AsyncTask.Status.RUNNING) && pageNumber < totalCount/21) {

                    photoLoadTask = startPhotoLoad(R.id.new_photos_loading, url);

                    Log.i("url",url);

                    pageNumber++;
                }
                // Set even when no task started. If a running task caused the skip, its results
                // grow the count and re-arm the listener. Once the cap is reached the count stops
                // growing, so loading stays true and no more pages are tried.
                loading = true;
            }
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) { }

    }

    /**
     * Fetches one feed page off the main thread and hands it to the owning activity. setProgressId
     * and attach must be called before execute, because onPreExecute looks up the progress bar
     * through owner by that id.
     */
    class PhotoLoadTask extends AsyncTask<String, Void, ArrayList<HashMap<String, String>>> {

        private Exception error = null;
        private GiftActivity owner = null;
        private ProgressBar progressBar;
        private int progressId;

        public AsyncTask<String, Void, ArrayList<HashMap<String, String>>> setProgressId(int progressId) {
            this.progressId = progressId;
            return this;
        }

        /**
         * A missing URL argument falls back to the empty string. Only IOException is caught: it is
         * kept in error and null is returned, which deliverResult turns into showError.
         */
        protected ArrayList<HashMap<String, String>> fetchPhotos(String... strings) {
            ArrayList<HashMap<String, String>> photos = null;

            String url = "";

            if (strings.length > 0) {
                url = strings[0]; // url
            }

            FeedParser parser = new FeedParser(url);

            try {
                photos = parser.parse();
                totalCount = parser.getTotalCount();
            } catch (IOException e) {
                this.error = e;
                Log.e("catched_error", e.getMessage(), e);
            }

            return photos;
        }

        public void showProgress() {
            progressBar = (ProgressBar) owner.findViewById(progressId);
            progressBar.setVisibility(View.VISIBLE);
        }

        public void attach(GiftActivity activity) {
            owner = activity;
        }

        /**
         * Hides the bar found by showProgress, then either reports the error, or appends and
         * refreshes, or shows the no-results text when parse returned null without an error. The
         * grid is built here only if gridView and adapter are both still null.
         */
        protected void deliverResult(ArrayList<HashMap<String, String>> photos) {
            super.onPostExecute(photos);

            progressBar.setVisibility(View.GONE);

            if(error != null) {
                owner.showError(error);
            } else if(photos != null) {
                owner.addPhotos(photos);

                if (gridView == null && adapter == null) {
                    setupGrid();
                } else {
                    owner.getAdapter().notifyDataSetChanged();
                }
            }else{
                resultsText.setText("Sorry! No Results Found!");
            }
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(String... strings) {
            return fetchPhotos(strings);
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> photos) {
            deliverResult(photos);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgress();
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
}
