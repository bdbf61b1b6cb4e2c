/*
 * Collects free-text feedback plus optional email and phone, and submits them to the feedback
 * endpoint as one JSON string. If the reply reports success, it shows a confirmation and closes.
 * The submit click validates first, then builds the request and sends it asynchronously with this
 * activity as the request owner, and onDestroy cancels requests for that owner.
 */
package com.evdalio.station.ui.userui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdalio.common.http.AbstractHttpCallBack;
import com.evdalio.common.http.HttpCallBack;
import com.evdalio.common.http.NetManager;
import com.evdalio.common.template.BaseActivity;
import com.evdalio.common.util.ToastUtil;
import com.evdalio.station.R;
import com.evdalio.station.model.common.ProjectUrl;
import com.evdalio.station.model.net.NetUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedBackActivity extends BaseActivity {

    private ImageView iv_left;
    private TextView tv_center_title;
    private EditText et_feedback;
    private EditText et_email;
    private EditText et_phone;
    private Button btn_submit;
    public FeedBackActivity() {
        super(R.layout.act_feed_back, false);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        et_feedback= (EditText) findViewById(R.id.et_feedback);
        et_email= (EditText) findViewById(R.id.et_email);
        et_phone= (EditText) findViewById(R.id.et_phone);
        btn_submit= (Button) findViewById(R.id.btn_submit);
        tv_center_title= (TextView) findViewById(R.id.tv_center_title);
        iv_left= (ImageView) findViewById(R.id.iv_left);
        tv_center_title.setVisibility(View.VISIBLE);
        tv_center_title.setText("意见反馈");
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Email and phone are sent even when empty; only the feedback text is required.
                if (viladate()){
                    HashMap<String,Object> map=new HashMap<>();
                    JSONObject params=new JSONObject();
                    try {
                        // The content field is the fixed prefix, a colon, then the user's text,
                        // e.g. prefix + ":" + "app crashes".
                        String temp="来自android";
                        temp=temp+":"+et_feedback.getText().toString();
                        params.put("content",temp);
                        params.put("phonenum",et_phone.getText().toString());
                        params.put("email",et_email.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // The server receives the JSON object as a string under the single parameter
                    // json.
                    map.put("json",params.toString());
                    HttpCallBack callBack=new AbstractHttpCallBack("",FeedBackActivity.this,true){
                        @Override
                        public void onResponse(Call call, String response, int status, String error) {
                            super.onResponse(call, response, status, error);
                            // Replies with HTTP status 400 or above get no message from this
                            // handler.
                            if (status < 400){
                                JSONObject jsonObject=NetUtil.getJsonObject(response);
                                // A success flag in the body decides the outcome. On failure the
                                // server's message field is appended to the toast; if that field
                                // is missing, getString throws and only a stack trace is printed.
                                if (NetUtil.getStatus(jsonObject)){
                                    ToastUtil.showToast("反馈成功！");
                                    FeedBackActivity.this.finish();
                                }else{
                                    try {
                                        ToastUtil.showToast("反馈失败！"+jsonObject.getString("message"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    };
                    NetManager.getInstance().getAsync(ProjectUrl.FEEDBACK_URL,map,callBack,FeedBackActivity.this);
                }
            }
        });
    }

    /**
     * Returns false and shows a prompt when the feedback text is empty; any non-empty text, even
     * whitespace only, passes.
     */
    public boolean viladate(){
        boolean resu=true;
            if (TextUtils.isEmpty(et_feedback.getText().toString())){
                resu=false;
                ToastUtil.showToast("请输入您要反馈的内容");

            }
        return  resu;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the requests registered with this activity, so a late reply does not toast or
        // finish a destroyed screen.
        NetManager.getInstance().stopRequests(this);
    }
}
