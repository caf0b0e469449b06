/*
 * Bottom sheet of actions for one song: download, play, add to a playlist, a license or contact
 * row, and an optional ad area. newInstance stores the song, its surrounding list and a source
 * code in the arguments. initViews reads them once and wires each row, and each row's click
 * dismisses the sheet before acting. Without storage permission the sheet dismisses itself and
 * shows a hint without wiring anything. showOnce avoids adding a second copy under the same tag.
 */
package com.brabebex.wemusic.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldelio.AdManager;
import com.mintergalsdk.AdViewFactory;
import com.mintergalsdk.BackupAdManager;
import com.brabebex.wemusic.MusicApp;
import com.brabebex.wemusic.R;
import com.brabebex.wemusic.dialogs.AddToPlaylistDialog;
import com.brabebex.wemusic.helper.PlaybackController;
import com.brabebex.wemusic.model.Song;
import com.brabebex.wemusic.util.AppEventLogger;
import com.brabebex.wemusic.util.AppUtils;
import com.brabebex.wemusic.util.FeatureFlags;
import com.brabebex.wemusic.util.SongUrlResolver;

import java.util.ArrayList;

public class DownloadDialogFragment extends BaseBottomSheetFragment {

    private Song song;
    private ArrayList<Song> playlist;
    /**
     * Source code from newInstance; the value 1 adds a loading toast before playback.
     */
    private int source;
    private Activity activity;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for the permission check in initViews, which runs from onCreateDialog after attach.
        activity = getActivity();
    }

    public static DownloadDialogFragment newInstance(ArrayList<Song> songs, Song song, int from) {
        DownloadDialogFragment downloadDialogFragment = new DownloadDialogFragment();
        Bundle params = new Bundle();
        params.putParcelable("song", song);
        params.putInt("from", from);
        params.putParcelableArrayList("songlist", songs);
        downloadDialogFragment.setArguments(params);
        return downloadDialogFragment;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.download_bottom_dialog;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void initViews() {
        // The base class calls initViews only when it inflates the view, so the arguments are read
        // once per inflation.
        song = getArguments().getParcelable("song");
        playlist = getArguments().getParcelableArrayList("songlist");
        source = getArguments().getInt("from");

        if (!AppUtils.checkStoragePermission(activity)) {
            try {
                this.dismiss();
            } catch (Throwable throwable) {
                throwable.printStackTrace();
            }
            AppUtils.showToast(R.string.permission_text_tips);
            // Returning here leaves every row unwired and the ad area untouched.
            return;
        }
        ((TextView) contentView.findViewById(R.id.title_tv)).setText(song.getTitle());
        contentView.findViewById(R.id.download_linear_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DownloadDialogFragment.this.dismiss();
                    SongUrlResolver.resolveDownloadUrl(song);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });
        contentView.findViewById(R.id.play_ll_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DownloadDialogFragment.this.dismiss();

                    if (source == 1) {
                        Toast.makeText(MusicApp.appContext, "Playback is in load ...", Toast.LENGTH_LONG).show();
                    }

                    // Plays the given list starting at this song; with no list, a one-song queue
                    // starting at 0 is built instead.
                    if (playlist != null && playlist.size() > 0) {
                        PlaybackController.playQueue(playlist, playlist.indexOf(song), true);
                    } else {
                        ArrayList<Song> songlist = new ArrayList<>();
                        songlist.add(song);
                        PlaybackController.playQueue(songlist, 0, true);
                    }

                    AppEventLogger.logPlay(song.getTitle());

                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });


        if (FeatureFlags.isAnyEnabled()) {
            ImageView imageIconCC = contentView.findViewById(R.id.image_icon_cc);
            imageIconCC.setImageResource(R.drawable.ic_mcopyright);
            TextView iconTextCC = contentView.findViewById(R.id.icon_text_cc);
            iconTextCC.setText(R.string.music_copyt);
        }

        contentView.findViewById(R.id.view_ll_license).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    try {
                        DownloadDialogFragment.this.dismiss();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                    if (FeatureFlags.isAnyEnabled()) {
                        sendEmail(new String[]{"support@mailbox.example"});
                    } else {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        Uri uri = Uri.parse("https://creativecommons.org/licenses/by-nc/3.0/");
                        intent.setData(uri);
                        startActivity(intent);
                    }
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });

        contentView.findViewById(R.id.playlist_ll_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    DownloadDialogFragment.this.dismiss();
                    AddToPlaylistDialog.newInstance(song).show(getActivity().getSupportFragmentManager(), "ADD_PLAYLIST");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
        });


        // Tries three ad sources in order, each used only when the previous returned null; with no
        // view the container is hidden, and any throwable leaves it as it was.
        try {
            FrameLayout frameLayout = contentView.findViewById(R.id.all_ad_container);
            View adRootView = AdManager.renderBannerAd(this.getActivity());
            if (null == adRootView) {
                adRootView = BackupAdManager.getBackupAdView();
            }
            if (null == adRootView) {
                adRootView = AdViewFactory.createAdView();
            }
            if (null != adRootView) {
                // The ad view is wrapped in a header layout before replacing whatever the
                // container held.
                View adView = LayoutInflater.from(MusicApp.appContext).inflate(R.layout.ad_header_view, null);
                FrameLayout frameAdContainer = adView.findViewById(R.id.ad_frame);
                frameAdContainer.addView(adRootView);
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
                frameLayout.setVisibility(View.VISIBLE);
            } else {
                frameLayout.setVisibility(View.GONE);
            }
        } catch (Throwable throwable) {
        }

    }


    /**
     * Starts from the application context, which needs FLAG_ACTIVITY_NEW_TASK; nothing happens
     * when no app can handle the mailto intent.
     */
    private static void sendEmail(String[] addressee) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_EMAIL, addressee);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (intent.resolveActivity(MusicApp.appContext.getPackageManager()) != null) {
            MusicApp.appContext.startActivity(intent);
        }
    }

    public void showOnce(FragmentManager fragmentManager) {
        try {

            // Looks up by class name, the same tag show uses, so a sheet already added is not
            // shown again.
            Fragment fragment = fragmentManager.findFragmentByTag(DownloadDialogFragment.class.getName());
            if (fragment == null) {
                show(fragmentManager, DownloadDialogFragment.class.getName());
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

}
