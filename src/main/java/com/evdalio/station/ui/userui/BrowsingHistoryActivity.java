/*
 * Shows the reading history as a list titled in the top bar, using the item list held by
 * ProjectApplication; the back icon closes the screen.
 */
package com.evdalio.station.ui.userui;

import android.os.Bundle;
import android.os.PersistableBundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdalio.common.template.BaseActivity;
import com.evdalio.station.ProjectApplication;
import com.evdalio.station.R;
import com.evdalio.station.adapter.NewsListAdapter;
import com.evdalio.station.model.dto.TopPageItemDto;

import java.util.List;

public class BrowsingHistoryActivity extends BaseActivity {
    private ImageView iv_left;
    private TextView tv_center_title;
    ListView lv_common;
    List<TopPageItemDto> list;
    NewsListAdapter newsListAdapter;
    public BrowsingHistoryActivity() {
        super(R.layout.act_browsing_history, false);
    }

    @Override
    protected void getData() {
        // The adapter is built on this list in initView, so this method must run first or the
        // adapter is given null.
        list= ProjectApplication.getLookData();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        iv_left= (ImageView) findViewById(R.id.iv_left);
        tv_center_title= (TextView) findViewById(R.id.tv_center_title);
        lv_common= (ListView) findViewById(R.id.lv_common);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_center_title.setVisibility(View.VISIBLE);
        tv_center_title.setText("阅读记录");
        newsListAdapter=new NewsListAdapter(list,this);
        lv_common.setAdapter(newsListAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the same adapter again when the screen returns makes the ListView rebuild its
        // rows, which picks up any change to the shared list since they were last built.
        if (newsListAdapter!=null){
            lv_common.setAdapter(newsListAdapter);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
        // Only delegates to the framework; nothing specific to this screen is saved.
        super.onSaveInstanceState(outState, outPersistentState);
    }
}
