/*
 * Runs a music search screen: it takes a query from the launching intent or from saved state,
 * shows it in a toolbar SearchView, and passes each submitted query to BaseSearchFragment
 * instances. When any of four feature flags is on, results are shown in tabs built by
 * SearchPagerAdapter. Otherwise a single fragment fills the content frame. As the user types, a
 * serial AsyncTask fetches suggestions over HTTP, stores them through SuggestionDbHelper and puts
 * the resulting cursor into the SearchView's adapter. When the activity finishes, onStop cancels
 * pending work, saves the selected tab, may show an interstitial and detaches the suggestion
 * adapter.
 */
package com.brabebex.wemusic.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.ads.InterstitialAd;
import com.seldelio.AdManager;
import com.kabouzeid.appthemehelper.ThemeStore;
import com.kabouzeid.appthemehelper.util.TabLayoutUtil;
import com.kabouzeid.appthemehelper.util.ToolbarContentTintHelper;
import com.mintergalsdk.AdPreloader;
import com.mintergalsdk.AdViewFactory;
import com.mintergalsdk.BackupAdManager;
import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.provider.SearchHistoryDao;
import com.brabebex.wemusic.provider.SuggestionDbHelper;
import com.brabebex.wemusic.ui.activities.base.BaseActivity;
import com.brabebex.wemusic.ui.activities.search.BaseSearchFragment;
import com.brabebex.wemusic.util.AppEventLogger;
import com.brabebex.wemusic.util.AppUtils;
import com.brabebex.wemusic.util.CampaignTracker;
import com.brabebex.wemusic.util.DebugLog;
import com.brabebex.wemusic.util.FeatureFlags;
import com.brabebex.wemusic.util.SafeCursorAdapter;
import com.brabebex.wemusic.util.SpecialOpenUtil;
import com.fensatra.upgrade.UpgradeManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;

/**
 * The activity registers itself as the SearchView's query listener only after the options menu is
 * built, so nothing typed or submitted reaches it before then.
 */
public class SearchMusicActivity extends BaseActivity implements SearchView.OnQueryTextListener{

    public static final String TAG = SearchMusicActivity.class.getSimpleName();
    @BindView(R.id.tabs)
    TabLayout tabs;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    /**
     * Holds the last submitted query. It is null when the activity was started without one, and it
     * survives recreation through onSaveInstanceState.
     */
    private String query;
    /**
     * Set only in single-fragment mode. In pager mode it stays null and pagerAdapter is used
     * instead.
     */
    private BaseSearchFragment resultFragment;

    @BindView(R.id.content)
    FrameLayout contentFrame;
    SearchView searchView;
    private SafeCursorAdapter suggestionAdapter;
    /**
     * Holds the newest suggestion fetch. Each new fetch, each submit and finishing the activity
     * cancel it.
     */
    private AsyncTask suggestionTask;
    /**
     * Non-null only in pager mode. applyQuery tests it first to decide where a query goes.
     */
    private SearchPagerAdapter pagerAdapter;
    @BindView(R.id.toolbar)
    Toolbar toolbar;

