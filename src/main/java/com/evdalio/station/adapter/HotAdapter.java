/*
 * Binds TopPageItemDto items to grid cells: a picture loaded asynchronously by the shared image
 * loader with the adapter's display options, and a title rendered from HTML. Cells are recycled
 * through convertView and their children cached through ViewHolder.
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
import com.evdalio.station.R;
import com.evdalio.station.model.dto.TopPageItemDto;

import java.util.List;

/**
 * 热门: picture and title of each TopPageItemDto in a grid cell. Clicks are left to the grid's
 * item listener.
 */
public class HotAdapter extends BaseListAdapter {

    public HotAdapter(List<TopPageItemDto> mList, Context mContext) {
        super(mList, mContext);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.frg_hot_gv_item, parent, false);
        }
        // ViewHolder caches the lookups in the cell's tag, so a recycled cell skips findViewById.
        ImageView iv_logo = ViewHolder.get(convertView, R.id.iv_logo);
        TextView tv_title = ViewHolder.get(convertView, R.id.tv_title);

        TopPageItemDto dto = (TopPageItemDto) getItem(position);
        // The loader fills the ImageView asynchronously, using the default options built in
        // BaseListAdapter.
        ImageLoaderFactory.getImageLoader().displayImage(dto.getPICLINKS(), iv_logo, options);
        // Titles may carry HTML markup, so fromHtml renders tags and entities instead of showing
        // them as raw text.
        tv_title.setText(Html.fromHtml(dto.getTITLE()));
        return convertView;
    }
}
