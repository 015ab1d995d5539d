/*
 * Unlocks Play Games achievements from configured lists. The two threshold methods unlock each
 * entry whose max the given value has reached. The date method unlocks the first entry whose
 * month-day string matches today. All three go through one submit step that unlocks only while the
 * client is connected; otherwise it starts a connection, and that achievement is not sent in this
 * call.
 */
package com.brimemex.gamesdk;

import android.content.Context;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.brimemex.gamesdk.bean.AchievementBean;
import com.brimemex.gamesdk.bean.SpecialAchievementBean;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

class AchievementsUtil {

    /**
     * 次数型,跟等级,vip等级有关
     */
    public static void timesAchievement(Context context, GoogleApiClient mGoogleApiClient, int number, List<AchievementBean> listBean) {
        // Every entry is checked, not just the highest one reached: with number 5 and maxes 1, 5
        // and 10, the first two are unlocked.
        for (int i = 0; i < listBean.size(); i++) {
            if (number >= listBean.get(i).getMax()) {
                submitAchievements(mGoogleApiClient, listBean.get(i).getAchievementId());
            }
        }
    }


    /**
     * 浮点型,在某些类型中使用
     */

    public static void floatAchievement(Context context, GoogleApiClient mGoogleApiClient, float number, List<AchievementBean> listBean) {
        for (int i = 0; i < listBean.size(); i++) {
            if (number >= listBean.get(i).getMax()) {
                submitAchievements(mGoogleApiClient, listBean.get(i).getAchievementId());
            }
        }
    }

    /**
     * 特殊成就
     *
     * @param context
     */
    public static void specialAchievement(Context context, GoogleApiClient mGoogleApiClient, List<SpecialAchievementBean> list) {
        // Computed once so that every entry is compared with the same "MM-dd" value, e.g. "03-05"
        // on March 5.
        String currentTime = getGenericCurrentTime();
        for (int i = 0; i < list.size(); i++) {
            if (currentTime.equals(list.get(i).getTime())) {
                submitAchievements(mGoogleApiClient, list.get(i).getAchievementId());
                // Only the first matching date is unlocked.
                break;
            }
        }
    }


    private static void submitAchievements(GoogleApiClient mGoogleApiClient, String achievementId) {
        if (mGoogleApiClient.isConnected()) {
            Games.Achievements.unlock(mGoogleApiClient, achievementId);
        } else {
            mGoogleApiClient.connect();
        }

    }

    /**
     * 获取当前系统时间,里面格式为{月-日}
     */
    private static String getGenericCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("MM-dd");
        formatter.setTimeZone(TimeZone.getDefault());
        Calendar calendar = Calendar.getInstance();
        Date date = calendar.getTime();
        return formatter.format(date);
    }
}
