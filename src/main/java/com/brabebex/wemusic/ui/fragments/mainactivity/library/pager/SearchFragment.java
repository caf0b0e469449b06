/*
 * Search landing screen with two tag clouds, one of suggested words and one of past searches.
 * Tapping a tag opens SearchMusicActivity with that tag's text, and tapping the search bar opens
 * it without a query. Suggestions start as a shuffled built-in list and, only in debug mode, are
 * replaced by server words taken from a cache or fetched over the network. History is reloaded
 * from SearchHistoryDao on a background executor on every resume, and the clear button wipes it
 * both in storage and on screen. Both tag adapters are built over the hotWords and searchHistory
 * lists, which are changed in place and then redrawn with notifyDataChanged.
 */
package com.brabebex.wemusic.ui.fragments.mainactivity.library.pager;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.model.HotWord;
import com.brabebex.wemusic.model.SearchHistoryBean;
import com.brabebex.wemusic.network.ApiClientFactory;
import com.brabebex.wemusic.provider.SearchHistoryDao;
import com.brabebex.wemusic.ui.activities.SearchMusicActivity;
import com.brabebex.wemusic.util.AppUtils;
import com.util.CacheManager;
import com.brabebex.wemusic.util.DebugLog;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class SearchFragment extends Fragment {

    private TagFlowLayout hotWordsLayout;

    private View historyContainer;
    private TagFlowLayout historyLayout;

    private View clearAllButton;

    /**
     * These lists are mutated but never replaced, because the tag adapters are constructed with
     * these exact instances.
     */
    private ArrayList<String> hotWords = new ArrayList<>();
    private ArrayList<SearchHistoryBean> searchHistory = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's XML layout params are not applied.
        return LayoutInflater.from(getContext()).inflate(
                R.layout.search_fragment_layout, null);
    }

    private void loadDefaultHotWords() {
        // Clearing first stops a recreated view from appending a second copy of the words.
        hotWords.clear();
        hotWords.add("jelly roll");
        hotWords.add("drake");
        hotWords.add("post malone");
        hotWords.add("ariana grande");
        hotWords.add("kevin gates");
        hotWords.add("struggle jennings");
        hotWords.add("eminem");
        hotWords.add("mary j blige");
        hotWords.add("lil bady");
        hotWords.add("nba younggboy");
        hotWords.add("old town road");
        hotWords.add("lil wayne");
        hotWords.add("ozuna");
        hotWords.add("murder on my mind");
        hotWords.add("beyonce");
        hotWords.add("nle choppa shotta flow");
        hotWords.add("Sunflower");
        hotWords.add("chance the rapper hot shower");
        hotWords.add("Drip Too Hard");
        hotWords.add("kodak black");
        hotWords.add("envy-me");
        hotWords.add("Please Me");
        hotWords.add("r kelly");
        // Shuffled so the order differs each time the view is created.
        Collections.shuffle(hotWords);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        loadDefaultHotWords();
        hotWordsLayout = view.findViewById(R.id.fl_view);
        hotWordsLayout.setAdapter(new TagAdapter<String>(hotWords) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // If inflating fails, the error is only logged and this tag gets null.
                TextView tv = null;
                try {
                    tv = (TextView) LayoutInflater.from(MusicApp.appContext).inflate(R.layout.search_tag_item, hotWordsLayout, false);
                    tv.setText(s);
                }catch (Throwable e){
                    e.printStackTrace();
                    tv = null;
                }
                return tv;
            }
        });
        hotWordsLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                try {
                    // The position indexes hotWords directly because the adapter shows that list.
                    // Any error is only logged, and the click is still reported as handled.
                    String word = hotWords.get(position);
                    SearchMusicActivity.start(getActivity(), word);
                }catch (Throwable e){
                    e.printStackTrace();
                }
                return true;
            }
        });
        View searchBar = view.findViewById(R.id.rl_content_view);
        searchBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the overload of start that takes no query.
                SearchMusicActivity.start(getActivity());
            }
        });

        // Server suggestions are fetched only when MusicApp.debugMode is set; otherwise the
        // built-in list stays.
        if (MusicApp.debugMode) {
            fetchHotWord();
        }

        historyContainer = view.findViewById(R.id.search_history_linear);
        historyLayout = view.findViewById(R.id.sh_flow_view);

        historyLayout.setAdapter(new TagAdapter<SearchHistoryBean>(searchHistory) {

            @Override
            public View getView(FlowLayout parent, int position, SearchHistoryBean entry) {
                TextView tv = null;
                try {
                    tv = (TextView) LayoutInflater.from(MusicApp.appContext).inflate(R.layout.search_tag_item, historyLayout, false);
                    tv.setText(entry.search);
                }catch (Throwable e){
                    e.printStackTrace();
                    tv = null;
                }
                return tv;
            }
        });

        historyLayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                try {
                    // The position indexes searchHistory, the list this adapter shows.
                    SearchHistoryBean entry = searchHistory.get(position);
                    SearchMusicActivity.start(getActivity(), entry.search);
                }catch (Throwable e){
                    e.printStackTrace();
                }
                return true;
            }
        });

        clearAllButton = view.findViewById(R.id.iv_clear_all);
        clearAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Storage is cleared on the background executor, while the in-memory list and
                // views are cleared at once on the main thread without waiting for the delete.
                AppUtils.backgroundExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        SearchHistoryDao.clearHistory();
                    }
                });
                searchHistory.clear();
                historyContainer.setVisibility(View.GONE);
                historyLayout.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, not only once, so history changes made elsewhere appear when the
        // fragment returns to the front.
        loadSearchHistory();
    }

    private void loadSearchHistory() {
        AsyncTask task = new AsyncTask<Void, Void, ArrayList<SearchHistoryBean>>() {
            @Override
            protected void onPostExecute(ArrayList<SearchHistoryBean> searchHistoryBeans) {
                applyHistory(searchHistoryBeans);
            }

            @Override
            protected ArrayList<SearchHistoryBean> doInBackground(Void... voids) {
                return loadHistory(voids);
            }

            protected ArrayList<SearchHistoryBean> loadHistory(Void... voids) {
                // Runs on AppUtils.backgroundExecutor, off the main thread.
                return SearchHistoryDao.getHistory();
            }

            protected void applyHistory(ArrayList<SearchHistoryBean> result) {
                super.onPostExecute(result);
                // The task can finish after the fragment is detached, and then the views are left
                // untouched.
                if (!isAdded()) {
                    return;
                }
                // A null result leaves the current history and its visibility unchanged.
                if (result == null) {
                    return;
                }
                searchHistory.clear();
                searchHistory.addAll(result);
                // Example: three entries show both views and redraw the tags, while zero entries
                // hide the history section.
                if (result.size() > 0) {
                    historyContainer.setVisibility(View.VISIBLE);
                    historyLayout.setVisibility(View.VISIBLE);
                    historyLayout.getAdapter().notifyDataChanged();
                } else {
                    historyContainer.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                }
            }
        };
        // History reads use backgroundExecutor, while the hot-word fetch uses networkExecutor.
        task.executeOnExecutor(AppUtils.backgroundExecutor, new Void[0]);
    }

    private void fetchHotWord() {
        AsyncTask task = new AsyncTask<Void, Void, HotWord>() {
            @Override
            protected void onPostExecute(HotWord hotWord) {
                applyHotWord(hotWord);
            }

            @Override
            protected HotWord doInBackground(Void... voids) {
                return fetchWord(voids);
            }

            protected HotWord fetchWord(Void... voids) {
                HotWord hotWord = null;
                try {
                    DebugLog.logVerboseDebug("search", "doInBackground requestHotWord");
                    // A missing cache entry, or one of another type, triggers a request using the
                    // device's language and country codes, such as en and US.
                    Object hotWordsObj = CacheManager.getInstance(MusicApp.appContext).get("hot_word");
                    if (!(hotWordsObj instanceof HotWord)) {
                        hotWord = ApiClientFactory.getSearchApi(MusicApp.appContext).getHotWords(Locale.getDefault().getLanguage(), Locale.getDefault().getCountry()).execute().body();
                        // Cached for six hours
                        CacheManager.getInstance(MusicApp.appContext).put("hot_word", hotWord, 21600);
                    } else {
                        hotWord = (HotWord) hotWordsObj;
                    }
                } catch (Throwable e) {
                    // Any failure in the cache or the request yields null, which applyHotWord
                    // ignores.
                    e.printStackTrace();
                    hotWord = null;
                }
                return hotWord;
            }

            protected void applyHotWord(HotWord result) {
                super.onPostExecute(result);
                DebugLog.logVerboseDebug("search", "onPostExecute >> " + result);
                // A null result or an empty item list leaves the current words in place.
                if (null != result && null != result.search_items) {
                    if (result.search_items.size() <= 0) {
                        return;
                    }
                    DebugLog.logVerboseDebug("search", "onPostExecute notifyDataChanged");
                    hotWords.clear();
                    // Server words fully replace the shuffled defaults.
                    hotWords.addAll(result.search_items);
                    hotWordsLayout.getAdapter().notifyDataChanged();
                }
            }
        };
        task.executeOnExecutor(AppUtils.networkExecutor, new Void[0]);

    }
}
