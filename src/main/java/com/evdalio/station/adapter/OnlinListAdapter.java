package com.evdalio.station.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdalio.common.adapter.BaseListAdapter;
import com.evdalio.common.adapter.ViewHolder;
import com.evdalio.station.R;
import com.evdalio.station.model.beans.TOnLineBean;
import com.evdalio.station.model.beans.TOnlineRadioBean;

import java.util.List;

/**
 * 直播列表: TOnLineBean rows (name, now playing) in TV mode, TOnlineRadioBean rows (name, now
 * playing, next) in radio mode.
 */
public class OnlinListAdapter extends BaseListAdapter {

    private boolean isonlineTV;

    public OnlinListAdapter(List mList, Context mContext, boolean isonlineTV) {
        super(mList, mContext);
        this.isonlineTV = isonlineTV;
    }

    /**
     * A change of mode drops the rows of the other mode, which this mode cannot show; the list of
     * the new mode is loaded by the caller.
     */
    public void setIsonlineTV(boolean isonlineTV) {
        if (this.isonlineTV != isonlineTV) {
            this.isonlineTV = isonlineTV;
            mList.clear();
            notifyDataSetChanged();
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.frg_online_lv_item, parent, false);
        }
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_playing = ViewHolder.get(convertView, R.id.tv_playing);
        TextView tv_next = ViewHolder.get(convertView, R.id.tv_next);
        if (isonlineTV) {
            TOnLineBean bean = (TOnLineBean) getItem(position);
            tv_name.setText(Html.fromHtml(bean.getOnlinename()));
            tv_playing.setText("正在播放:" + bean.getNowplayingname());
            tv_next.setVisibility(View.GONE);
        } else {
            TOnlineRadioBean bean = (TOnlineRadioBean) getItem(position);
            tv_name.setText(Html.fromHtml(bean.getRadioname()));
            tv_playing.setText("正在播放:" + bean.getNowplaying());
            tv_next.setText("下一节目:" + bean.getNextpalying());
            tv_next.setVisibility(View.VISIBLE);
        }
        return convertView;
    }
}
