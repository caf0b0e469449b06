/*
 * Contract for an ad source that loads a view and hands it to a listener.
 */
package com.dalmetec;

import android.view.View;

public interface AdLoader {

    void load();

    void setListener(AdListener listener);

    void removeListener(AdListener listener);

    interface AdListener {
        void onLoadSuccess(View view);
    }
}
