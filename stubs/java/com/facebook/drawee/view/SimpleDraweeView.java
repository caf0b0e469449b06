// Stand-in for Fresco's SimpleDraweeView: an ImageView that loads its URI through Glide 3, showing placeholderImage meanwhile.
package com.facebook.drawee.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

public class SimpleDraweeView extends ImageView {
    private int placeholderRes;

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int attr = context.getResources().getIdentifier("placeholderImage", "attr", context.getPackageName());
        if (attr != 0 && attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
            placeholderRes = a.getResourceId(0, 0);
            a.recycle();
        }
        if (placeholderRes != 0) {
            setImageResource(placeholderRes);
        }
    }

    public void setImageURI(String uriString) {
        Glide.with(getContext()).load(uriString).placeholder(placeholderRes).into(this);
    }
}
