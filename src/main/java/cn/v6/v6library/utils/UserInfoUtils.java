package cn.v6.v6library.utils;

import android.text.TextUtils;

import cn.v6.v6library.bean.UserInfoBean;

/**
 * The logged-in user Flutter last sent; null while nobody is logged in.
 */
public class UserInfoUtils {

    private static UserInfoBean userInfoBean;

    public static UserInfoBean getUserInfoBean() {
        return userInfoBean;
    }

    public static void setUserInfoBean(UserInfoBean bean) {
        userInfoBean = bean;
    }

    public static boolean isLogin() {
        return userInfoBean != null && !TextUtils.isEmpty(userInfoBean.getId());
    }

    /** "" when nobody is logged in. */
    public static String getLoginUID() {
        return isLogin() ? userInfoBean.getId() : "";
    }

    /** The user's coin balance, 0 when nobody is logged in. */
    public static Long getLoginUserCoin6() {
        if (!isLogin()) {
            return 0L;
        }
        return CharacterUtils.convertToLong(userInfoBean.getCoin());
    }
}
