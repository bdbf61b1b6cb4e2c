/*
 * Lists programs for the live channel chosen in the host AliveActivity, fetching either TV
 * programs or radio entries. The host's isTv flag picks the request key, URL and parsed element
 * type, and it is read again on each request and response, so both must see the same value.
 */
package com.evdalio.station.ui.video;

import android.os.Bundle;

import com.google.gson.reflect.TypeToken;
import com.evdalio.common.template.BaseListFragment;
import com.evdalio.station.R;
import com.evdalio.station.adapter.TVListAdapter;
import com.evdalio.station.model.common.ProjectUrl;
import com.evdalio.station.model.dto.ProgramDto;
import com.evdalio.station.model.dto.RadioDto;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class TVListFragment extends BaseListFragment {

    public TVListFragment() {
        super(R.layout.frg_tv_list, false);
    }

    @Override
    public void initUploadView(Bundle savedInstanceState) {
        adapter = new TVListAdapter(new ArrayList<>(), getActivity());
        lv.setAdapter(adapter);
        requestList(false);
    }

    @Override
    protected void requestList(boolean isShowDialog) {
        HashMap<String, Object> params = new HashMap<>();
        JSONObject jsonObject = new JSONObject();
        // Casts the host to AliveActivity, so this fragment must live in that activity; for TV
        // mTvbean must be set, otherwise mRadioBean.
        AliveActivity aliveActivity = (AliveActivity) getActivity();
        boolean isTv = aliveActivity.isTv;
        try {
            if (isTv)
                jsonObject.put("onlineid", aliveActivity.mTvbean.getId());
            else
                jsonObject.put("radiochannel", aliveActivity.mRadioBean.getRadiochannel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        params.put("json", jsonObject.toString());
        // isTv true sends onlineid to GET_ALIVE_PROGRAM_LIST; false sends radiochannel to
        // GET_ALIVE_RADIO_LIST.
        getList(params, isTv ? ProjectUrl.GET_ALIVE_PROGRAM_LIST : ProjectUrl.GET_ALIVE_RADIO_LIST, isShowDialog);
    }

    @Override
    protected void callSuccess(JSONObject result) {
        AliveActivity aliveActivity = (AliveActivity) getActivity();
        boolean isTv = aliveActivity.isTv;
        // The parse type must match the URL requested: ProgramDto for TV, RadioDto for radio.
        if (isTv) {
            setData(result, new TypeToken<ArrayList<ProgramDto>>() {
            }.getType());
        } else {
            setData(result, new TypeToken<ArrayList<RadioDto>>() {
            }.getType());
        }
    }

    /**
     * Failures are ignored; the list keeps its current contents.
     */
    @Override
    protected void callFail(IOException exception) {

    }
}
