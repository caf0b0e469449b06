/*
 * Callbacks for the show, click and close of a recommendation; SmallRecommend passes type 1.
 */
package com.dalmetec;

import com.dalmetec.bean.Recommend;

public interface RecommendActionListener {

    void onShow(int type, Recommend bean);

    void onClick(int type, Recommend bean);

    void onClose(int type, Recommend bean);
}
