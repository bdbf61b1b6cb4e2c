/*
 * Drives a RecyclerView with mixed row types for a front page. Element 0 of the data list is
 * itself a list of TopPageItemDto that feeds a banner, and every later element is a TopPageItemDto
 * whose own type picks the row layout. getItemViewType turns each position into an ItemType
 * ordinal, onCreateViewHolder inflates the matching layout and holder, and onBindViewHolder checks
 * the holder's class to hand it its element. Image rows open DemandActivity through
 * jumpToDemandActtivity, and the theme and more links switch the host's fragment by theme name
 * through IntentUtil.
 */
package com.evdalio.station.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdalio.common.adapter.BannerAdapter;
import com.evdalio.common.bitmap.ImageLoaderFactory;
import com.evdalio.common.util.IntentUtil;
import com.evdalio.common.util.LogUtil;
import com.evdalio.common.util.TimeUtil;
import com.evdalio.station.ProjectApplication;
import com.evdalio.station.R;
import com.evdalio.station.model.dto.TopPageItemDto;
import com.evdalio.station.ui.video.DemandActivity;
import com.evdalio.station.widget.BannerPager;

import java.util.List;

public class TopPageAdapter extends RecyclerView.Adapter {

    private List data;
    private LayoutInflater mLayoutInflater;
    private Context mContext;


    /**
     * Keeps a reference to the caller's list itself, not a copy, so changes made through either
     * reference show once the adapter is notified.
     */
    public TopPageAdapter(Context mContext, List data) {
        this.mContext = mContext;
        this.data = data;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Returns the same list the adapter renders, so callers can change rows in place.
     */
    public List getData() {
        return data;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        // Each branch must pair an ItemType ordinal with the holder class that onBindViewHolder
        // checks for. A view type that no branch lists leaves holder null.
        if (viewType == ItemType.HEADER.ordinal()) {
            View content = mLayoutInflater.inflate(R.layout.frg_top_page_header, parent, false);
            holder = new HeaderViewHolder(content);
            LogUtil.d("HEADER");

        } else if (viewType == ItemType.RECOMMEND.ordinal()) {
            View content = mLayoutInflater.inflate(R.layout.frg_recommend_lv_item, parent, false);
            holder = new RecommendViewHolder(content);
        } else if (viewType == ItemType.BIG_PIC.ordinal()) {
            View content = mLayoutInflater.inflate(R.layout.frg_top_page_big_pic_item, parent, false);
            holder = new BigPicViewHolder(content);
        } else if (viewType == ItemType.SMALL_PIC.ordinal()) {
            View content = mLayoutInflater.inflate(R.layout.frg_hot_gv_item, parent, false);
            holder = new SmallPicViewHolder(content);
        } else if (viewType == ItemType.THEME.ordinal()) {
            View content = mLayoutInflater.inflate(R.layout.frg_top_theme, parent, false);
            holder = new ThemeViewHolder(content);
        }



        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {


        // The header binds only at position 0, where the element is a list rather than a dto. A
        // HEADER holder at any other position is left unbound, and that is what happens to any
        // later element that is not a TopPageItemDto.
        if (holder instanceof HeaderViewHolder && position == 0) {

            List<TopPageItemDto> list = (List<TopPageItemDto>) data.get(0);
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.setData(list);

        } else if (holder instanceof RecommendViewHolder) {
            // Every other holder takes the dto at its own position. Which branch runs is fixed by
            // getItemViewType, through the holder that was created for that type.
            TopPageItemDto dto = (TopPageItemDto) data.get(position);
            RecommendViewHolder recommendViewHolder = (RecommendViewHolder) holder;
            recommendViewHolder.setData(dto);
        } else if (holder instanceof BigPicViewHolder) {
            TopPageItemDto dto = (TopPageItemDto) data.get(position);
            BigPicViewHolder bigPicViewHolder = (BigPicViewHolder) holder;
            bigPicViewHolder.setData(dto);
        } else if (holder instanceof SmallPicViewHolder) {
            TopPageItemDto dto = (TopPageItemDto) data.get(position);
            SmallPicViewHolder smallPicViewHolder = (SmallPicViewHolder) holder;
            smallPicViewHolder.setData(dto);
        } else if (holder instanceof ThemeViewHolder) {
            TopPageItemDto dto = (TopPageItemDto) data.get(position);
            ThemeViewHolder themeViewHolder = (ThemeViewHolder) holder;
            themeViewHolder.setData(dto);
        }

    }

    /**
     * Ordinals serve as the RecyclerView view types and are compared with the ordinal of each
     * dto's getType(), so both orders must line up. Reordering these constants remaps which layout
     * each dto gets.
     */
    public enum ItemType {
        HEADER,
        RECOMMEND,
        BIG_PIC,
        SMALL_PIC,
        THEME
    }

    /**
     * @param position 每个item的位置索引
     * @return 根据dto的数据类型, 区分加载的layout
     */
    @Override
    public int getItemViewType(int position) {

        int type = 0;

        // Position 0 is always HEADER, whatever its element is. Later positions use the dto's own
        // type, e.g. a dto whose type has ordinal 2 gets the BIG_PIC layout. An element whose
        // class fails the TopPageItemDto check keeps the default 0, which is HEADER.
        if (position == 0) {
            type = ItemType.HEADER.ordinal();

        } else {
            Object object = data.get(position);
            if (object.getClass().isAssignableFrom(TopPageItemDto.class)) {
                TopPageItemDto item = (TopPageItemDto) object;
                type = item.getType().ordinal();
            }
        }
        return type;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    /**
     * Header row that holds the banner pager, its indicator strip and a caption for the current
     * slide.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder{
        public BannerPager bp;
        public LinearLayout ll_indicator;
        public TextView tv_title;
        private BannerAdapter adapter;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            bp = (BannerPager) itemView.findViewById(R.id.bp);
            ll_indicator = (LinearLayout) itemView.findViewById(R.id.ll_indicator);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
        }

        public void setData(List<TopPageItemDto> list) {

            // The banner is set up once per holder, and later binds skip this block, so the pager
            // keeps the first list it got even if data.get(0) changes. The list needs at least one
            // item, because item 0's title is shown straight away, and mContext must be an
            // Activity for setOvalLayout.
            if (adapter == null) {
                adapter = new BannerAdapter(list, mContext);
                bp.setOvalLayout((Activity)mContext, ll_indicator, list.size(), R.drawable.indicator_selector);
                bp.setAdapter(adapter);
                bp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i2) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        // The modulo folds page positions past the end back into the list. For
                        // example, with 3 banner items, page 7 gives item 1, and that item's title
                        // becomes the caption.
                        int size = adapter.getData().size();
                        TopPageItemDto dto = (TopPageItemDto)adapter.getData().get(position % size);

                        tv_title.setText(dto.getTITLE());
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
                tv_title.setText(list.get(0).getTITLE());
            }
        }
    }



    /**
     * Row with an image, title, time and intro text, where the whole row view is clickable.
     */
    class RecommendViewHolder extends RecyclerView.ViewHolder{
        ImageView iv_logo;
        TextView tv_title;
        TextView tv_duration;
        TextView tv_date;
        View content;

        public RecommendViewHolder(View itemView) {
            super(itemView);

            iv_logo =  (ImageView) itemView.findViewById(R.id.iv_logo);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
            tv_date = (TextView) itemView.findViewById(R.id.tv_date);
            content = itemView;
        }

        public void setData( final TopPageItemDto dto) {
            ImageLoaderFactory.getImageLoader().displayImage(dto.getPICLINKS(), iv_logo);
            // Html.fromHtml renders any markup in the title as styled text rather than showing raw
            // tags.
            tv_title.setText(Html.fromHtml(dto.getTITLE()));
            tv_date.setText(TimeUtil.getTimeDetails(""+dto.getADDTIME()));
            tv_duration.setText(""+dto.getINTROTITLE());
            // Listeners are set on every bind and replace the previous ones, so a recycled holder
            // opens the dto it now shows.
            content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpToDemandActtivity(dto);
                }
            });
        }
    }

