/*
 * Builds a page from one request that returns several named sections. The first item of the
 * "shanxiNews" section becomes a header headline with an image and a title, and tapping it opens
 * DemandActivity. The first row of each of five other sections is tagged with a section name and
 * node id. Those arrays are then joined into one list and passed to setData. The headline is saved
 * in the instance state, so a restored fragment shows the saved header and rows instead of
 * reloading.
 */
package com.evdalio.station.ui.newslistui.shanxipageui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.evdalio.common.bitmap.ImageLoaderFactory;
import com.evdalio.common.template.BaseListFragment;
import com.evdalio.common.util.IntentUtil;
import com.evdalio.common.util.Json2ObjUtil;
import com.evdalio.common.util.JsonUtil;
import com.evdalio.common.util.ToastUtil;
import com.evdalio.station.R;
import com.evdalio.station.adapter.ShaanxiPageAdapter;
import com.evdalio.station.model.common.ProjectUrl;
import com.evdalio.station.model.dto.ShaanXiPageItemDto;
import com.evdalio.station.model.dto.TopPageItemDto;
import com.evdalio.station.ui.video.DemandActivity;

import io.vov.vitamio.utils.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * description : 陕西页面
 * 
 */
public class FragmentShanxiPageItem extends BaseListFragment {

	private View headview;
	private TextView tv_title;
	private ImageView iv_logo;
	DisplayImageOptions options;

	public static final String ARG_OBJECT = "object";
	public static final String ARG_TYPE = "newstype";
	/**
	 * The headline behind the header. onSaveInstanceState stores it under "headdate", and
	 * initUploadView uses its presence to decide between restoring and requesting.
	 */
	private TopPageItemDto headdto;
	public FragmentShanxiPageItem() {
		super(R.layout.frg_shanxipage,false);
	}

