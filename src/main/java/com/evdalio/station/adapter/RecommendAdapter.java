/*
 * Binds each TopPageItemDto of the list to a row of frg_recommend_lv_item: its picture loaded
 * through the shared image loader with the options held by the base adapter, its title rendered
 * from HTML, its add time formatted by TimeUtil and its intro title as the last line.
 */
package com.evdalio.station.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdalio.common.adapter.BaseListAdapter;
import com.evdalio.common.adapter.ViewHolder;
import com.evdalio.common.bitmap.ImageLoaderFactory;
import com.evdalio.common.util.TimeUtil;
import com.evdalio.station.R;
import com.evdalio.station.model.dto.TopPageItemDto;

import java.util.List;

/**
 * 推荐: picture, title, date and intro of each TopPageItemDto. Clicks are left to the list's item
 * listener.
 */
public class RecommendAdapter extends BaseListAdapter {

    public RecommendAdapter(List<TopPageItemDto> mList, Context mContext) {
        super(mList, mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when the list has no recycled view; every field below is set
        // again, so a reused row keeps nothing of its last item.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.frg_recommend_lv_item, parent, false);
        }
        ImageView iv_logo = ViewHolder.get(convertView, R.id.iv_logo);
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
        TextView tv_duration = ViewHolder.get(convertView, R.id.tv_duration);

        TopPageItemDto dto = (TopPageItemDto) getItem(position);
        ImageLoaderFactory.getImageLoader().displayImage(dto.getPICLINKS(), iv_logo, options);
        tv_title.setText(Html.fromHtml(dto.getTITLE()));
        tv_date.setText(TimeUtil.getTimeDetails("" + dto.getADDTIME()));
        // The intro title goes into the view named tv_duration; prefixing an empty string turns
        // the value into text.
        tv_duration.setText("" + dto.getINTROTITLE());
        return convertView;
    }
}
