/*
 * Launches activities and switches news tabs. The Context overloads cast the context to Activity
 * to apply a fade transition, so they need an Activity; the Intent-only overload uses the
 * application context instead. setCurrentFragment moves the main news pager to the tab whose class
 * name matches.
 */
package com.evdalio.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evdalio.station.ProjectApplication;
import com.evdalio.station.model.beans.BaseBean;
import com.evdalio.station.model.beans.NNewsClassBean;
import com.evdalio.station.ui.newslistui.MainNewsListActivity;
import com.evdalio.station.widget.CustomViewPager;

import io.vov.vitamio.utils.Log;

import java.util.List;

public class IntentUtil {
    public static void startIntent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    public static void startIntent(Context context, Intent intent) {
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(android.R.anim.fade_in,
                android.R.anim.fade_out);
    }

    //全局
    public static void startIntent(Intent intent) {
        Context context = ProjectApplication.getInstance().getApplicationContext();
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The context must be a MainNewsListActivity whose class list holds only NNewsClassBean items;
     * for classes A, B, C and the name "B", the pager jumps to index 1 without animation.
     */
    public static void setCurrentFragment(Context context,String newsclassname){
        boolean isOrder=true;
        CustomViewPager pager = ((MainNewsListActivity) context).getmPager();
        List<BaseBean> classBeans=((MainNewsListActivity) context).getmClassBeanList();
        for (int i=0;i<classBeans.size();i++){
            NNewsClassBean bean=(NNewsClassBean)classBeans.get(i);
            Log.e(bean.getNewsclassname()+">>>>>"+newsclassname);
            if(bean.getNewsclassname().equals(newsclassname)){
                pager.setCurrentItem(i,false);
                isOrder=false;
                break;
            }
        }
        // No match means the class is not subscribed, and a toast asks the user to subscribe to
        // it.
        if(isOrder){
            ToastUtil.showToast("未订阅此分类，请到我的订阅中订阅");
        }

    }
}
