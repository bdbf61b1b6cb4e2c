// Stand-in for the comment service SDK: the screen that writes and sends a reply to a comment.
package com.sohu.cyan.android.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;

public class CyanPostCommentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final EditText input = new EditText(this);
        input.setHint("回复 " + getIntent().getStringExtra("reply_nick"));
        Button send = new Button(this);
        send.setText("发送");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    CyanSdk.getInstance(CyanPostCommentActivity.this).submitComment(getIntent().getLongExtra("topic_id", 0),
                            input.getText().toString(), getIntent().getLongExtra("reply_id", 0), null, 0, 0, null,
                            new CyanRequestListener<SubmitResp>() {
                                @Override
                                public void onRequestSucceeded(SubmitResp resp) {
                                    setResult(RESULT_OK);
                                    finish();
                                }

                                @Override
                                public void onRequestFailed(CyanException e) {
                                    Toast.makeText(CyanPostCommentActivity.this, e.error_msg, Toast.LENGTH_SHORT).show();
                                }
                            });
                } catch (CyanException e) {
                    Toast.makeText(CyanPostCommentActivity.this, e.error_msg, Toast.LENGTH_SHORT).show();
                }
            }
        });
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        layout.addView(send);
        setContentView(layout);
    }
}
