/*
 * Fills one text row per broadcast entry, and the list may mix ProgramDto and RadioDto items. Each
 * row shows the start time and the name joined by a dash, e.g. a start of 08:00 and a name of News
 * give 08:00-News.
 */
package com.evdalio.station.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdalio.common.adapter.BaseListAdapter;
import com.evdalio.common.adapter.ViewHolder;
import com.evdalio.station.R;
import com.evdalio.station.model.dto.ProgramDto;
import com.evdalio.station.model.dto.RadioDto;

import java.util.List;

/**
 * TV列表
 * */
public class TVListAdapter extends BaseListAdapter {

	public TVListAdapter(List mList, Context mContext) {
		super(mList, mContext);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.frg_tv_list_lv_item, null);
		}
		TextView tv_program = (TextView) ViewHolder.get(convertView, R.id.tv_program);
		Object object = getItem(position);
		// The test is true only when the item's runtime class is ProgramDto or a supertype of it.
		// Every other item is cast to RadioDto, and that cast throws if the item isn't one.
		if(object.getClass().isAssignableFrom(ProgramDto.class)){
			ProgramDto item = (ProgramDto)object;
			tv_program.setText(item.getStarttime()+"-"+item.getOnlineclassname());
		}else{
			RadioDto item = (RadioDto)object;
			tv_program.setText(item.getStart()+"-"+item.getName());
		}
		
		return convertView;
	}
}
