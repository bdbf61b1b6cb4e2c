/*
 * Pager adapter for a banner of top-page items. Each page is a full-size, center-cropped image
 * view that the shared image loader fills from the item's picture link. Tapping a page opens the
 * on-demand screen with that item attached. With two or more items it reports a very large page
 * count and maps positions back onto the list, so the banner can keep paging forward.
 */
package com.evdalio.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evdalio.common.bitmap.ImageLoaderFactory;
import com.evdalio.common.util.IntentUtil;
import com.evdalio.station.model.dto.TopPageItemDto;
import com.evdalio.station.ui.video.DemandActivity;

import java.util.List;

public class BannerAdapter extends BaseVPAdapter {

	public BannerAdapter(List<TopPageItemDto> list, Context mContext) {
		super(list, mContext);
	}

	@Override
	public int getCount() {
		// Count rule: a null or empty list gives 0 pages, a single item gives 1 page with no
		// wrapping, and two or more items give 10000 pages.
		return mList == null || mList.size() == 0 ? 0 : mList.size() != 1 ? 10000
				: 1;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView iv = new ImageView(mContext);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		iv.setLayoutParams(lp);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Positions wrap onto the list by modulo: with 3 items, position 7 shows item 7 % 3 = 1.
		final TopPageItemDto dto = mList.get(position % mList.size());
		ImageLoaderFactory.getImageLoader().displayImage(dto.getPICLINKS(), iv);
		iv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(mContext,DemandActivity.class);
				// The item is passed whole as the "data" extra, so the receiving screen reads it
				// back under that key.
				intent.putExtra("data",dto);
				IntentUtil.startIntent(mContext,intent);
			}
		});
		// The pager needs the view added to the container here; the returned view is the key it
		// later hands back to destroy the page.
		container.addView(iv);
		return iv;
	}
}
