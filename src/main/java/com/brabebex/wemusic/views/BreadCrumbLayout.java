/*
 * Horizontal scrolling strip of path segments for a file hierarchy, plus a separate stack of
 * history entries that are never drawn. navigateTo either selects a crumb already shown or
 * rebuilds the strip from the filesystem root down to the file, carrying scroll positions over
 * from the previous strip. addCrumb inflates one view per crumb, tagged with its index, and
 * updateCrumbViews restyles them all. activeIndex ties the list to the views: onLayout scrolls to
 * the active child and onClick reports the tapped crumb to the callback. SavedStateWrapper parcels
 * the crumbs, active index and visibility so restoreState can rebuild the strip.
 */
package com.brabebex.wemusic.views;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brabebex.wemusic.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BreadCrumbLayout extends HorizontalScrollView implements View.OnClickListener {

    /**
     * Snapshot taken by clearCrumbs so navigateTo can copy scroll positions from crumbs with the
     * same file; set back to null once the rebuild ends.
     */
    private List<Crumb> oldCrumbs;
    /**
     * Shown crumbs; index i matches child i of crumbContainer and the Integer tag on that child.
     */
    private List<Crumb> crumbs;
    /**
     * Changed only by addToHistory and popHistory; it never affects the views.
     */
    private List<Crumb> history;
    private OnCrumbClickListener callback;
    private LinearLayout crumbContainer;
    private int activatedContentColor;
    private int deactivatedContentColor;
    /**
     * Index into crumbs of the highlighted crumb; it becomes -1 when selectCrumb misses, and then
     * onLayout finds no child and does not scroll.
     */
    private int activeIndex;

    public BreadCrumbLayout(Context context) {
        super(context);
        init();
    }

    public BreadCrumbLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BreadCrumbLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        activatedContentColor = com.kabouzeid.appthemehelper.ThemeStore.textColorPrimary(getContext());
        deactivatedContentColor = com.kabouzeid.appthemehelper.ThemeStore.textColorSecondary(getContext());

        setMinimumHeight((int) getResources().getDimension(R.dimen.tab_height));
        setClipToPadding(false);
        setHorizontalScrollBarEnabled(false);

        crumbs = new ArrayList<>();
        history = new ArrayList<>(); //Invisible Crumbs for global history
        crumbContainer = new LinearLayout(getContext());
        // Every crumb view goes into this one child, since a HorizontalScrollView takes a single
        // direct child.
        addView(crumbContainer, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void addToHistory(Crumb crumb) {
        history.add(crumb);
    }

    public Crumb getLastCrumb() {
        // Returns null on an empty history instead of throwing.
        return history.size() == 0 ? null : history.get(history.size() - 1);
    }

    /**
     * Drops the newest entry and returns true only if entries remain; with two entries it returns
     * true, with one it returns false and leaves the stack empty.
     */
    public boolean popHistory() {
        if (history.size() != 0) {
            history.remove(history.size() - 1);
            return history.size() != 0;
        }
        return false;
    }

    public void addCrumb(Crumb crumb, boolean refreshLayout) {
        LinearLayout item = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.bread_crumb, this, false);
        // The tag is the index the crumb will have once appended below, and onClick reads it back.
        item.setTag(crumbs.size());
        item.setOnClickListener(this);

        ImageView arrow = (ImageView) item.getChildAt(1);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Drawable d = arrow.getDrawable();
            if (d != null) d.setAutoMirrored(true);
        }
        // Hidden at first; updateCrumbViews shows it on every crumb but the last.
        arrow.setVisibility(GONE);

        crumbContainer.addView(item, new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        crumbs.add(crumb);
        // With refreshLayout the new crumb becomes active and onLayout scrolls to it; restoreState
        // passes false because it sets activeIndex itself.
        if (refreshLayout) {
            activeIndex = crumbs.size() - 1;
            requestLayout();
        }
        updateCrumbViews();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Runs after every layout so the active crumb's left edge is scrolled into view.
        View currChild = crumbContainer.getChildAt(activeIndex);
        if (currChild != null)
            smoothScrollTo(currChild.getLeft(), 0);
    }

    public void clearCrumbs() {
        try {
            // The copy outlives the clear so navigateTo can still look up old scroll positions.
            oldCrumbs = new ArrayList<>(crumbs);
            crumbs.clear();
            crumbContainer.removeAllViews();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }

    public Crumb getCrumb(int index) {
        return crumbs.get(index);
    }

    public void setCallback(OnCrumbClickListener callback) {
        this.callback = callback;
    }

    private boolean selectCrumb(Crumb crumb) {
        // indexOf uses Crumb.equals, so any crumb with an equal file matches; the result is -1
        // when the file is not shown.
        activeIndex = crumbs.indexOf(crumb);
        updateCrumbViews();
        boolean result = activeIndex > -1;
        if (result) requestLayout();
        return result;
    }

    void updateCrumbViews() {
        for (int i = 0; i < crumbs.size(); i++) {
            Crumb crumb = crumbs.get(i);
            View view = crumbContainer.getChildAt(i);
            // hasNext is true for every crumb but the last, which is what shows the arrows between
            // crumbs.
            TextView tv = styleCrumbView(view, activeIndex == crumbs.indexOf(crumb), false, i < crumbs.size() - 1);
            tv.setText(crumb.getDisplayName());
        }
    }

    public void navigateTo(Crumb crumb, boolean force) {
        // Rebuilds only when forced or when the crumb is not already shown; otherwise selecting it
        // is enough.
        if (force || !selectCrumb(crumb)) {
            clearCrumbs();

            List<File> hierarchyList = new ArrayList<>();
            // Builds the path root first: for /a/b, getParentFile walks up until null and each
            // step is inserted at the front, giving /, /a, /a/b.
            hierarchyList.add(0, crumb.getFile());
            File curr = crumb.getFile();
            while ((curr = curr.getParentFile()) != null) {
                hierarchyList.add(0, curr);
            }

            for (int i = 0; i < hierarchyList.size(); i++) {
                File path = hierarchyList.get(i);
                Crumb c = new Crumb(path);
                // An old crumb is removed once its scroll position is copied, so each one is used
                // at most once.
                if (oldCrumbs != null) {
                    for (Iterator<Crumb> iterator = oldCrumbs.iterator(); iterator.hasNext(); ) {
                        Crumb oldCrumb = iterator.next();
                        if (oldCrumb.equals(c)) {
                            c.setScrollPos(oldCrumb.getScrollPos());
                            iterator.remove();
                            break;
                        }
                    }
                }

                // Each call makes the newest crumb active, so the target file, added last, ends up
                // active.
                addCrumb(c, true);
            }
            oldCrumbs = null;
        }
    }

    public int getCrumbCount() {
        return crumbs.size();
    }

    /**
     * Every shown call passes false for buttonOrFirst, so only hasNext decides the arrow.
     * getChildCount here counts the scroll view's own children, not the crumbs.
     */
    private TextView styleCrumbView(View view, boolean active, boolean buttonOrFirst, boolean hasNext) {
        // The active crumb uses the primary text color and the others the secondary; the same
        // color tints the arrow.
        final int contentColor = active ? activatedContentColor : deactivatedContentColor;

        LinearLayout layout = (LinearLayout) view;

        TextView tv = (TextView) layout.getChildAt(0);
        tv.setTextColor(contentColor);

        ImageView arrow = (ImageView) layout.getChildAt(1);
        arrow.setColorFilter(contentColor, PorterDuff.Mode.SRC_IN);

        //the arrow is shown only between crumbs, not after the last one
        if (buttonOrFirst && getChildCount() == 1) {
            arrow.setVisibility(GONE);
        } else {
            if (hasNext) {
                arrow.setVisibility(VISIBLE);
            } else {
                arrow.setVisibility(GONE);
            }
        }
        return tv;
    }

    public int getActiveIndex() {
        return activeIndex;
    }

    public void setActivatedContentColor(int color) {
        activatedContentColor = color;
    }

    public void setDeactivatedContentColor(int color) {
        deactivatedContentColor = color;
    }

    @Override
    public void onClick(View v) {
        if (callback != null) {
            // The tag from addCrumb gives the index; it stays aligned because crumbs are only
            // appended or all cleared together with their views.
            int index = (Integer) v.getTag();
            callback.onCrumbClick(crumbs.get(index), index);
        }
    }

    public SavedStateWrapper getStateWrapper() {
        return new SavedStateWrapper(this);
    }

    /**
     * Sets activeIndex before appending so each addCrumb styles against it, then one layout
     * request scrolls to it. Crumbs are appended to any already present.
     */
    public void restoreState(SavedStateWrapper stateWrapper) {
        if (stateWrapper != null) {
            activeIndex = stateWrapper.activeIndex;
            for (Crumb crumb : stateWrapper.crumbs) {
                addCrumb(crumb, false);
            }
            requestLayout();
            setVisibility(stateWrapper.visibility);
        }
    }

    public static class SavedStateWrapper implements Parcelable {
        public final int activeIndex;
        public final List<Crumb> crumbs;
        public final int visibility;

        public SavedStateWrapper(BreadCrumbLayout view) {
            activeIndex = view.activeIndex;
            // Holds the view's own list, not a copy, so changes to the strip before parceling are
            // included.
            crumbs = view.crumbs;
            visibility = view.getVisibility();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(this.activeIndex);
            // Write order must match the reads in the Parcel constructor below.
            dest.writeTypedList(crumbs);
            dest.writeInt(this.visibility);
        }

        protected SavedStateWrapper(Parcel in) {
            this.activeIndex = in.readInt();
            this.crumbs = in.createTypedArrayList(Crumb.CREATOR);
            this.visibility = in.readInt();
        }

        public static final Parcelable.Creator<SavedStateWrapper> CREATOR = new Parcelable.Creator<SavedStateWrapper>() {
            @Override
            public SavedStateWrapper createFromParcel(Parcel source) {
                return new SavedStateWrapper(source);
            }

            @Override
            public SavedStateWrapper[] newArray(int size) {
                return new SavedStateWrapper[size];
            }
        };
    }

    public interface OnCrumbClickListener {
        void onCrumbClick(Crumb crumb, int index);
    }

    public static class Crumb implements Parcelable {
        private final File file;
        private int scrollPos;

        public Crumb(File file) {
            this.file = file;
        }

        public int getScrollPos() {
            return scrollPos;
        }

        public void setScrollPos(int scrollPos) {
            this.scrollPos = scrollPos;
        }

        public String getDisplayName() {
            // The filesystem root gets a fixed label instead of its file name.
            return file.getPath().equals("/") ? "root" : file.getName();
        }

        public File getFile() {
            return file;
        }

        @Override
        public boolean equals(Object obj) {
            // Equality depends only on the file, so crumbs for the same path match whatever their
            // scroll positions.
            return obj instanceof Crumb && ((Crumb) obj).getFile() != null && ((Crumb) obj).getFile().equals(getFile());
        }

        @Override
        public String toString() {
            return "Crumb{" +
                    "file=" + file +
                    ", scrollPos=" + scrollPos +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The file is written as a Serializable, then the scroll position, in the order the
            // Parcel constructor reads them.
            dest.writeSerializable(this.file);
            dest.writeInt(this.scrollPos);
        }

        protected Crumb(Parcel in) {
            this.file = (File) in.readSerializable();
            this.scrollPos = in.readInt();
        }

        public static final Parcelable.Creator<Crumb> CREATOR = new Parcelable.Creator<Crumb>() {
            @Override
            public Crumb createFromParcel(Parcel source) {
                return new Crumb(source);
            }

            @Override
            public Crumb[] newArray(int size) {
                return new Crumb[size];
            }
        };
    }
}
