/*
 * Shows a recommendation in one of two ways. If start passed a Recommend, onCreate binds it at
 * once. Otherwise it fetches the list on AppUtils.executor, posts the result to the main thread,
 * stores it in the AdManager provider and asks the provider to pick one. bind fills the layout,
 * wires the close and open targets and schedules the stars on starView; onDestroy releases
 * starView only if bind ran.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dalmetec.AdManager;
import com.dalmetec.R;
import com.dalmetec.RecommendFetcher;
import com.dalmetec.RecommendPrefs;
import com.dalmetec.StarLevelLayoutView;
import com.dalmetec.bean.Recommend;
import com.dalmetec.bean.RecommendList;
import com.util.AppUtils;
import com.view.StarView;

/**
 * Shows one recommendation; a tap opens its store page and closes. Started with null, it first
 * fetches the list (cache, else the server) and picks one; with nothing to show it closes.
 */
public class RecommendDialogActivity extends Activity {

    private Recommend recommend;
    private StarView starView;

    public static void start(Activity activity, Recommend recommend) {
        try {
            Intent intent = new Intent(activity, RecommendDialogActivity.class);
            // A null recommend is allowed here; it is how a caller asks for the fetch-and-pick
            // path.
            intent.putExtra("recommend", recommend);
            activity.startActivity(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads back what start stored under the same key; a launch without the extra gives null.
        recommend = (Recommend) getIntent().getSerializableExtra("recommend");
        if (recommend != null) {
            bind();
            return;
        }
        // The fetch runs off the main thread, and only the posted Runnable touches views and the
        // recommend field.
        AppUtils.executor.execute(new Runnable() {
            @Override
            public void run() {
                final RecommendList list = RecommendFetcher.fetchRecommendList();
                AppUtils.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed fetch (a null list or null recommends) leaves the provider
                        // unchanged and recommend null, so the dialog closes below.
                        if (list != null && list.recommends != null) {
                            AdManager.getInstance().getProvider().setRecommends(list.recommends);
                            recommend = AdManager.getInstance().getProvider().pickRecommend();
                        }
                        // The fetched list is already stored in the provider by now, so it is kept
                        // even if the activity was closed while the fetch ran; only the binding is
                        // skipped.
                        if (isFinishing()) {
                            return;
                        }
                        // A recommendation whose package is already installed is not shown; the
                        // dialog simply closes.
                        if (recommend == null || RecommendPrefs.isPackageInstalled(recommend.packageName)) {
                            finish();
                        } else {
                            bind();
                        }
                    }
                });
            }
        });
    }

    private void bind() {
        setContentView(R.layout.recommend_dialog_activity);
        ImageView icon = findViewById(R.id.recommend_dialog_icon);
        // DiskCacheStrategy.SOURCE keeps the original downloaded image on disk rather than the
        // resized copy.
        Glide.with(this).load(recommend.iconUrl).diskCacheStrategy(DiskCacheStrategy.SOURCE).into(icon);
        ((TextView) findViewById(R.id.recommend_dialog_title)).setText(recommend.title);
        ((TextView) findViewById(R.id.recommend_dialog_desc)).setText(recommend.description);
        ((StarLevelLayoutView) findViewById(R.id.recommend_dialog_stars)).setRating(5);
        findViewById(R.id.recommend_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecommendPrefs.openStore(recommend.packageName);
                finish();
            }
        };
        icon.setOnClickListener(open);
        findViewById(R.id.recommend_dialog_install).setOnClickListener(open);
        starView = findViewById(R.id.recommend_star_view);
        // posted so the stars are placed after the view is laid out (onSizeChanged clears them)
        starView.post(new Runnable() {
            @Override
            public void run() {
                starView.addStars(20);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // starView is set only in bind, so it is still null when the activity closed before
        // anything was bound.
        if (starView != null) {
            starView.release();
        }
    }
}
