package com.jd.jr.nj.android.mine;

import androidx.annotation.StringRes;

import com.jd.jr.nj.android.bean.PromoterCommission;
import com.jd.jr.nj.android.bean.UserInfo;

/**
 * Presenter loads the data and opens the scanner; View2 is the screen it updates.
 */
public interface MineContract {

    interface Presenter {

        void openScanner();

        void loadData();

        void loadUnreadMessages();
    }

    interface View2 {

        void hideLoading();

        /**
         * Takes a string resource id, not text.
         */
        void showToast(@StringRes int resId);

        void showCommission(PromoterCommission commission);

        void showUserInfo(UserInfo info);

        void showLoading();

        void setMessageCount(int count);
    }
}
