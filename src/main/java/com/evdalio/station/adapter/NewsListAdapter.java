/*
 * Binds TopPageItemDto items to news rows and makes each row open DemandActivity. On a click the
 * item goes into the intent under "data", is pushed to the front of ProjectApplication's history,
 * and the activity is started through IntentUtil with the adapter's context.
 */
package com.evdalio.station.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdalio.common.adapter.BaseListAdapter;
import com.evdalio.common.adapter.ViewHolder;
import com.evdalio.common.bitmap.ImageLoaderFactory;
import com.evdalio.common.util.IntentUtil;
import com.evdalio.common.util.TimeUtil;
import com.evdalio.station.ProjectApplication;
import com.evdalio.station.R;
import com.evdalio.station.model.dto.TopPageItemDto;
import com.evdalio.station.ui.video.DemandActivity;

import java.util.List;

/**
 * 新闻列表: picture, title, date and intro of each TopPageItemDto. A row opens DemandActivity with
 * the item and records it in the reading history.
 */
public class NewsListAdapter extends BaseListAdapter {

    /**
     * Raw list type; getView casts each item to TopPageItemDto.
     */
    public NewsListAdapter(List mList, Context mContext) {
        super(mList, mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.frg_newsitem_lv_item, parent, false);
        }
        ImageView iv_logo = ViewHolder.get(convertView, R.id.iv_logo);
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);
        TextView tv_date = ViewHolder.get(convertView, R.id.tv_date);
        TextView tv_duration = ViewHolder.get(convertView, R.id.tv_duration);

        // final so the click listener below captures this row's item.
        final TopPageItemDto dto = (TopPageItemDto) getItem(position);
        ImageLoaderFactory.getImageLoader().displayImage(dto.getPICLINKS(), iv_logo, options);
        tv_title.setText(Html.fromHtml(dto.getTITLE()));
        // ADDTIME becomes text and TimeUtil makes it relative: a value 90 seconds old gives 90 /
        // 60 = 1, shown as 1分钟前; text that is no number is shown as it is.
        tv_date.setText(TimeUtil.getTimeDetails("" + dto.getADDTIME()));
        // Concatenation with an empty string shows a null intro as the text null.
        tv_duration.setText("" + dto.getINTROTITLE());

        // Replaced on each bind so a recycled row opens the item it now shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DemandActivity.class);
                // putExtra needs the item to be Serializable or Parcelable.
                intent.putExtra("data", dto);
                // Recorded before the activity starts, and again on every click, so repeated opens
                // add repeated history entries.
                ProjectApplication.setLookData(dto);
                IntentUtil.startIntent(mContext, intent);
            }
        });
        return convertView;
    }
}