    /**
     * Opens the screen with no query, so the search field starts empty. The slide-in animation is
     * paired with the slide-out in finish.
     */
    public static void start(Activity context){
        Intent intent=new Intent(context, SearchMusicActivity.class);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_bottom_in, 0);

    }
    /**
     * The query travels under the "query" extra, which onCreate reads. Once the menu exists, it is
     * submitted as if the user had pressed search.
     */
    public static void start(Activity context,String query){
        Intent intent=new Intent(context, SearchMusicActivity.class);
        intent.putExtra("query",query);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.slide_bottom_in, 0);
    }

    @Override
    public void finish(){
        super.finish();
        // Plays the exit animation that mirrors the slide-in used by both start methods.
        overridePendingTransition(0, R.anim.slide_bottom_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        setStatusBarTint(true);
        ButterKnife.bind(this);
        initTheme();
        initMediaStoreObserver();
        initReceivers();

        setupToolbar();

        // Saved state wins over the intent, so a recreated activity keeps the latest submitted
        // query rather than the one it was launched with.
        if (savedInstanceState != null) {
            query = savedInstanceState.getString("query");
        }else{
           query = getIntent().getStringExtra("query");
        }

        // Pager mode is used when any of these four flags is on, and SearchPagerAdapter's
        // constructor has a tab layout for each of them.
        if(FeatureFlags.admobOpened||FeatureFlags.facebookOpened||FeatureFlags.enabledThree||FeatureFlags.otherOpened){
            contentFrame.setVisibility(View.GONE);
            pagerAdapter = new SearchPagerAdapter(getSupportFragmentManager());
            viewPager.setAdapter(pagerAdapter);
            // Keeping every page off-screen-alive leaves all tab fragments attached, so
            // updateQuery, which skips fragments that are not added, reaches each of them.
            viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
            try{
                // Restores the tab that onStop saved when the activity last finished. Any failure
                // is ignored and the pager stays on its first page.
                int page=CampaignTracker.getInstance(MusicApp.appContext).getSavedPage();
                viewPager.setCurrentItem(page);
            }catch (Throwable e){
            }
            tabs.setupWithViewPager(viewPager);
            // Both tab colours come from the theme's primary colour: the selected tab uses the
            // toolbar subtitle tint and the other tabs use the toolbar title tint.
            int baseColor = ThemeStore.primaryColor(this);
            int activeColor = ToolbarContentTintHelper.toolbarSubtitleColor(this, baseColor);
            int inActiveColor=ToolbarContentTintHelper.toolbarTitleColor(this,baseColor);
            TabLayoutUtil.setTabIconColors(tabs, activeColor, inActiveColor);
            tabs.setTabTextColors(activeColor, inActiveColor);
        }else{
            contentFrame.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.GONE);
            tabs.setVisibility(View.GONE);
            resultFragment =BaseSearchFragment.newInstance(1);
            // Uses replace, so a fragment restored into the content frame after recreation is
            // swapped for the new instance rather than left beneath it.
            getSupportFragmentManager().beginTransaction().replace(R.id.content, resultFragment).commitAllowingStateLoss();

        }

        BackupAdManager.init(this);

        // Starts preloading a fallback ad only when no interstitial can be shown yet.
        if (!AdManager.canShowInterstitial()){
            AdPreloader.preload();
        }

        if (FeatureFlags.isAnyEnabled()){
            com.dalmetec.AdManager.getInstance().showSmallRecommend(this);
        }

        UpgradeManager.checkUpgrade();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState){
        super.onSaveInstanceState(outState);
        outState.putString("query",query);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);
    }

    private void setupToolbar(){
        setToolbar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        try{
            getMenuInflater().inflate(R.menu.menu_search, menu);

            final MenuItem searchItem = menu.findItem(R.id.search);
            searchView=(SearchView)searchItem.getActionView();
            searchView.setQueryHint(getString(R.string.search_hint2));
            // Without an unbounded width, the expanded SearchView would not fill the toolbar.
            searchView.setMaxWidth(Integer.MAX_VALUE);
            // Starts with no cursor. applyCursor later supplies rows whose "suggestion_text"
            // column is shown in each item's text view.
            suggestionAdapter=new SafeCursorAdapter(MusicApp.appContext,
                    R.layout.suggestion_item,
                    null,
                    new String[]{"suggestion_text"},
                    new int[]{R.id.suggestion_text},
                    0);
            searchView.setSuggestionsAdapter(suggestionAdapter);
            searchView.setOnSuggestionListener(new SearchView.OnSuggestionListener() {
                @Override
                public boolean onSuggestionSelect(int position) {
                    return false;
                }

                @Override
                public boolean onSuggestionClick(int position) {
                    Object selectObj=suggestionAdapter.getItem(position);
                    if(selectObj!=null&&searchView!=null){
                        Cursor cursor = (Cursor)selectObj;
                        int colIndex= cursor.getColumnIndexOrThrow("suggestion_text");
                        String suggestion =cursor.getString(colIndex);
                        searchView.setQuery(suggestion,true);
                        DebugLog.logVerbose(TAG,"onSuggestionClick suggestion "+suggestion);
                    }
                    return true;
                }
            });

            // The field is expanded at once so typing can start immediately. Collapsing it leaves
            // the screen through onBackPressed, and returning false keeps the item from collapsing
            // while the activity closes.
            MenuItemCompat.expandActionView(searchItem);
            MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
                @Override
                public boolean onMenuItemActionExpand(MenuItem item) {
                    return true;
                }

                @Override
                public boolean onMenuItemActionCollapse(MenuItem item) {
                    onBackPressed();
                    return false;
                }
            });

            DebugLog.logVerboseDebug(TAG," onCreateOptionsMenu query "+query);
            // Posted so that the listener is attached after the menu item has expanded. Text
            // changes made during setup then do not start suggestion fetches, and a stored query
            // is submitted only once the view is ready.
            searchView.post(new Runnable() {
                @Override
                public void run() {
                    searchView.setOnQueryTextListener(SearchMusicActivity.this);
                    if(!TextUtils.isEmpty(query)){
                        searchView.setQuery(query, true);
                    }
                }
            });
        }catch (Throwable e){
            e.printStackTrace();
        }

        return super.onCreateOptionsMenu(menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves exactly like the back button.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Saves the query to history on a background thread. It then stores the query and routes it:
     * in pager mode to every added tab, otherwise to the single fragment if it is attached. If
     * neither is ready, the query is only kept.
     */
    private void applyQuery(final String q){
        AppUtils.backgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                SearchHistoryDao.saveSearch(q);
            }
        });
        // 查询
        query = q;
        if(pagerAdapter!=null){
            pagerAdapter.updateQuery(query);
        }else if(resultFragment!=null&&resultFragment.isAdded()){
            resultFragment.search(query);
        }

        // Logging failures are swallowed so they cannot interrupt a search.
        try{
            AppEventLogger.logSearchPage(query);
        }catch (Throwable e){
        }
    }

    @Override
    public void onMediaStoreChanged() {
        super.onMediaStoreChanged();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        DebugLog.logVerboseDebug(TAG," onQueryTextSubmit query "+query);
        if(suggestionTask!=null){
            suggestionTask.cancel(true);
        }
        applyQuery(query);
        searchView.post(new Runnable() {
            @Override
            public void run() {
                dismissSearchInput();
            }
        });
        return false;
    }

    @Override
    public boolean onQueryTextChange(String input) {
        fetchSuggestions(input);
        return false;
    }

    /**
     * Cancels the previous task before creating the next. A task cancelled while still queued on
     * the serial executor never runs doInBackground.
     */
    private void fetchSuggestions(String input){
        if(suggestionTask!=null){
            suggestionTask.cancel(true);
        }
        suggestionTask=new AsyncTask(){

            @Override
            protected Object doInBackground(Object[] objects) {
                // The executor passes the single input as a String array, which is the cast made
                // here.
                return loadSuggestions((String[]) objects);
            }

            @Override
            protected void onPostExecute(Object cursor)
            {
                   applyCursor((Cursor)cursor);

            }

            @Override
            protected void onCancelled(Object cursor) {
                if(cursor!=null){
                    ((Cursor)cursor).close();
                }
            }

            // Returns a cursor over the stored suggestions, or null on a non-200 status, an empty
            // body, cancellation, a response with no nested array, or any exception. The input is
            // URL-encoded into the request, so spaces and symbols are safe in the query string.
            protected Cursor loadSuggestions(String ...params){
                HttpURLConnection urlConnection=null;
                try{
                    String input=params[0];
                    String googleSuggestionUrl="https://suggestqueries.google.com/complete/search?client=firefox&hl=fr&q="+URLEncoder.encode(input, "UTF-8");
                    urlConnection=(HttpURLConnection)new URL(googleSuggestionUrl).openConnection();
                    urlConnection.setRequestMethod("GET");
                    urlConnection.connect();
                    if(urlConnection.getResponseCode()== HttpURLConnection.HTTP_OK){
                        InputStream inputStream = urlConnection.getInputStream();
                        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                        byte[] data = new byte[1024];
                        int nread = 0;
                        while ((nread = inputStream.read(data)) != -1) {
                            byteArrayOutputStream.write(data, 0, nread);
                        }
                        byteArrayOutputStream.close();
                        inputStream.close();
                        // Decodes with the platform default charset. The body is read fully first,
                        // so a multi-byte character split across two 1024-byte reads is still
                        // decoded whole.
                        String content = new String(byteArrayOutputStream.toByteArray());
                        DebugLog.logVerbose(TAG,"searchSuggestions content::"+content);

                        if(!TextUtils.isEmpty(content)){
                            JSONArray jsonArray=new JSONArray(content);
                            // Uses the first top-level element that is itself an array. For a body
                            // such as ["ab",["ab one","ab two"]], index 0 is a string and is
                            // skipped, and index 1 yields two suggestions.
                            for(int i=0;i<jsonArray.length();i++){
                                JSONArray batchArray=jsonArray.optJSONArray(i);
                                // Cancellation is checked before the database is touched, so a
                                // superseded fetch does not overwrite newer stored suggestions.
                                if(isCancelled()){
                                    return null;
                                }
                                if(batchArray!=null){
                                    ArrayList<String> suggestions=new ArrayList<>();
                                    for(int j=0;j<batchArray.length();j++){
                                        String suggestion=batchArray.getString(j);
                                        suggestions.add(suggestion);
                                    }
                                    DebugLog.logVerbose(TAG,"searchSuggestions batchInsertSuggestion");
                                    // replaceAll followed by queryAll means the cursor holds only
                                    // this batch, never leftovers from an earlier input.
                                    SuggestionDbHelper.getInstance(MusicApp.appContext).replaceAll(suggestions);
                                    return SuggestionDbHelper.getInstance(MusicApp.appContext).queryAll();
                                }
                            }
                        }
                    }

                }catch (Throwable e){
                    e.printStackTrace();
                }finally {
                    // Also closes the input stream when reading stopped early or the status was not 200.
                    if(urlConnection!=null){
                        urlConnection.disconnect();
                    }
                }
                return null;
            }

            // Skips the update once the activity is finishing, because onStop then detaches the
            // adapter from the search view; the unused cursor is closed.
            protected void applyCursor(Cursor cursor){
                super.onPostExecute(cursor);
                if(cursor!=null&&suggestionAdapter!=null&&!isFinishing()){
                    suggestionAdapter.changeCursor(cursor);
                }else if(cursor!=null){
                    cursor.close();
                }
            }
        };
        // The serial executor runs fetches one at a time, so two tasks never write the suggestion
        // table at once.
        suggestionTask.executeOnExecutor(AppUtils.serialExecutor, new String[]{input});
    }

    /**
     * Hides the keyboard and drops focus so the results below become visible after a submit.
     */
    public void dismissSearchInput() {
        AppUtils.hideKeyboard(this);
        if(searchView!=null){
            searchView.clearFocus();
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
        if(isFinishing()){
            if(suggestionTask!=null){
                suggestionTask.cancel(true);
            }
            // The tab index is saved only in pager mode. onCreate reads it back on the next
            // launch.
            if(viewPager!=null&&viewPager.getVisibility()== View.VISIBLE){
                // Save current page
                CampaignTracker.getInstance(MusicApp.appContext).saveCurrentPage(viewPager.getCurrentItem());
            }

            // An ad is considered only after a query was entered and while no backup ad is
            // showing. A ready interstitial is shown. If another ad is already loaded or
            // preloaded, nothing happens. Otherwise loading is started for later.
            if(!TextUtils.isEmpty(query)&&!BackupAdManager.isShowing()){
                InterstitialAd interstitialAd =AdManager.getInterstitialAd();
                if(interstitialAd!=null){
                    interstitialAd.show();
                }else if(AdViewFactory.isLoaded()||AdPreloader.isPreloaded()){

                }else{
                    AdViewFactory.load();
                }
            }

            BackupAdManager.release();

            // Detached from the search view first so it stops reading the adapter before its
            // cursor is closed.
            if(suggestionAdapter!=null){
                searchView.setSuggestionsAdapter(null);
                suggestionAdapter.changeCursor(null);
            }
        }
    }

    /**
     * Builds a fixed list of six fragments once, in the constructor, and serves pages from it.
     * Each slot reuses the fragment the manager restored for that position, so the list matches
     * what FragmentPagerAdapter will attach.
     */
    class SearchPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmentManager;
        private ArrayList<BaseSearchFragment> fragments;
        /**
         * Holds nine titles, but only the first six are used because every layout builds six
         * pages.
         */
        private String[] engineNames = {"Engine 1","Engine 2","Engine 3","Engine 4","Engine 5","Engine 6",
                "Engine 7","Engine 8", "Engine 9"};

        public SearchPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
            this.fragments = new ArrayList<>();
            this.fragmentManager = fragmentManager;

            // The checks run in priority order. The caller constructs this only when admobOpened,
            // enabledThree, facebookOpened or otherOpened is set, so one of these branches always
            // fills the list.
            if(SpecialOpenUtil.specialOpenOne){
               loadTabsFirst();
               AppEventLogger.logSpecialOpen1();
            }else if(SpecialOpenUtil.specialOpenTwo){
              loadTabsFirst();
              AppEventLogger.logSpecialOpen2();
            }else if(FeatureFlags.admobOpened){
               loadTabsFirst();
            }else if(FeatureFlags.enabledThree){
                loadTabsSecond();
            }else if(FeatureFlags.facebookOpened){
                // facebookOpened and otherOpened depend on the current time window. Outside every
                // window they fall back to their own tab layout.
                if(SpecialOpenUtil.isInOpenTime()){
                    loadTabsFirst();
                    SpecialOpenUtil.setSpecialOpenOne();
                }else if(SpecialOpenUtil.isInNightWindow()||SpecialOpenUtil.isInMorningWindow()){
                    loadTabsFirst();
                    SpecialOpenUtil.setSpecialOpenTwo();
                }else{
                    loadTabsThird();
                }
            }else if(FeatureFlags.otherOpened){
                if(SpecialOpenUtil.isInOpenTime()){
                    loadTabsFirst();
                    SpecialOpenUtil.setSpecialOpenOne();
                }else if(SpecialOpenUtil.isInNightWindow()||SpecialOpenUtil.isInMorningWindow()){
                    loadTabsFirst();
                    SpecialOpenUtil.setSpecialOpenTwo();
                }else{
                  loadTabsFourth();
                }
            }

        }

        /**
         * The tag "android:switcher:<viewpager id>:<position>" is the one FragmentPagerAdapter
         * gives each page it adds. When such a fragment exists after recreation, the pager
         * attaches it instead of calling getItem, so a fresh instance in its place would never be
         * shown. The slots are created with the arguments 6, 10, 11, 4, 2 and 5 in order.
         */
        private void loadTabsFirst(){
            BaseSearchFragment fragment1=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +0);
            if(fragment1!=null){
                fragments.add(fragment1);
            }else{
                fragments.add(BaseSearchFragment.newInstance(6));
            }

            BaseSearchFragment fragment2=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +1);
            if(fragment2==null){
                fragments.add(BaseSearchFragment.newInstance(10));
            }else{
                fragments.add(fragment2);
            }

            BaseSearchFragment fragment3=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +2);
            if(fragment3==null){
                fragments.add(BaseSearchFragment.newInstance(11));
            }else{
                fragments.add(fragment3);
            }

            BaseSearchFragment fragment4=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +3);
            if(fragment4!=null){
                fragments.add(fragment4);
            }else{
                fragments.add(BaseSearchFragment.newInstance(4));
            }

            BaseSearchFragment fragment5=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +4);
            if(fragment5!=null){
                fragments.add(fragment5);
            }else{
                fragments.add(BaseSearchFragment.newInstance(2));
            }

            BaseSearchFragment fragment6=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +5);
            if(fragment6!=null){
                fragments.add(fragment6);
            }else{
                fragments.add(BaseSearchFragment.newInstance(5));
            }
        }

        /**
         * Same reuse rule as loadTabsFirst, but the slots are created with the arguments 2, 10,
         * 11, 4, 6 and 5.
         */
        private void loadTabsSecond(){
            BaseSearchFragment fragment1=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +0);
            if(fragment1==null){
                fragments.add(BaseSearchFragment.newInstance(2));
            }else{
                fragments.add(fragment1);
            }

            BaseSearchFragment fragment2=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +1);
            if(fragment2==null){
                fragments.add(BaseSearchFragment.newInstance(10));
            }else{
                fragments.add(fragment2);
            }

            BaseSearchFragment fragment3=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +2);
            if(fragment3==null){
                fragments.add(BaseSearchFragment.newInstance(11));
            }else{
                fragments.add(fragment3);
            }

            BaseSearchFragment fragment4=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +3);
            if(fragment4!=null){
                fragments.add(fragment4);
            }else{
                fragments.add(BaseSearchFragment.newInstance(4));
            }

            BaseSearchFragment fragment5=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +4);
            if(fragment5!=null){
                fragments.add(fragment5);
            }else{
                fragments.add(BaseSearchFragment.newInstance(6));
            }

            BaseSearchFragment fragment6=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +5);
            if(fragment6!=null){
                fragments.add(fragment6);
            }else{
                fragments.add(BaseSearchFragment.newInstance(5));
            }
        }

        /**
         * Same reuse rule, with the slots created from the arguments 8, 6, 10, 11, 4 and 5.
         */
        private void loadTabsThird(){
            BaseSearchFragment fragment1=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +0);
            if(fragment1==null){
                fragments.add(BaseSearchFragment.newInstance(8));
            }else{
                fragments.add(fragment1);
            }

            BaseSearchFragment fragment2=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +1);
            if(fragment2!=null){
                fragments.add(fragment2);
            }else{
                fragments.add(BaseSearchFragment.newInstance(6));
            }

            BaseSearchFragment fragment3=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +2);
            if(fragment3==null){
                fragments.add(BaseSearchFragment.newInstance(10));
            }else{
                fragments.add(fragment3);
            }

            BaseSearchFragment fragment4=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +3);
            if(fragment4==null){
                fragments.add(BaseSearchFragment.newInstance(11));
            }else{
                fragments.add(fragment4);
            }

            BaseSearchFragment fragment5=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +4);
            if(fragment5!=null){
                fragments.add(fragment5);
            }else{
                fragments.add(BaseSearchFragment.newInstance(4));
            }


            BaseSearchFragment fragment6=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +5);
            if(fragment6!=null){
                fragments.add(fragment6);
            }else{
                fragments.add(BaseSearchFragment.newInstance(5));
            }

        }

        /**
         * Builds the same sequence as loadTabsThird: 8, 6, 10, 11, 4 and 5.
         */
        private void loadTabsFourth(){

            BaseSearchFragment fragment1=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +0);
            if(fragment1!=null){
                fragments.add(fragment1);
            }else{
                fragments.add(BaseSearchFragment.newInstance(8));
            }

            BaseSearchFragment fragment2=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +1);
            if(fragment2!=null){
                fragments.add(fragment2);
            }else{
                fragments.add(BaseSearchFragment.newInstance(6));
            }

            BaseSearchFragment fragment3=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +2);
            if(fragment3==null){
                fragments.add(BaseSearchFragment.newInstance(10));
            }else{
                fragments.add(fragment3);
            }

            BaseSearchFragment fragment4=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +3);
            if(fragment4==null){
                fragments.add(BaseSearchFragment.newInstance(11));
            }else{
                fragments.add(fragment4);
            }

            BaseSearchFragment fragment5=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +4);
            if(fragment5!=null){
                fragments.add(fragment5);
            }else{
                fragments.add(BaseSearchFragment.newInstance(4));
            }


            BaseSearchFragment fragment6=(BaseSearchFragment)fragmentManager.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" +5);
            if(fragment6!=null){
                fragments.add(fragment6);
            }else{
                fragments.add(BaseSearchFragment.newInstance(5));
            }
        }

        /**
         * Fragments not yet added are skipped and do not get this query.
         */
        public void updateQuery(String query){
            for (BaseSearchFragment fragment:fragments) {
                if(fragment.isAdded()){
                    fragment.search(query);
                }
            }
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes the title array by page position, so positions 0 to 5 get "Engine 1" to
            // "Engine 6".
            return engineNames[position];
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls this only for a position whose tagged fragment is not
            // already in the manager.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
