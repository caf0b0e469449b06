/*
 * Floating view that promotes one recommended app on top of an activity. onFinishInflate finds the
 * icon, close and body children that bind relies on. bind sets the click handlers and starts one
 * of two animations, and show puts the view into the activity's content frame in place of any
 * earlier one. Clicking the icon opens the store and marks the package as used up, while closing
 * only marks it. Both report to the AdManager action listener when one is set.
 */
package com.dalmetec;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dalmetec.bean.Recommend;
import com.util.AppUtils;
import com.view.Rotate3dAnimation;

/**
 * A floating recommendation added to the activity's content view. Create it with create, then
 * call bind, then show.
 */
public class SmallRecommend extends FrameLayout {

    /**
     * Set by create and cleared on detach, so the view holds no reference to the activity once it
     * has left the window.
     */
    private Activity activity;
    private ImageView closeView;
    private ImageView iconView;
    private Recommend recommend;
    private View recommendView;

    public SmallRecommend(Context context) {
        super(context);
    }

    public SmallRecommend(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallRecommend(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    protected void onFinishInflate() {
        super.onFinishInflate();
        this.iconView = findViewById(R.id.recommend_icon);
        this.closeView = findViewById(R.id.close_icon);
        this.recommendView = findViewById(R.id.recommend_view);
    }

    /**
     * Stops running animations and drops the activity when the view leaves the window, whether
     * through dismiss or because the activity is destroyed.
     */
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.recommendView.clearAnimation();
        this.activity = null;
        this.iconView.clearAnimation();
    }

    public static SmallRecommend create(Activity activity) {
        // The cast requires the layout's root to be a SmallRecommend. Inflating with a null parent
        // ignores the root's XML layout params, so the view gets the content frame's default
        // params when added.
        SmallRecommend recommend = (SmallRecommend) LayoutInflater.from(activity)
                .inflate(R.layout.small_recommend_layout, null);
        recommend.activity = activity;
        return recommend;
    }

    /**
     * Removes the view from the content frame while it is attached, then hides it. After detach
     * the activity is null, so a second call only hides the view.
     */
    public void dismiss() {
        try {
            if (this.activity != null && getParent() != null) {
                ((ViewGroup) this.activity.findViewById(android.R.id.content)).removeView(this);
            }
            setVisibility(GONE);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void show() {
        try {
            if (this.activity != null) {
                // replaces a small recommendation that is already shown
                View smallView = ((ViewGroup) this.activity.findViewById(android.R.id.content))
                        .findViewById(R.id.small_recomon);
                if (smallView != null) {
                    ((ViewGroup) this.activity.findViewById(android.R.id.content)).removeView(smallView);
                }
                // The fixed id is what lets the next show find and replace this view.
                setId(R.id.small_recomon);
                ((ViewGroup) this.activity.findViewById(android.R.id.content)).addView(this);
            }
            // The listener is told about the show even when there is no activity and nothing was
            // added.
            if (AdManager.getInstance().getActionListener() != null) {
                AdManager.getInstance().getActionListener().onShow(1, this.recommend);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public SmallRecommend bind(final Recommend recommend) {
        this.recommend = recommend;
        // bind needs the child views found in onFinishInflate, so it only works on a view from
        // create.
        iconView.setImageResource(AppUtils.getIcon());
        iconView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // A click stores the show limit as the count and removes the candidate so it is
                // not offered again; openStore then also disables clicks for the package.
                RecommendPrefs.setClickCount(recommend.packageName, RecommendPrefs.getShowCount());
                AdManager.getInstance().getProvider().removeRecommend(recommend);
                RecommendPrefs.openStore(recommend.packageName);
                SmallRecommend.this.dismiss();
                if (AdManager.getInstance().getActionListener() != null) {
                    AdManager.getInstance().getActionListener().onClick(1, recommend);
                }
            }
        });
        closeView.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SmallRecommend.this.dismiss();
                // Closing also stores the limit, so checkShow rejects the package next time.
                // Unlike a click, it leaves the candidate in the provider until that check removes
                // it.
                RecommendPrefs.setClickCount(recommend.packageName, RecommendPrefs.getShowCount());
                if (AdManager.getInstance().getActionListener() != null) {
                    AdManager.getInstance().getActionListener().onClose(1, recommend);
                }
            }
        });
        // Chooses one of two entrance effects with even odds: a 3D flip of the icon or a shake of
        // the whole recommendation view.
        if (Math.random() >= 0.5D) {
            flipAnimate(iconView, 0, 360);
        } else {
            recommendView.startAnimation(RecommendPrefs.createShakeAnimation(7));
        }
        return this;
    }

    /**
     * Pivots about the center of a 70dp square. A repeat count of 2 gives three 2-second turns,
     * and fillAfter keeps the final angle once the animation ends.
     */
    private void flipAnimate(View view, float fromDegrees, float toDegrees) {
        float centerX = AppUtils.dpToPx(AdManager.appContext, 70) / 2f;
        float centerY = AppUtils.dpToPx(AdManager.appContext, 70) / 2f;
        Rotate3dAnimation rotation = new Rotate3dAnimation(fromDegrees, toDegrees, centerX, centerY, 0f, true);
        rotation.setDuration(2000);
        rotation.setFillAfter(true);
        rotation.setRepeatCount(2);
        rotation.setInterpolator(new LinearInterpolator());
        view.startAnimation(rotation);
    }
}
