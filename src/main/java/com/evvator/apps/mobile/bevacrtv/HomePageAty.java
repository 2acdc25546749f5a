/*
 * Shows the home screen as a pager of fragment pages, which is built only after the video list in
 * Constant.videos has been filled. getDataFromServer first tries a cached JSON file on external
 * storage, builds the pager from it and then refreshes the cache from the network. With no usable
 * cache, it fetches the same data over HTTP, builds the pager and writes the response to the cache
 * through StorageAsyncTask. The prev and next arrows, setSliding and onPause/onResume all share
 * curItemIndex to keep the arrows and the shown page in step. The back key opens an exit window
 * instead of leaving.
 */
package com.evvator.apps.mobile.bevacrtv;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.evvator.apps.mobile.bevacrtv.animal.R;
import com.evvator.apps.mobile.bevacrtv.constant.Constant;
import com.evvator.apps.mobile.bevacrtv.frags.HomeAFragment;
import com.evvator.apps.mobile.bevacrtv.frags.HomeBFragment;
import com.evvator.apps.mobile.bevacrtv.frags.HomeCFragment;
import com.evvator.apps.mobile.bevacrtv.frags.HomeDFragment;
import com.evvator.apps.mobile.bevacrtv.json.VideoJSONHandler;
import com.evvator.apps.mobile.bevacrtv.ui.ExitWindow;
import com.evvator.apps.mobile.bevaframework.base.BaseFragment;
import com.evvator.apps.mobile.bevaframework.base.BaseFragmentActivity;
import com.evvator.apps.mobile.bevaframework.net.AsyncHttpClient;
import com.evvator.apps.mobile.bevaframework.net.AsyncHttpResponseHandler;
import com.evvator.apps.mobile.bevaframework.util.DavikActivityManager;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.util.EncodingUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageAty extends BaseFragmentActivity {

    /**
     * Pages in display order, null until initVP runs; the arrows stay disabled until then, which
     * keeps onClick and setSliding from reading it early.
     */
    private List<BaseFragment> frags;
    private String TAG = "HomePageAty";

    private ProgressBar pbProgress;
    private ImageView ivPrev;
    private ImageView ivNext;
    private ViewPager vpFrags;
    private FragsAdapter adapter;
    private CirclePageIndicator indicator;

    /**
     * Page index shared by the arrows, setSliding and the pause/resume pair; it starts at 0 and is
     * reapplied whenever the pager is built or resumed.
     */
    private int curItemIndex = 0;

    private ExitWindow exitWindow;
    private RelativeLayout parent;

    @Override
    public void setContentLayout() {
        Log.i(TAG, "setContentLayout--start");
        setContentView(R.layout.activity_home_page_aty);
        Log.i(TAG, "setContentLayout--end");
    }

    @Override
    public void findViewById() {
        Log.i(TAG, "findViewById--start");
        {
            pbProgress = this.findViewById(R.id.pb_home_progress);

            ivPrev = this.findViewById(R.id.im_home_prev);
            ivNext = this.findViewById(R.id.im_home_next);
            vpFrags = this.findViewById(R.id.vp_home_paging);
            indicator = this.findViewById(R.id.indicator);

            parent = this.findViewById(R.id.parent);
        }
        Log.i(TAG, "findViewById--end");
    }

    @Override
    public void initWidgets() {
        Log.i(TAG, "initWidgets--start");
        {
            pbProgress.setVisibility(View.VISIBLE);

            ivNext.setOnClickListener(this);
            ivPrev.setOnClickListener(this);

            // Both arrows stay disabled until initVP enables them, because onClick and setSliding
            // read frags, which does not exist before the data has loaded.
            ivNext.setEnabled(false);
            ivPrev.setEnabled(false);

            // Only initVP hides the spinner shown above, so it stays visible until one parse
            // succeeds.
            getDataFromServer();
        }
        Log.i(TAG, "initWidgets--end");
    }

    /**
     * Builds the page list from the parsed videos and attaches it to the pager and indicator; it
     * must run after Constant.videos is filled, since the page count depends on its size.
     */
    private void initVP() {
        Log.i(TAG, "initVP--start");

        frags = new ArrayList<BaseFragment>();
        Log.i(TAG, "initVP--1");

        frags.add(new HomeAFragment());
        Log.i(TAG, "initVP--2");

        frags.add(new HomeBFragment());
        Log.i(TAG, "initVP--3");

        // HomeDFragment becomes the third page only with more than 12 videos: 12 videos give three
        // pages (A, B, C), 13 give four (A, B, D, C).
        if (Constant.videos.size() > 12) {
            Log.i(TAG, "initVP--4");

            frags.add(new HomeDFragment());
        }
        Log.i(TAG, "initVP--5");

        frags.add(new HomeCFragment());
        Log.i(TAG, "initVP--6");

        adapter = new FragsAdapter(getSupportFragmentManager(), frags);
        Log.i(TAG, "initVP--7");

        vpFrags.setAdapter(adapter);
        Log.i(TAG, "initVP--8");

        indicator.setViewPager(vpFrags);
        Log.i(TAG, "initVP--9");

        // Reapplies the saved index so a rebuilt pager opens on the same page; before any
        // navigation it is 0.
        vpFrags.setCurrentItem(curItemIndex);
        Log.i(TAG, "initVP--10");

        // Both arrows are enabled here regardless of the page; setSliding adjusts them only after
        // an arrow click.
        ivNext.setEnabled(true);
        ivPrev.setEnabled(true);

        pbProgress.setVisibility(View.GONE);
        Log.i(TAG, "initVP--end");

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Log.i(TAG, "onClick--start");

        // The current page is read fresh on each click because the user may also have swiped the
        // pager.
        if (vpFrags != null) {
            curItemIndex = vpFrags.getCurrentItem();

            switch (v.getId()) {
                case R.id.im_home_prev:
                    // Clamped at 0, so a prev click on page 0 stays on 0 and setSliding then
                    // disables prev.
                    curItemIndex--;
                    if (curItemIndex < 0) {
                        curItemIndex = 0;
                    }
                    vpFrags.setCurrentItem(curItemIndex, true);
                    setSliding();
                    break;
                case R.id.im_home_next:
                    curItemIndex++;
                    // Clamped to the last page, so with four pages a next click on index 3 stays
                    // on 3 and setSliding disables next.
                    if (curItemIndex > (frags.size() - 1)) {
                        curItemIndex = frags.size() - 1;
                    }
                    vpFrags.setCurrentItem(curItemIndex, true);
                    setSliding();
                    break;
                // These ids belong to the exit window, which receives this activity when onKeyDown
                // creates it; cancel only closes the window.
                case R.id.iv_exit_cancel:
                    exitWindow.dismiss();
                    break;
                case R.id.iv_exit_confirm:
                    exitWindow.dismiss();
                    DavikActivityManager.getScreenManager().exitApp(getClass());
                    finish();
                    break;
            }

        }

        Log.i(TAG, "onClick--end");

    }

    /**
     * Enables both arrows, then disables prev on the first page and next on the last; with a
     * single page both end up disabled.
     */
    private void setSliding() {

        ivPrev.setEnabled(true);
        ivNext.setEnabled(true);
        if (curItemIndex == 0) {
            ivPrev.setEnabled(false);

        }
        if (curItemIndex == (frags.size() - 1)) {
            ivNext.setEnabled(false);
        }
    }

    /**
     * <p>
     * 为参数获取json,更新数据并更新视图<br>
     * 为消除空指针异常所有的fragment均放在数据请求完成初始化后实例化<br>
     * </p>
     */
    @Override
    public void getDataFromServer() {
        Log.i(TAG, "getDataFromServer--start");
        // The cache is read only when external storage is mounted; otherwise control goes straight
        // to the network request below.
        String extStors = Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(extStors)) {
            // A cached copy is used once and deleted; a fresh copy is then fetched and stored
            File jsonFile = new File(Environment.getExternalStorageDirectory(),
                    "/json/"+"content" + Constant.PKG_ID + ".json");
            try {
                if (jsonFile.exists() && jsonFile.isFile()) {
                    FileInputStream fis = new FileInputStream(jsonFile);
                    // The whole file is read with one buffer sized by available() and decoded as
                    // UTF-8.
                    int length = fis.available();
                    byte[] buffer = new byte[length];
                    fis.read(buffer);
                    String strContent = EncodingUtils.getString(buffer, "UTF-8");
                    Log.i(TAG, strContent);
                    fis.close();
                    Log.i(TAG, "parse content starts");
                    {
                        JSONObject content = new JSONObject(strContent);
                        VideoJSONHandler jsonHandler = new VideoJSONHandler();
                        // The shared list is cleared before refilling, so a reload never keeps
                        // earlier entries.
                        Constant.videos.clear();
                        Constant.videos.addAll(jsonHandler.parseJSON(content));
                        initVP();
                        // After cached data is shown, the network copy only refreshes the file;
                        // the visible pages are not rebuilt from it.
                        storeInBackground();
                    }
                    Log.i(TAG, "parse content ends");
                    // Returning skips the direct fetch below, and the finally block still runs
                    // first.
                    return;
                }
            } catch (FileNotFoundException e) {
                // A missing, unreadable or malformed cache is only logged and falls through to the
                // network request; finally deletes the file either way, so a broken cache is not
                // read again.
                Log.i(TAG, "Local File Reading Error");
            } catch (IOException e) {
                Log.i(TAG, "Local File Reading Error");
            } catch (JSONException e) {
                Log.i(TAG, "Local File Reading Error");
            } finally {
                jsonFile.delete();
            }
        }

        // The query carries Constant.PKG_ID plus fixed field lists; storeInBackground sends the
        // identical URL.
        String url = "http://app.vendor.example/mobileErge/packageItemData?package_id=" + Constant.PKG_ID + "&item_fields=id,fee_type,mp4_720p,icon_108x81,icon_140x105,name,sound,button_icon&rs_fields=url,bcsurl,md5&playlist_fields=icon,sound,icon_press,name,title_icon,button_icon,button_icon_press";
        AsyncHttpClient client = new AsyncHttpClient();
        // Only onSuccess is overridden, and only it calls initVP, so when the request fails the
        // progress bar stays showing.
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {

                super.onSuccess(content);
                Log.i(TAG, content);

                try {
                    Log.i(TAG, "parse content starts");
                    {
                        JSONObject jsonContent = new JSONObject(content);
                        VideoJSONHandler jsonHandler = new VideoJSONHandler();
                        Constant.videos.clear();
                        Constant.videos.addAll(jsonHandler.parseJSON(jsonContent));
                        // The pager is built before storing, so the response is shown even if
                        // writing the cache fails later.
                        initVP();
                        storeJson(content);
                    }
                    Log.i(TAG, "parse content ends");
                } catch (JSONException e) {
                    // A malformed response is only printed; the pager is not built and the arrows
                    // stay disabled.
                    e.printStackTrace();
                }
            }

        });
        Log.i(TAG, "getDataFromServer--end");
    }

    /**
     * Fetches the data again after a cached load and writes it to the cache without touching
     * Constant.videos or the pages.
     */
    private void storeInBackground() {
        String url = "http://app.vendor.example/mobileErge/packageItemData?package_id=" + Constant.PKG_ID + "&item_fields=id,fee_type,mp4_720p,icon_108x81,icon_140x105,name,sound,button_icon&rs_fields=url,bcsurl,md5&playlist_fields=icon,sound,icon_press,name,title_icon,button_icon,button_icon_press";
        AsyncHttpClient client = new AsyncHttpClient();
        client.get(url, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                storeJson(content);
            }
        });
    }

    /**
     * File writing runs on a background thread through StorageAsyncTask, away from the caller's
     * thread.
     */
    private void storeJson(String content) {
        new StorageAsyncTask().execute(content);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Serves the fixed page list to the pager; it holds the same list object as the activity's
     * frags.
     */
    private class FragsAdapter extends FragmentPagerAdapter {

        private List<BaseFragment> frags;

        public FragsAdapter(FragmentManager fm, List<BaseFragment> frags) {
            super(fm);
            this.frags = frags;
        }

        @Override
        public Fragment getItem(int position) {
            // A null or empty list gives a count of 0 and a null item; otherwise position indexes
            // the list directly.
            return frags != null && frags.size() > 0 ? frags.get(position) : null;
        }

        @Override
        public int getCount() {
            return frags != null && frags.size() > 0 ? frags.size() : 0;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always shows the exit window, anchored on the parent layout, creating it on the
        // first press and reusing it afterwards.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (exitWindow == null) {
                exitWindow = new ExitWindow(this, this);
            }
            exitWindow.show(parent);
        }
        // Returning true for back marks the key as handled, so the activity is not closed; other
        // keys get default handling.
        return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reapplies the index saved in onPause, so returning to this screen shows the same page.
        vpFrags.setCurrentItem(curItemIndex);
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (vpFrags != null) {
            curItemIndex = vpFrags.getCurrentItem();
        }
    }

    /**
     * Writes the given response to content<PKG_ID>.json in a json folder on external storage; the
     * result is true only when the write finished.
     */
    private class StorageAsyncTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            String content = params[0];
            boolean isDownloaded = false;
            String extStors = Environment.getExternalStorageState();
            if (android.os.Environment.MEDIA_MOUNTED.equals(extStors)) {
                try {
                    // The folder and file are created if they are missing, and the writer opens in
                    // non-append mode, so each store replaces the old content entirely.
                    File storeDir = new File(Environment.getExternalStorageDirectory() + "/json");
                    if (!storeDir.exists())
                        storeDir.mkdirs();
                    File jsonFile = new File(storeDir,  "content" + Constant.PKG_ID + ".json");
                    if (!jsonFile.exists()) {
                        jsonFile.createNewFile();
                    }
                    FileWriter fileWriter = new FileWriter(jsonFile, false);
                    BufferedWriter bw = new BufferedWriter(fileWriter);
                    bw.write(content);
                    bw.flush();
                    bw.close();
                    fileWriter.close();
                    isDownloaded = true;
                } catch (IOException ignore) {
                }
            } else {
                // doInBackground runs off the UI thread, so the toast is posted through
                // runOnUiThread and the task returns false.
                runOnUiThread(() -> showShortToast("请插入内存卡..."));
            }
            return isDownloaded;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }
}
