/*
 * Shows a grid of items fetched from ProjectUrl.GET_DATA with newstype "10000" and opens
 * DemandActivity for a tapped item. initUploadView builds the adapter, restores any list saved
 * under "data", wires the grid and starts the request. The base class's getList result returns
 * through callSuccess, which hands setData the list type to parse into.
 */
package com.evdalio.station.ui.video;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.reflect.TypeToken;
import com.evdalio.common.template.BaseGridFragment;
import com.evdalio.common.util.IntentUtil;
import com.evdalio.station.ProjectApplication;
import com.evdalio.station.R;
import com.evdalio.station.adapter.HotAdapter;
import com.evdalio.station.model.common.ProjectUrl;
import com.evdalio.station.model.dto.TopPageItemDto;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HotFragment extends BaseGridFragment implements AdapterView.OnItemClickListener {
    public HotFragment() {
        super(R.layout.frg_hot, false);
    }

    @Override
    public void initUploadView(Bundle savedInstanceState) {
        // The adapter starts empty; saved items, if any, are added before the grid receives it,
        // and a fresh request still runs afterwards.
        adapter = new HotAdapter(new ArrayList<TopPageItemDto>(), getActivity());
        if (savedInstanceState != null) {
            // Assumes any saved state holds a list of TopPageItemDto under "data"; the cast is
            // unchecked.
            List<TopPageItemDto> listlive = (List<TopPageItemDto>) savedInstanceState
                    .getSerializable("data");
            adapter.getData().addAll(listlive);
        }
        gv.setAdapter(adapter);
        gv.setOnScrollListener(null);
        gv.setOnItemClickListener(this);
        requestList(false);
    }

    @Override
    protected void requestList(boolean isShowDialog) {
        JSONObject jsonObject = new JSONObject();
        try {
            // "10000" is the category sent to the server; RecommendFragment sends "10001" to the
            // same URL. Putting a string value under a non-null key does not throw in practice, so
            // the catch only logs.
            jsonObject.put("newstype", "10000");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("json", jsonObject.toString());
        getList(params, ProjectUrl.GET_DATA, isShowDialog);

    }

    @Override
    protected void callSuccess(JSONObject result) {
        // The anonymous TypeToken subclass keeps the generic element type, letting setData parse
        // into ArrayList<TopPageItemDto>.
        Type type = new TypeToken<ArrayList<TopPageItemDto>>() {
        }.getType();
        setData(result, type);
    }

    /**
     * Failures are ignored here; nothing is shown or retried.
     */
    @Override
    protected void callFail(IOException exception) {

    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sends the tapped item two ways: as the "data" extra that DemandActivity reads, and
        // through ProjectApplication.setLookData.
        TopPageItemDto dto = (TopPageItemDto) adapter.getItem(position);
        Intent intent = new Intent(getActivity(), DemandActivity.class);
        intent.putExtra("data", dto);
        ProjectApplication.setLookData(dto);
        IntentUtil.startIntent(getActivity(), intent);
    }
}
