/*
 * Shows a channel list in one of two modes, live TV or live radio, picked with a radio group. Each
 * switch stores the mode in isTV, tells the adapter, and posts to the TV or radio list service. On
 * success, each returned row gets a fixed address from tvshares or rdshares by its position, and
 * the rows are parsed with the bean type for the current mode. listTV holds the mode of the
 * request in flight, so an answer for the other mode is skipped and close asks again. Tapping a
 * row opens AliveActivity with the mode and the row's bean.
 */
package com.evdalio.station.ui.newslistui.onlinepageui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioGroup;

import com.google.gson.reflect.TypeToken;
import com.evdalio.common.template.BaseListFragment;
import com.evdalio.common.util.IntentUtil;
import com.evdalio.common.util.ToastUtil;
import com.evdalio.station.R;
import com.evdalio.station.adapter.OnlinListAdapter;
import com.evdalio.station.model.beans.TOnLineBean;
import com.evdalio.station.model.beans.TOnlineRadioBean;
import com.evdalio.station.model.common.ProjectUrl;
import com.evdalio.station.ui.video.AliveActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description :频道页
 *
 */
public class FragmentOnlinePageItem extends BaseListFragment implements AdapterView.OnItemClickListener{

	public static final String ARG_OBJECT = "object";
	public static final String ARG_TYPE = "newstype";
	private RadioGroup radioGroup;
	/**
	 * The restored bundle, kept from initUploadView; requestList compares the mode saved in it
	 * with the current one and writes the new mode back on a switch.
	 */
	private Bundle state;
	/**
	 * True for TV channels and false for radio; it picks the service, the address array, the bean
	 * type and the value passed to the adapter.
	 */
	private boolean isTV=true;
	private boolean hasdata=false;
	/**
	 * The mode whose list was asked for last; an answer of the other mode is not read as rows.
	 */
	private boolean listTV=true;
	public FragmentOnlinePageItem() {
		super(R.layout.frg_onlinepage,false);
	}

	@Override
	public void initUploadView(Bundle state) {
		radioGroup=(RadioGroup) rootView.findViewById(R.id.rg);
		// The listener casts adapter, so it must not run before the adapter below exists; the
		// first check call in this method comes after that point.
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_tv_online) {//电视直播
					isTV = true;
				} else {//电台直播
					isTV = false;
				}
				((OnlinListAdapter)adapter).setIsonlineTV(isTV);
				requestList(false);
				hasdata=false;
				}
		});
		adapter = new OnlinListAdapter(new ArrayList(), getActivity(),isTV);
		lv.setAdapter(adapter);
		lv.setBackgroundColor(Color.WHITE);
		if (state!=null) {
			this.state=state;
			List data = (List) state.getSerializable("data");
			
			adapter.getData().addAll(data);
			isTV=state.getBoolean("isTV");
			((OnlinListAdapter)adapter).setIsonlineTV(isTV);
			adapter.notifyDataSetChanged();
			
			// RadioGroup.check runs the listener only when the checked button changes, and the
			// listener then requests the restored mode's list.
			radioGroup.check(isTV ? R.id.rb_tv_online : R.id.rb_radio_online);
		}else {
			
			radioGroup.check(R.id.rb_tv_online);
		}
		lv.setBackgroundColor(Color.WHITE);
		lv.setOnItemClickListener(this);
	}

	/**
	 * 视频地址
	 */
	private String[] tvshares = { "http://m.station.example/live/tv/star",
			"http://m.station.example/live/tv/nl/", "http://m.station.example/live/tv/1/",
			"http://m.station.example/live/tv/2/", "http://m.station.example/live/tv/3/",
			"http://m.station.example/live/tv/5/" };
	/**
	 * 电台地址
	 */
	private String[] rdshares = { "http://m.station.example/live/radio/fm1066/",
			"http://m.station.example/live/radio/fm896/",
			"http://m.station.example/live/radio/fm916/",
			"http://m.station.example/live/radio/fm988/",
			"http://m.station.example/live/radio/fm1011/",
			"http://m.station.example/live/radio/fm1018/",
			"http://m.station.example/live/radio/fm1055/",
			"http://m.station.example/live/radio/am603",
			"http://m.station.example/live/radio/am747/",
			"http://m.station.example/live/radio/am900/" };
	
	@Override
	protected void requestList(boolean isShow) {
		HashMap<String, Object> ajaxmap=new HashMap<String, Object>();
		// While a request is in flight, listTV keeps the mode of that request. A switch made in
		// the meantime leaves listTV different from isTV, and callSuccess and close act on that.
		if (!isRequestIng) {
			listTV = isTV;
		}
		if (isTV) {
			postList(ajaxmap, ProjectUrl.GetOnlineTVService, isShow);
		}else {
			postList(ajaxmap, ProjectUrl.GetOnlineRadioService, isShow);
		}
		if (state!=null) {
			if (state.get("isTV").equals(isTV)) {
			}else {
				state.putBoolean("isTV", isTV);
				if (isTV) {
					postList(ajaxmap, ProjectUrl.GetOnlineTVService, isShow);
				}else {
					postList(ajaxmap, ProjectUrl.GetOnlineRadioService, isShow);
				}
			}
		}else {
			if (isTV) {
				postList(ajaxmap, ProjectUrl.GetOnlineTVService, isShow);
			}else {
				postList(ajaxmap, ProjectUrl.GetOnlineRadioService, isShow);
			}
		}
	}

	@Override
	protected void callSuccess(JSONObject o) {
		// The mode was switched while this list loaded; close asks for the new mode's list.
		if (listTV != isTV) {
			return;
		}
		try {
			if (this.isTV) {
				JSONArray mylist = o.getJSONArray("list");
				for (int x = 0; x < mylist.length(); x++) {
					// Row x gets the x-th entry of tvshares, so row 0 gets the first address and
					// row 5 the sixth; setData then parses the rows with this url field added.
					mylist.getJSONObject(x).put("url", tvshares[x]);
				}
				o.put("list", mylist);
				setData(o, new TypeToken<ArrayList<TOnLineBean>>() {}.getType());
			}else {
				JSONArray mylist = o.getJSONArray("list");
				o.put("list", mylist);
				for (int x = 0; x < mylist.length(); x++) {
					// The same positional match is used against rdshares, which has ten entries,
					// from row 0 up to row 9.
					mylist.getJSONObject(x).put("url", rdshares[x]);
				}
				setData(o, new TypeToken<ArrayList<TOnlineRadioBean>>() {}.getType());
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void callFail(IOException exception) {
		ToastUtil.showToast("网络错误");
	}

	@Override
	protected void close(boolean isNotLoadMore) {
		super.close(isNotLoadMore);
		// A switch made while the other mode's list loaded was dropped by postList; ask again.
		if (listTV != isTV) {
			requestList(false);
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the mode is written here; initUploadView also reads "data" from the restored
		// bundle.
		if (outState!=null && adapter!=null) {
			outState.putSerializable("isTV", isTV);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent=new Intent(getActivity(),AliveActivity.class);
		intent.putExtra("isTV", isTV);
		if (isTV) {
			// The row is cast by the current mode, which matches the bean type setData used for
			// that mode's rows.
			TOnLineBean bean=(TOnLineBean) adapter.getItem(position);
			intent.putExtra("data", bean);
		}else {
			TOnlineRadioBean bean=(TOnlineRadioBean) adapter.getItem(position);
			intent.putExtra("data", bean);
		}
		IntentUtil.startIntent(getActivity(),intent);
	}
}
