/*
 * Shows the downloaded songs in a list and lets the user choose the download folder. A background
 * loader reads every download from DownloadDao, and its result is copied into the songs list that
 * backs the adapter. Loader 12 is restarted, replacing the list, when SongDownloader calls
 * reloadRunnable or when a song is deleted from its item menu. The view also hosts an ad container
 * and a folder-picker row whose result is stored in CampaignTracker. The downloader listener is
 * added in onActivityCreated and removed in onDestroyView.
 */
package com.brabebex.wemusic.ui.fragments.download;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.facebook.ads.InterstitialAd;
import com.facebook.drawee.view.SimpleDraweeView;
import com.seldelio.AdManager;
import com.mintergalsdk.AdConfig;
import com.mintergalsdk.AdViewFactory;
import com.mintergalsdk.BackupAdManager;
import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.adapter.AdWrapperAdapter;
import com.brabebex.wemusic.helper.PlaybackController;
import com.brabebex.wemusic.helper.songmenu.SongMenuHelper;
import com.brabebex.wemusic.ui2.AsyncDataLoader;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.provider.DownloadDao;
import com.brabebex.wemusic.ui.fragments.mainactivity.library.pager.AbsLibraryPagerRecyclerViewFragment;
import com.brabebex.wemusic.util.SongDownloader;
import com.brabebex.wemusic.util.AppEventLogger;
import com.brabebex.wemusic.util.DebugLog;
import com.brabebex.wemusic.util.CampaignTracker;
import com.brabebex.wemusic.util.AppUtils;
import com.nononsenseapps.filepicker.FilePickerActivity;
import com.nononsenseapps.filepicker.Utils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends AbsLibraryPagerRecyclerViewFragment
    implements LoaderManager.LoaderCallbacks{


   /**
    * Static nested loader, so it holds only the context it was given and no reference to the
    * fragment. Its result is the full download list.
    */
   private static class SongLoader extends AsyncDataLoader{

      @Override
      public Object loadInBackground() {
         return loadSongs();
      }

      public SongLoader(Context context) {
         super(context);
      }

      public ArrayList<Song> loadSongs() {
         DebugLog.logVerbose("download", "loadInBackground>>");
         return DownloadDao.getAllDownloads(getContext());
      }


   }

   /**
    * This same list instance is handed to the adapter, so it is refilled in place with
    * clear/addAll and never replaced; assigning a new list would leave the adapter showing the old
    * one.
    */
   private ArrayList<Song> songs = new ArrayList<>();


   @Override protected int getLayoutRes() {
      return R.layout.home_layout;
   }


   @Override protected RecyclerView.Adapter createAdapter() {
      return initAdapter();
   }

   @Override
   protected RecyclerView.LayoutManager createLayoutManager() {
      return createLinearLayoutManager();
   }

   @Override
   public Loader<ArrayList<Song>> onCreateLoader(int id, Bundle args) {
      // The id and args are ignored, so every loader this fragment creates is a SongLoader.
      return new SongLoader(mContext);
   }

   @Override
   public void onLoadFinished(Loader loader, Object data) {

      // The result is cast unchecked to the list type the SongLoader returns.
      this.onSongsLoaded(loader, (ArrayList<Song>)data);
   }

   @Override
   public void onLoaderReset(Loader loader) {

   }


   /**
    * Each row binds the cover image, title and artist. Tapping a row plays the whole list starting
    * at that song, and the menu button opens the download-specific song menu. The result is
    * wrapped by AdWrapperAdapter.
    */
   protected AdWrapperAdapter initAdapter() {

      CommonAdapter<Song> adapter =
          new CommonAdapter<Song>(mContext, R.layout.fresco_item_list, songs) {
             @Override protected void convert(ViewHolder holder,final Song song, int position) {
                SimpleDraweeView draweeView = (SimpleDraweeView) holder.getView(R.id.image);
                draweeView.setImageURI(song.getSongimages());
                    holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                       @Override public void onClick(View v) {
                          // indexOf returns the first element equal to this song. If the list held
                          // the same song twice at positions 2 and 5, a tap on row 5 would start
                          // playback at 2.
                          PlaybackController.playQueue(songs, songs.indexOf(song), true);
                          AppEventLogger.logDownloadPage("download_page");
                       }
                    });
                    ((TextView) holder.getView(R.id.title)).setText(song.getTitle());
                    ((TextView) holder.getView(R.id.text)).setText(song.getArtistName());
                    holder.getView(R.id.menu).setOnClickListener(new SongMenuHelper.SongMenuListener(activity) {
                       @Override public int getMenuRes() {
                          return R.menu.menu_item_download_song;
                       }

                       // After a delete, the reload is posted to the RecyclerView so it runs after
                       // the menu callback returns. It is skipped when there is no RecyclerView.
                       @Override public void onDeleteSongs() {
                          DebugLog.logVerbose("downloaded", "onDeleteSongs>>>");
                          if(getRecyclerView() != null)
                             getRecyclerView().post(new Runnable() {
                                @Override public void run() {
                                   getLoaderManager().restartLoader(12,null, DownloadFragment.this);
                                }
                             });

                       }

                       @Override public Song getSong() {
                          return song;
                       }
                    });
             }
          };

      return new AdWrapperAdapter(adapter);
   }


   /**
    * Nothing is copied or refreshed when the empty-state view is null. With data, the empty text
    * is hidden and an ad is preloaded. With none, the empty text is shown. Either way, the backing
    * list is replaced and the adapter notified.
    */
   public void onSongsLoaded(Loader<ArrayList<Song>> loader, ArrayList<Song> data) {

      if (empty != null) {

         if (data.size() > 0) {
            empty.setVisibility(View.GONE);

            BackupAdManager.preloadAd(getActivity());
         } else {
            empty.setText(getEmptyTextRes());
            empty.setVisibility(View.VISIBLE);
         }
         songs.clear();
         songs.addAll(data);
         if(data.size()>= 3)
            getAdapter().notifyDataSetChanged();
         else if(getAdapter() != null)
            getAdapter().notifyDataSetChanged();
      }
   }

   protected LinearLayoutManager createLinearLayoutManager() {
      return new LinearLayoutManager(mContext);
   }

   // Reloads the list on the main thread whenever the downloads change
   Runnable reloadRunnable = new Runnable() {
      @Override public void run() {
         // The listener may be called from any thread, so the restart is posted to the main
         // thread. Any throwable, for example from a fragment no longer attached, is caught and
         // printed.
         AppUtils.postToMainThread(new Runnable() {
            @Override public void run() {
               try {
                  if(getLoaderManager() != null)
                     getLoaderManager().restartLoader(12, null, DownloadFragment.this);
               }catch (Throwable t) {
                  t.printStackTrace();
               }
            }
         });
      }
   };

   @Override public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Loader id 12 is the same id every restart uses, so each restart reruns this one loader
      // instead of creating another.
      getLoaderManager().initLoader(12, null, this);
      SongDownloader.addListener(reloadRunnable);
   }

   private View downloadStoreFrame;
   private TextView downloadStoreText;

   @Override public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);

      // Height is set to wrap content before filling. The backup native ad is tried first, then a
      // banner. If neither exists, the container keeps its current children. Ad errors are caught
      // so they cannot stop view setup.
      FrameLayout adContainer = view.findViewById(R.id.ad_relative);
      adContainer.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
      try {
         View ad = BackupAdManager.getNativeAdView();
         if(ad == null)
            ad = AdViewFactory.getBannerView();

         if(ad != null) {
            adContainer.removeAllViews();
            adContainer.addView(ad);
         }
      } catch (Throwable t) {
         t.printStackTrace();
      }

      downloadStoreFrame = view.findViewById(R.id.download_store_frame);
      downloadStoreFrame.setVisibility(View.VISIBLE);
      downloadStoreFrame.setOnClickListener(new View.OnClickListener() {
         @Override public void onClick(View v) {
            // Opens the picker in directory mode with a single selection and folder creation
            // allowed, starting at the stored download path. Request code 101 is matched in
            // onActivityResult.
            Intent intent = new Intent(MusicApp.appContext, FilePickerActivity.class);

            // Pick a single directory, starting at the current download folder
            intent.putExtra(FilePickerActivity.EXTRA_ALLOW_MULTIPLE, false);
            intent.putExtra(FilePickerActivity.EXTRA_ALLOW_CREATE_DIR, true);
            intent.putExtra(FilePickerActivity.EXTRA_MODE, FilePickerActivity.MODE_DIR);

            intent.putExtra(FilePickerActivity.EXTRA_START_PATH,
                CampaignTracker.getInstance(MusicApp.appContext).getDownloadPath());

            startActivityForResult(intent, 101);
         }
      });
      downloadStoreText = view.findViewById(R.id.download_store_tv);
      downloadStoreText.setText(CampaignTracker.getInstance(MusicApp.appContext).getDownloadPath());
   }


   @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
      DebugLog.logVerbose(TAG,
          "onActivityResult requestCode " + requestCode + " resultCode " + resultCode);
      if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
         // Each selected folder is stored and shown in turn. Multiple selection is off, so usually
         // one arrives; if several did, the last one would win.
         List<Uri> files = Utils.getSelectedFilesFromResult(data);
         for (Uri uri : files) {
            File file = Utils.getFileForUri(uri);
            DebugLog.logVerbose(TAG,
                "onActivityResult requestCode " + file.getPath());
            CampaignTracker.getInstance(MusicApp.appContext).setDownloadPath(file.getPath());
            downloadStoreText.setText(file.getPath());
         }
      }
   }

   @Override public void onDestroyView() {
      super.onDestroyView();
      // Paired with addListener in onActivityCreated, so a reload cannot be triggered for this
      // instance after its view is gone.
      SongDownloader.removeListener(reloadRunnable);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // An interstitial is considered only when songs were loaded and nothing is playing.
      if(songs.size() > 0) {
         if (!PlaybackController.isPlaying() && !BackupAdManager.isAdShown()) {
            // The AdManager interstitial is preferred. The AdViewFactory one is used only when
            // none is already showing and AdConfig allows it.
            InterstitialAd interstitialAd = AdManager.getInterstitialAd();
            if (interstitialAd != null) {
               interstitialAd.show();
            } else if (!AdViewFactory.isInterstitialShowing()
                && AdConfig.canShowInterstitial()) {
               AdViewFactory.showInterstitial();
            }
         }
      }

      // Ad state is released and reset on every destroy, whether or not an interstitial was shown.
      BackupAdManager.release();
      AdConfig.reset();
   }

   @Override
   public void onPause() {
      super.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();
   }
}