    class BigPicViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_logo;
        TextView tv_title;
        TextView tv_theme;
        TextView tv_more;

        public BigPicViewHolder(View itemView) {
            super(itemView);

            iv_logo =  (ImageView) itemView.findViewById(R.id.iv_logo);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_theme = (TextView) itemView.findViewById(R.id.tv_theme);
            tv_more = (TextView) itemView.findViewById(R.id.tv_more);

        }

        /**
         * Only the image opens the player. The more link switches to the fragment named by the
         * dto's theme, just as ThemeViewHolder does.
         */
        public void setData(final TopPageItemDto dto) {
            ImageLoaderFactory.getImageLoader().displayImage(dto.getPICLINKS(), iv_logo);
            tv_title.setText(Html.fromHtml(dto.getTITLE()));
            tv_theme.setText(dto.getTheme());
            tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtil.setCurrentFragment(mContext,dto.getTheme());
                }
            });

            iv_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpToDemandActtivity(dto);
                }
            });
        }

    }

    /**
     * Section header row with a theme name and a more link, and no image or player jump.
     */
    class ThemeViewHolder extends RecyclerView.ViewHolder {
        TextView tv_theme;
        TextView tv_more;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            tv_theme = (TextView) itemView.findViewById(R.id.tv_theme);
            tv_more = (TextView) itemView.findViewById(R.id.tv_more);
        }

        public void setData(final TopPageItemDto dto) {
            tv_theme.setText(dto.getTheme());
            tv_more.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    IntentUtil.setCurrentFragment(mContext, dto.getTheme());
                }
            });
        }

    }


    /**
     * Small tile where only the image, not the title, opens the player.
     */
    class SmallPicViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_logo;
        TextView tv_title;
        TextView tv_duration;

        public SmallPicViewHolder(View itemView) {
            super(itemView);
            iv_logo =  (ImageView) itemView.findViewById(R.id.iv_logo);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);

        }

        public void setData(final TopPageItemDto dto) {
            ImageLoaderFactory.getImageLoader().displayImage(dto.getPICLINKS(), iv_logo);
            tv_title.setText(Html.fromHtml(dto.getTITLE()));

            iv_logo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    jumpToDemandActtivity(dto);
                }
            });
        }
    }

    /**
     * Every image or row click in this adapter ends up here. The dto goes into the intent extra
     * under the key data and into ProjectApplication.setLookData, and both happen before the
     * activity is started.
     */
    private void jumpToDemandActtivity(TopPageItemDto dto) {
        Intent intent = new Intent(mContext, DemandActivity.class);
        intent.putExtra("data", dto);
        ProjectApplication.setLookData(dto);
        IntentUtil.startIntent(mContext, intent);
    }


}
