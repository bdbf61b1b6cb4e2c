/*
 * Binds a list of ShaanXiPageItemDto entries to rows of a ListView-style adapter. Each row shows
 * an image, a title, a time and intro text. When the item has a name, the row also shows a header
 * strip whose more link switches the current fragment by that name. Tapping the row opens
 * DemandActivity with the item, and the item is first stored through
 * ProjectApplication.setLookData, the same way TopPageAdapter does it.
 */
package com.evdalio.station.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.evdalio.common.adapter.BaseListAdapter;
import com.evdalio.common.util.IntentUtil;
import com.evdalio.common.util.TimeUtil;
import com.evdalio.station.ProjectApplication;
import com.evdalio.station.R;
import com.evdalio.station.model.dto.ShaanXiPageItemDto;
import com.evdalio.station.model.dto.TopPageItemDto;
import com.evdalio.station.ui.video.DemandActivity;

import io.vov.vitamio.utils.Log;

import java.util.List;

public class ShaanxiPageAdapter extends BaseListAdapter {

    private List data;
    private LayoutInflater mLayoutInflater;
    private Context mContext;


    public ShaanxiPageAdapter(Context mContext, List mList) {
        super(mList, mContext);
        this.mContext = mContext;
        mLayoutInflater = LayoutInflater.from(mContext);
        // These options apply to every row: a preload drawable shows while the picture loads, and
        // memory and disk caching mean rows scrolled back into view don't fetch again. RGB_565
        // stores each pixel in 2 bytes instead of the 4 that ARGB_8888 uses, and it drops alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.image_preloading_320x240)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row inflates the layout and attaches a fresh holder, and a recycled row takes the
        // holder from its tag. In both cases the child views are looked up again below on every
        // call.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.frg_shaanxi_page_item, null);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.iv_logo =  (ImageView) convertView.findViewById(R.id.iv_logo);
        holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
        holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
        holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
        holder.tv_theme = (TextView) convertView.findViewById(R.id.tv_theme);
        holder.tv_more = (TextView) convertView.findViewById(R.id.tv_more);
        holder.ll_title = (LinearLayout) convertView.findViewById(R.id.ll_title);

        // A name that is neither null nor empty shows the header strip, while a null or empty name
        // hides it with GONE so it takes no space. The more-link listener is only set when the
        // strip is visible, so a recycled row may keep an older listener, but that listener sits
        // on a hidden view.
        if (((ShaanXiPageItemDto)mList.get(position)).getName()!= null && ((ShaanXiPageItemDto)mList.get(position)).getName().length() > 0) {
            holder.ll_title.setVisibility(View.VISIBLE);
            holder.tv_theme.setText(((ShaanXiPageItemDto)mList.get(position)).getName());
            // position is final so the anonymous listener can capture it. Each bind replaces the
            // listener, so a recycled row always points at the item it now shows.
            holder.tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("click" + position);
                    IntentUtil.setCurrentFragment(mContext,((ShaanXiPageItemDto)mList.get(position)).getName());
                }
            });
        } else {
            holder.ll_title.setVisibility(View.GONE);
        }

        ImageLoader.getInstance().displayImage(((ShaanXiPageItemDto)mList.get(position)).getPICLINKS(), holder.iv_logo, options);
        holder.tv_title.setText(((ShaanXiPageItemDto)mList.get(position)).getTITLE());
        // Concatenating with an empty string turns ADDTIME into text before it is formatted. On
        // the next line, a null INTROTITLE would show as the word null.
        holder.tv_date.setText(TimeUtil.getTimeDetails(""+((ShaanXiPageItemDto)mList.get(position)).getADDTIME()));
        holder.tv_duration.setText(""+((ShaanXiPageItemDto)mList.get(position)).getINTROTITLE());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, DemandActivity.class);
                // The element is cast to ShaanXiPageItemDto above and to TopPageItemDto here, so
                // every list entry must be castable to both types, or the click throws
                // ClassCastException.
                intent.putExtra("data", (TopPageItemDto) mList.get(position));
                ProjectApplication.setLookData((TopPageItemDto)mList.get(position));
                IntentUtil.startIntent(mContext, intent);
            }
        });

        return convertView;
    }

    /**
     * Holds the row's child views and is stored in the row's tag, so a recycled row can get it
     * back.
     */
    class ViewHolder{
        private ImageView iv_logo;
        private TextView tv_title;
        private TextView tv_date;
        private TextView tv_duration;

        private LinearLayout ll_title;
        private TextView tv_theme;
        private TextView tv_more;
    }

}
