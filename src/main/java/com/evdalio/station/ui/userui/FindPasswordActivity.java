/*
 * Asks the server to mail a new password for a username and email pair. The submit click runs
 * validate, which stops at the first failing rule and shows one toast. It then sends both fields
 * as a JSON string under the json parameter, with this activity as the request owner, and
 * onDestroy cancels those requests. The screen stays open after a successful reply.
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
import com.evdalio.common.util.LogUtil;
import com.evdalio.common.util.RegularExpressionUtil;
import com.evdalio.common.util.ToastUtil;
import com.evdalio.station.R;
import com.evdalio.station.model.common.ProjectUrl;
import com.evdalio.station.model.net.NetUtil;

import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class FindPasswordActivity extends BaseActivity {

    private ImageView iv_left;
    private TextView tv_center_title;
    private EditText et_email_address;
    private EditText et_user_name;
    private Button btn_submit;
    public FindPasswordActivity() {
        super(R.layout.act_find_pass_word, false);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        iv_left= (ImageView) findViewById(R.id.iv_left);
        tv_center_title= (TextView) findViewById(R.id.tv_center_title);
        et_email_address= (EditText) findViewById(R.id.et_email_address);
        et_user_name= (EditText) findViewById(R.id.et_user_name);
        btn_submit= (Button) findViewById(R.id.btn_submit);
        iv_left.setVisibility(View.VISIBLE);
        tv_center_title.setVisibility(View.VISIBLE);
        tv_center_title.setText("找回密码");
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        btn_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (validate()){
                    HashMap<String,Object> map=new HashMap<>();
                    JSONObject jsonObject=new JSONObject();
                    try {
                        jsonObject.put("username",et_user_name.getText().toString());
                        jsonObject.put("email",et_email_address.getText().toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Logs the full request body, including the username and email.
                    LogUtil.d(jsonObject.toString());
                    map.put("json",jsonObject.toString());
                    HttpCallBack callBack=new AbstractHttpCallBack("",FindPasswordActivity.this,true){
                        @Override
                        public void onResponse(Call call, String response, int status, String error) {
                            super.onResponse(call, response, status, error);
                            // Only replies below HTTP 400 are examined. A success flag in the body
                            // selects the confirmation toast; otherwise the server's message is
                            // shown, and a missing message field is caught and only printed.
                            if (status < 400){
                                JSONObject jsonObject=NetUtil.getJsonObject(response);
                                if (NetUtil.getStatus(jsonObject)){
                                    ToastUtil.showToast("新密码已发送到你的邮箱，请注意查收！");
                                }else{
                                    try {
                                        ToastUtil.showToast("请求失败！"+jsonObject.getString("message"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    };
                    NetManager.getInstance().getAsync(ProjectUrl.FIND_PASS_WORD,map,callBack,FindPasswordActivity.this);
                }
            }
        });
    }

    /**
     * Rules run in order and only the first failure is reported: empty username, empty email,
     * email format, then username length from 6 to 20 characters inclusive. For example, a
     * 5-character name with a valid email fails with the minimum-length toast, while a
     * 20-character name passes and a 21-character name fails.
     */
    public boolean validate(){
        boolean result=true;
        // The empty checks return at once, so an empty username hides any problem with the email.
        if (validateDataIsNull(et_user_name,"用户名"))return false;
        if (validateDataIsNull(et_email_address,"电子邮箱"))return false;

            // Email format is checked before username length, so a bad email masks a too-short
            // name.
            if (!RegularExpressionUtil.checkEmail(et_email_address.getText().toString())){
                result=false;
                ToastUtil.showToast("邮箱格式不正确");
            }
            else if (et_user_name.getText().toString().length()<6){
                result=false;
                ToastUtil.showToast("用户名至少需要6位");
            }else if (et_user_name.getText().toString().length()>20){
                result=false;
                ToastUtil.showToast("用户名最多20位");
            }

        return result;
    }

    //    验证数据是否为空
    private boolean validateDataIsNull(EditText editText, String desc) {
        // Empty means the text has length zero. In that case the toast names the field through
        // desc, focus moves to the field, and true tells validate to stop.
        if (TextUtils.isEmpty(editText.getText().toString())) {
            ToastUtil.showToast(desc + "不能为空");
            editText.requestFocus();
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels requests registered with this activity, so a late reply no longer shows a toast
        // for a closed screen.
        NetManager.getInstance().stopRequests(this);
    }
}
