/*
 * Pages through QQ music song search results for the fragment's query, 25 per request, and maps
 * each song into a QQMusicBean. The fragment keeps page, which starts at 1, and hasMore.
 * QQSearchLoader.loadResults sends page, moves it forward after any page that leaves songs still
 * unfetched, and sets hasMore, which hasNextPage returns. resetPage goes back to page 1, and page
 * survives recreation through the saved instance state. showLoading and hideLoading are posted to
 * the main thread around the request.
 */
package com.brabebex.wemusic.ui.activities.search;

import retrofit2.Response;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.qqmusic.QQSearchClient;
import com.brabebex.wemusic.ui2.AsyncDataLoader;
import com.brabebex.wemusic.model.QQApiModel;
import com.brabebex.wemusic.model.QQMusicBean;
import com.brabebex.wemusic.util.MusicUtils;
import com.brabebex.wemusic.util.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class QQSearchFragment extends BaseSearchFragment {

    /**
     * 1-based page number sent with the next request. It is package-private, and the loader both
     * reads and advances it.
     */
    int page = 1;
    private volatile  boolean  hasMore = false;



    @Override
    boolean hasNextPage() {
        return hasMore;
    }

    @Override
    void resetPage() {
        page = 1;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("page",page);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if(savedInstanceState != null){
            // Restored only when there is saved state; 1 is used if the key is absent.
            page = savedInstanceState.getInt("page", 1);
        }
    }


    @Override
    AsyncDataLoader createLoader() {
        return new QQSearchLoader(MusicApp.appContext, this);
    }

    public static class QQSearchLoader extends AsyncDataLoader {

        private QQSearchFragment fragment;

        @Override
        public Object loadInBackground() {
            return loadResults();
        }

        public QQSearchLoader(Context context, QQSearchFragment fragment) {
            super(context);
            DebugLog.logVerbose("SearchEngineFragment", "AsyncSearchResultLoader create");
            this.fragment = fragment;
        }

        /**
         * An empty query returns null before the try, so no hideLoading is posted then. A null
         * body or any thrown error also returns null, and hasMore is left unchanged in those
         * cases.
         */
        public List<Object> loadResults(){
            if(TextUtils.isEmpty(fragment.query)){
                return null;
            }
            try {
                if(fragment.searchStarted){
                    MusicUtils.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            fragment.showLoading();
                        }
                    });
                }
                DebugLog.logVerbose("SearchEngineFragment", " AsyncSearchResultLoader loadInBackground..." + fragment.page);
                // Synchronous Retrofit call for 25 songs on the current page. An unsuccessful HTTP
                // response gives a null body, which returns null below.
                Response<QQApiModel> response = QQSearchClient.searchSongs(fragment.query, 25, fragment.page).execute();
                if(response.body() == null){
                    return null;
                }
                DebugLog.logVerbose("SearchEngineFragment", " AsyncSearchResultLoader load QQSearchEngineFragment...");
                QQApiModel qqApiModel = response.body();
                List<Object> list = new ArrayList<>();
                List<QQApiModel.DataBean.SongBean.ListBean> listBeanList = qqApiModel.getData().getSong().getList();
                for (int i = 0; i < listBeanList.size(); i++) {
                    QQApiModel.DataBean.SongBean.ListBean listBean = listBeanList.get(i);
                    QQMusicBean musicBean = new QQMusicBean();
                    musicBean.songId = listBean.getSongmid();
                    musicBean.title = listBean.getSongname();
                    // Artist names are joined with commas in list order, so [A, B, C] gives
                    // "A,B,C". An empty singer list makes get(0) throw, and the whole page then
                    // returns null.
                    String artistName = listBean.getSinger().get(0).getName();
                    for (int j = 1; j < listBean.getSinger().size(); j++) {
                        artistName = artistName + "," + listBean.getSinger().get(j).getName();
                    }
                    musicBean.artistName = artistName;
                    musicBean.albumName = listBean.getAlbumname();
                    // interval is the length in seconds; duration is in ms.
                    musicBean.duration = listBean.getInterval() * 1000L;
                    musicBean.thumbnail = "https://y.gtimg.cn/music/photo_new/T002R300x300M000" + listBean.getAlbummid() + ".jpg";
                    list.add(musicBean);
                }
                // curnum is this page's count, so the songs so far are the earlier full pages plus
                // curnum. page is advanced only while they are below totalnum, before the list is
                // returned, so the next load asks for the following page. Otherwise page stays put
                // and hasMore is cleared.
                if((fragment.page - 1) * 25 + qqApiModel.getData().getSong().getCurnum() < qqApiModel.getData().getSong().getTotalnum()){
                    // Example with totalnum 60: on page 2 with curnum 25, 25 + 25 = 50 < 60, so
                    // page becomes 3 and hasMore is true. On page 3 with curnum 10, 50 + 10 = 60
                    // is not below 60, so hasMore is false.
                    fragment.page ++;
                    fragment.hasMore = true;
                }else{
                    fragment.hasMore = false;
                }

                return  list;
            }catch (Throwable e){
                e.printStackTrace();
            }finally {
                MusicUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.hideLoading();
                    }
                });

            }
            return  null;
        }

    
    }

}
