/*
 * Shows a list of items fetched from ProjectUrl.GET_DATA with newstype "10001" and opens
 * DemandActivity for a tapped item. initUploadView wires an empty adapter and starts the request;
 * the base class's getList result returns through callSuccess, which hands setData the list type
 * to parse into.
 */
package com.evdalio.station.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.evdalio.common.template.BaseListFragment;
import com.evdalio.common.util.IntentUtil;
import com.evdalio.station.ProjectApplication;
import com.evdalio.station.R;
import com.evdalio.station.adapter.RecommendAdapter;
import com.evdalio.station.model.common.ProjectUrl;
import com.evdalio.station.model.dto.TopPageItemDto;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendFragment extends BaseListFragment implements AdapterView.OnItemClickListener {
    public RecommendFragment() {
        super(R.layout.frg_recommond, false);
    }

    @Override
    public void initUploadView(Bundle savedInstanceState) {
        // Unlike HotFragment, nothing is restored from savedInstanceState; the list always starts
        // empty and refills from the request.
        adapter = new RecommendAdapter(new ArrayList<TopPageItemDto>(), getActivity());
        lv.setAdapter(adapter);
        lv.setOnScrollListener(null);
        lv.setOnItemClickListener(this);
        requestList(false);
    }

    @Override
    protected void requestList(boolean isShowDialog) {
        JSONObject jsonObject = new JSONObject();
        try {
            // "10001" is the category code that separates this request from HotFragment's "10000"
            // on the same URL; the catch only logs.
            jsonObject.put("newstype", "10001");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("json", jsonObject.toString());
        getList(params, ProjectUrl.GET_DATA, isShowDialog);

    }

    @Override
    protected void callSuccess(JSONObject result) {
        // The anonymous TypeToken subclass keeps the generic element type for setData.
        Type type = new TypeToken<ArrayList<TopPageItemDto>>() {
        }.getType();
        setData(result, type);
    }

    /**
     * Failures are ignored; the list simply stays as it was.
     */
    @Override
    protected void callFail(IOException exception) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the item as the "data" extra DemandActivity reads and also through
        // ProjectApplication.setLookData.
        TopPageItemDto dto = (TopPageItemDto) adapter.getItem(position);
        Intent intent = new Intent(getActivity(), DemandActivity.class);
        intent.putExtra("data", dto);
        ProjectApplication.setLookData(dto);
        IntentUtil.startIntent(getActivity(), intent);
    }
}
