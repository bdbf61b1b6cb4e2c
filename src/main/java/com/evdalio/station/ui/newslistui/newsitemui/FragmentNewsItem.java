package com.evdalio.station.ui.newslistui.newsitemui;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.evdalio.common.template.BaseListFragment;
import com.evdalio.common.util.LogUtil;
import com.evdalio.common.util.ToastUtil;
import com.evdalio.station.R;
import com.evdalio.station.adapter.NewsListAdapter;
import com.evdalio.station.model.common.ProjectUrl;
import com.evdalio.station.model.dto.TopPageItemDto;

import io.vov.vitamio.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class FragmentNewsItem extends BaseListFragment {

	private String typeid;
	public FragmentNewsItem() {
		super(R.layout.frg_newsitem);
	}
	
	public FragmentNewsItem(String typeid) {
		super(R.layout.frg_newsitem,false);
		this.typeid=typeid;
	}
	
	@Override
	public void initUploadView(Bundle state) {
		adapter = new NewsListAdapter(new ArrayList(),getActivity());
		lv.setAdapter(adapter);
		// A fragment recreated through the no-argument constructor takes its type from the state.
		if (state!=null) {
			typeid=state.getString("typeid");
		}

		// Saved state is used only when it holds a list; an empty saved list restarts paging at
		// page 1 and reloads from the server.
		if (state!=null && state.getSerializable("data")!=null) {
			Log.e("stata is not null______");
			List data = (List) state.getSerializable("data");
			
			if (data.size()>0) {
				// These keys are written in onSaveInstanceState; unboxing throws if either one is
				// absent.
				pageIndex=(Integer) state.get("pageIndex");
				totalNum=(Integer) state.get("totalNum");
				adapter.getData().addAll(data);
				adapter.notifyDataSetChanged();
			}else {
				pageIndex=1;
				requestList(false);
			}
			
		}else {
			Log.e("stata is null______");
			pageIndex=1;
			requestList(false);
		}
	}

	@Override
	protected void requestList(boolean isShow) {
		// The server gets a single "json" field that holds newstype and pageindex as a JSON
		// string.
		HashMap<String, Object> ajaxmap=new HashMap<String, Object>();
		JSONObject jsonObject=new JSONObject();
		try {
			jsonObject.put("newstype", typeid);
			jsonObject.put("pageindex", pageIndex);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		ajaxmap.put("json", jsonObject.toString());
		LogUtil.e("postlist_______");
		postList(ajaxmap, ProjectUrl.GetNewsListService, isShow);
	}

	@Override
	protected void callSuccess(JSONObject o) {
		Log.e(o.toString());
		setData(o, new TypeToken<ArrayList<TopPageItemDto>>() {}.getType());
	}

	@Override
	protected void callFail(IOException exception) {
		ToastUtil.showToast("网络错误");
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The news type and paging position are saved so a restored list can carry on from the
		// same page.
		outState.putString("typeid", typeid);
		if (outState!=null && adapter!=null) {
			outState.putSerializable("pageIndex", pageIndex);
			outState.putSerializable("totalNum", totalNum);
		}
	}
}
