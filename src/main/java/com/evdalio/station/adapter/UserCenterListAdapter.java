/*
 * Shows the user-centre rows from a list of LvUserCenter, each with its icon resource and name,
 * and turns a tap on a row into the start of another screen through IntentUtil. The screen is
 * chosen by the item's own postion value, not by where the row sits in the list, so reordering the
 * list keeps each row's target.
 */
package com.evdalio.station.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdalio.common.adapter.BaseListAdapter;
import com.evdalio.common.adapter.ViewHolder;
import com.evdalio.common.util.IntentUtil;
import com.evdalio.station.R;
import com.evdalio.station.model.beans.LvUserCenter;
import com.evdalio.station.ui.newslistui.NewsCustomActivity;
import com.evdalio.station.ui.userui.BrowsingHistoryActivity;
import com.evdalio.station.ui.userui.MyCommentActivity;
import com.evdalio.station.ui.userui.SettingsActivity;

import java.util.List;

/**
 * 个人中心: icon and name of each LvUserCenter row. A row opens the screen of its postion: 0
 * comments, 1 subscription, 2 settings, 3 reading history.
 */
public class UserCenterListAdapter extends BaseListAdapter {

    /**
     * Inflater handed in by the caller, used instead of building one from the context.
     */
    private LayoutInflater mInflater;

    public UserCenterListAdapter(LayoutInflater inflater, Context mContext, List mList) {
        super(mList, mContext);
        mInflater = inflater;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.act_usercenter_lv_item, parent, false);
        }
        ImageView iv_icon = ViewHolder.get(convertView, R.id.iv_icon);
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);

        final LvUserCenter item = (LvUserCenter) getItem(position);
        iv_icon.setImageResource(item.getIcon());
        tv_name.setText(item.getName());
        // The listener is set anew on every bind, replacing the one a recycled view had, so a
        // reused row opens its current item's screen.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A postion outside 0 to 3 matches no case, and the tap starts nothing.
                switch (item.getPostion()) {
                    case 0:
                        IntentUtil.startIntent(mContext, MyCommentActivity.class);
                        break;
                    case 1:
                        IntentUtil.startIntent(mContext, NewsCustomActivity.class);
                        break;
                    case 2:
                        IntentUtil.startIntent(mContext, SettingsActivity.class);
                        break;
                    case 3:
                        IntentUtil.startIntent(mContext, BrowsingHistoryActivity.class);
                        break;
                }
            }
        });
        return convertView;
    }
}
