/*
 * Fills comment rows from the comment SDK's Comment entities, reusing row views and their cached
 * children through ViewHolder. One date formatter serves all rows, and the reply tap goes out
 * through the listener inherited from BaseListAdapter.
 */
package com.evdalio.station.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.evdalio.common.adapter.BaseListAdapter;
import com.evdalio.common.adapter.ViewHolder;
import com.evdalio.station.R;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * 评论列表: author, time and text of each Comment. The reply button reports its view and the row's
 * position to the listener.
 */
public class CommentAdapter extends BaseListAdapter {

    /**
     * Created once and reused for every row instead of on each getView call.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

    public CommentAdapter(List<Comment> mList, Context mContext) {
        super(mList, mContext);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated against the parent for layout params but not attached, since the list
            // attaches rows itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.frg_comment_lv_item, parent, false);
        }
        TextView tv_name = ViewHolder.get(convertView, R.id.tv_name);
        TextView tv_time = ViewHolder.get(convertView, R.id.tv_time);
        TextView tv_content = ViewHolder.get(convertView, R.id.tv_content);
        TextView tv_reply = ViewHolder.get(convertView, R.id.tv_reply);

        // The list holds Comment objects, as the constructor's type requires.
        Comment comment = (Comment) getItem(position);
        tv_name.setText(comment.passport.nickname);
        // create_time is handed straight to format, so it must be a Date or a Number of
        // milliseconds.
        tv_time.setText(sdf.format(comment.create_time));
        tv_content.setText(comment.content);
        // A new listener is set on each bind, so a recycled row reports its current position, not
        // the one it was created for.
        tv_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Called without a null check, so setListener must have been called before a reply
                // can be tapped.
                listener.onCustomerListener(v, position);
            }
        });
        return convertView;
    }
}