	@Override
	public void initUploadView(Bundle state) {
		// The header is inflated with no parent; addHeaderView below attaches it to the list.
		headview=LayoutInflater.from(getActivity()).inflate(R.layout.frg_shaanxi_page_headview, null);
		tv_title=(TextView) headview.findViewById(R.id.tv_title);
		iv_logo=(ImageView) headview.findViewById(R.id.iv_logo);
		adapter = new ShaanxiPageAdapter(getActivity(), new ArrayList());
		// It stays hidden until a headline is restored or loaded, so an empty page shows no blank
		// header.
		headview.setVisibility(View.GONE);
		lv.setAdapter(adapter);
		lv.addHeaderView(headview);
		// Options used for header images: a placeholder while loading, caching in memory and on
		// disk, and RGB_565, which stores 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.image_preloading_640x320)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		// Restores only a saved headline; with none (no list loaded yet) the list is requested anew.
		if (state!=null && state.get("headdate")!=null) {
			List data = (List) state.getSerializable("data");
			adapter.getData().addAll(data);
			adapter.notifyDataSetChanged();
			headdto=(TopPageItemDto) state.get("headdate");
			// A missing image link leaves the header image empty, but the title and the click
			// action are still set.
			if (headdto.getPICLINKS()!=null) {
				ImageLoaderFactory.getImageLoader().displayImage(headdto.getPICLINKS(), iv_logo, options);
			}
			tv_title.setText(headdto.getTITLE());
			headview.setVisibility(View.VISIBLE);
			headview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), DemandActivity.class);
					intent.putExtra("data", headdto);
					IntentUtil.startIntent(getActivity(),intent);
				}
			});
		}else {
			// Paging starts at 0 here, but the request sends no page value, so one call fetches
			// the whole page.
			pageIndex=0;
			requestList(false);
		}
	}

	@Override
	protected void requestList(boolean isShow) {
		// An empty parameter map is sent, so the service is asked for every section at once.
		HashMap<String, Object> ajaxparms = new HashMap<String, Object>();
		postList(ajaxparms, ProjectUrl.GetShaanxiNewsListService, isShow);
	}
	
	@Override
	protected void callSuccess(JSONObject o) {
		// The header is shown before parsing, so it is visible even when a later section is absent
		// and the JSONException branch is taken.
		headview.setVisibility(View.VISIBLE);
		try {
			
			// The headline is the first element of the "data" array inside "shanxiNews". It is
			// converted from its JSON text into a TopPageItemDto.
			headdto = Json2ObjUtil.json2Obj(o.getJSONObject("shanxiNews").getJSONArray("data").getJSONObject(0).toString(), TopPageItemDto.class);
			ImageLoaderFactory.getImageLoader().displayImage(headdto.getPICLINKS(), iv_logo, options);
			tv_title.setText(headdto.getTITLE());
			headview.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(getActivity(), DemandActivity.class);
					intent.putExtra("data", headdto);
					IntentUtil.startIntent(getActivity(),intent);
				}
			});
			JSONObject jsondata = new JSONObject();
			JSONObject shanxiNews_s = o.getJSONObject("shanxiNews_s");
			JSONArray shanxi_s = shanxiNews_s.getJSONArray("data");
			// Only the first row of each section gets a name and id. This section uses a fixed
			// name, while the others take theirs from the section's own "name".
			shanxi_s.getJSONObject(0).put("name", "陕西新闻联播");
			
			shanxi_s.getJSONObject(0).put("id", shanxiNews_s.getString("nodeid"));
			
			JSONObject cityNews = o.getJSONObject("cityNews");
			JSONArray cityNews_s = cityNews.getJSONArray("data");
			cityNews_s.getJSONObject(0).put("name", cityNews.getString("name"));
			cityNews_s.getJSONObject(0).put("id", cityNews.getString("nodeid"));
			JSONObject firstNews  = o.getJSONObject("firstNews");
			JSONArray firstNews_s = firstNews.getJSONArray("data");
			firstNews_s.getJSONObject(0).put("name", firstNews.getString("name"));
			firstNews_s.getJSONObject(0).put("id", firstNews.getString("nodeid"));
			JSONObject lookShanxi = o.getJSONObject("lookShanxi");
			JSONArray lookShanxi_s = lookShanxi.getJSONArray("data");
			lookShanxi_s.getJSONObject(0).put("name", lookShanxi.getString("name"));
			lookShanxi_s.getJSONObject(0).put("id", lookShanxi.getString("nodeid"));
			JSONObject todayClick = o.getJSONObject("todayClick");
			JSONArray todayClick_s = todayClick.getJSONArray("data");
			todayClick_s.getJSONObject(0).put("name", todayClick.getString("name"));
			todayClick_s.getJSONObject(0).put("id", todayClick.getString("nodeid"));
			
			// The nesting joins shanxi_s with cityNews_s first, then adds firstNews_s, then
			// todayClick_s, and lookShanxi_s last, so that differs from the order the sections
			// were read in.
			shanxi_s = JsonUtil.joinJSONArray(
					JsonUtil.joinJSONArray(
							JsonUtil.joinJSONArray(
									JsonUtil.joinJSONArray(shanxi_s, cityNews_s), 
									firstNews_s), 
							todayClick_s), 
					lookShanxi_s);
			// The rows are wrapped as an object with "result" set to "1" and the array as a string
			// under "list", and that object is what setData receives.
			jsondata.put("result", "1");
			jsondata.put("list", shanxi_s.toString());
			Log.e(shanxi_s.toString()+"list");
			setData(jsondata, new TypeToken<ArrayList<ShaanXiPageItemDto>>() {
			}.getType());
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void callFail(IOException exception) {
		// A network failure only shows a toast; the header and any rows already shown stay as they
		// were.
		ToastUtil.showToast("网络异常");
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		if (outState != null && adapter != null) {
			// headdto is still null if no answer arrived, so a restored fragment finds no
			// "headdate" and requests the page again.
			outState.putSerializable("headdate", headdto);
		}
	}

}
