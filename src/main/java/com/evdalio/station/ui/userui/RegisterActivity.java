/*
 * Runs the registration screen. validate checks the form, then onClick sends username, password,
 * nickname, email and phone number as one JSON string to the register URL, and the response
 * callback logs the new account in. Unlike login, the saved User is assembled mostly from the form
 * fields, with only the user id and avatar URL read from the response. After storing it through
 * ProjectApplication.setUserData, the same Cyan SDK account setup as on login is started, and the
 * screen closes without waiting for it.
 */
package com.evdalio.station.ui.userui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.evdalio.common.http.AbstractHttpCallBack;
import com.evdalio.common.http.HttpCallBack;
import com.evdalio.common.http.NetManager;
import com.evdalio.common.template.BaseActivity;
import com.evdalio.common.util.IntentUtil;
import com.evdalio.common.util.LogUtil;
import com.evdalio.common.util.RegularExpressionUtil;
import com.evdalio.common.util.ToastUtil;
import com.evdalio.station.ProjectApplication;
import com.evdalio.station.R;
import com.evdalio.station.model.beans.User;
import com.evdalio.station.model.common.ProjectUrl;
import com.evdalio.station.model.net.NetUtil;

import java.lang.reflect.Field;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
    private ImageView iv_left;
    private TextView tv_center_title;
    /**
     * Nickname and phone number are sent with the request but validate never checks them, so they
     * may be empty; email is required and must pass the format check.
     */
    private EditText et_user_name, et_pass_word, et_repeat, et_nickname, et_email, et_phonenum;
    /**
     * Read only by validate, which refuses to pass while it is unticked.
     */
    private CheckBox cbox_agree;

    public RegisterActivity() {
        // Every id looked up in initView must exist in the act_register layout, or findViewById
        // returns null and the later calls fail.
        super(R.layout.act_register, false);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        tv_center_title = (TextView) findViewById(R.id.tv_center_title);
        iv_left = (ImageView) findViewById(R.id.iv_left);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_pass_word = (EditText) findViewById(R.id.et_pass_word);
        et_repeat = (EditText) findViewById(R.id.et_repeat);
        et_nickname = (EditText) findViewById(R.id.et_nickname);
        et_email = (EditText) findViewById(R.id.et_email);
        et_phonenum = (EditText) findViewById(R.id.et_phonenum);
        cbox_agree = (CheckBox) findViewById(R.id.cbox_agree);
        tv_center_title.setVisibility(View.VISIBLE);
        tv_center_title.setText("注册");
        iv_left.setVisibility(View.VISIBLE);
        // The left icon is the back button; it finishes the activity and drops the typed form.
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id; ids not listed fall through and do nothing.
        switch (v.getId()) {
            case R.id.btn_register:
                if (validate()) {
                    // All form values go as one map entry keyed json, whose value is the
                    // serialized object string.
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("username", et_user_name.getText().toString());
                        json.put("password", et_pass_word.getText().toString());
                        json.put("nickname", et_nickname.getText().toString());
                        json.put("email", et_email.getText().toString());
                        json.put("phonenum", et_phonenum.getText().toString());
                    } catch (Exception e) {
                        // The broad catch only prints; string puts under fixed keys are not
                        // expected to reach it.
                        e.printStackTrace();
                    }
                    params.put("json", json.toString());
                    HttpCallBack getCallBack = new AbstractHttpCallBack("",
                            this, true) {

                        @Override
                        public void onResponse(Call call, String response,
                                               int statusCode, String responeHeader) {
                            super.onResponse(call, response, statusCode,
                                    responeHeader);
                            // Status codes of 400 and above are left to super.onResponse; below
                            // that, NetUtil.getStatus on the body decides whether registration
                            // succeeded.
                            if (statusCode < 400) {
                                JSONObject jsonObject = NetUtil
                                        .getJsonObject(response);
                                LogUtil.d("paramsres",
                                        "" + jsonObject.toString());
                                if (NetUtil.getStatus(jsonObject)) {
                                    // Both response reads share one try block, so if userid is
                                    // absent, getInt throws before facepicurl is read. The user is
                                    // then saved with id 0 and a null avatar URL, even if
                                    // facepicurl was present.
                                    User login_user = new User();
                                    int userid = 0;
                                    String facepicurl = null;
                                    try {
                                        userid = jsonObject.getInt("userid");
                                        facepicurl = jsonObject.getString("facepicurl");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    login_user.setUserid(userid);
                                    // The form fields are read again when the reply arrives rather
                                    // than captured when the request was sent, so they hold
                                    // whatever the fields contain at that moment.
                                    login_user.setUsername(et_user_name
                                            .getText().toString());
                                    login_user.setPassword(et_pass_word
                                            .getText().toString());
                                    login_user.setNickname(et_nickname
                                            .getText().toString());
                                    login_user.setEmail(et_email
                                            .getText().toString());
                                    login_user.setPhonenum(et_phonenum
                                            .getText().toString());
                                    login_user.setFacepicurl(facepicurl);
                                    // Stored before the success toast and the SDK step, so the new
                                    // account counts as logged in whatever the SDK result is.
                                    ProjectApplication.setUserData(login_user);
                                    ToastUtil.showToast("注册成功！");
                                    /***************畅言登陆接口**start************/
                                    final AccountInfo info = new AccountInfo();
                                    // Same account mapping as on login: a nickname left blank in
                                    // the form falls back to a fixed default string, and a user id
                                    // of 0 from a failed read becomes "0".
                                    info.img_url = login_user.getFacepicurl();
                                    String nickname = login_user.getNickname();
                                    if (TextUtils.isEmpty(nickname)) {
                                        nickname = "陕西无线网友";
                                    }
                                    info.nickname = nickname;
                                    info.isv_refer_id = String
                                            .valueOf(login_user.getUserid());
                                    final CyanSdk instance = CyanSdk.getInstance(RegisterActivity.this);
                                    // The activity finishes right after this call, so the callback
                                    // can only log, never update the screen.
                                    instance.setAccountInfo(info, new CallBack() {
                                        @Override
                                        public void success() {
                                            LogUtil.d("畅言登陆成功");
                                            try {
                                                // On success, reflection nulls the private cyanSdk
                                                // field of the instance's class; a missing field or
                                                // refused access only prints the stack trace.
                                                Field declaredField = instance.getClass().getDeclaredField("cyanSdk");
                                                declaredField.setAccessible(true);
                                                declaredField.set(instance, null);
                                            } catch (NoSuchFieldException e) {
                                                e.printStackTrace();
                                            } catch (IllegalAccessException e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void error(CyanException e) {
                                            LogUtil.d("畅言登陆失败");
                                            e.printStackTrace();
                                        }
                                    });
                                    /***********畅言登陆接口**************end****/
                                    RegisterActivity.this.finish();
                                } else {
                                    // 提示用户注册失败！
                                    try {
                                        // The server's message field is appended to the failure
                                        // toast; if message is missing, getString throws and no
                                        // toast is shown.
                                        ToastUtil.showToast("注册失败！"
                                                + jsonObject
                                                .getString("message"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    };

                    NetManager.getInstance().postAsyncByJson(
                            ProjectUrl.REGISTER_URL, params, getCallBack,
                            this);
                }
                break;
            case R.id.tv_cnwest_agreement_tittle:
                // Opens the agreement on top without finishing, so the typed form is still there
                // on return.
                IntentUtil.startIntent(this, UserAgreementActivity.class);
                break;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stopRequests receives the same activity object that onClick passes as the last argument
        // to postAsyncByJson.
        NetManager.getInstance().stopRequests(this);
    }

    /**
     * 注册表单验证
     *
     * @return
     */
    public boolean validate() {
        // Four empty checks come first: username, password, confirmation and email. Then, stopping
        // at the first failure: username under 6, password under 6, confirmation under 6, username
        // over 20, agreement unticked, password over 20, confirmation over 20, email format via
        // RegularExpressionUtil.checkEmail, and finally the two passwords being equal. For
        // example, username "abcdefgh", password "abcdef", confirmation "abcdeg", a ticked box and
        // a well-formed email reach the last check and fail there.
        boolean isOk = false;
        // 非空判断
        if (!validateDataIsNull(et_user_name, "用户名")) {
            if (!validateDataIsNull(et_pass_word, "密码")) {
                if (!validateDataIsNull(et_repeat, "确认密码")) {
                    if (!validateDataIsNull(et_email, "电子邮箱")) {
                        // 长度判断
                        if (et_user_name.getText().toString().length() < 6) {
                            // 用户名在6-20位
                            ToastUtil.showToast("用户名至少需要6位");
                        } else if (et_pass_word.getText().toString().length() < 6) {
                            ToastUtil.showToast("密码至少需要6位");
                        } else if (et_repeat.getText().toString().length() < 6) {
                            ToastUtil.showToast("确认密码至少需要6位");
                        } else if (et_user_name.getText().toString().length() > 20) {
                            ToastUtil.showToast("用户名最多20位");
                        } else if (!cbox_agree.isChecked()) {
                            // The agreement check sits between length checks, so a 21-character
                            // password with the box unticked reports the agreement first.
                            ToastUtil.showToast("请同意协议内容之后再注册");
                        } else if (et_pass_word.getText().toString().length() > 20) {
                            ToastUtil.showToast("密码最多20位");
                        } else if (et_repeat.getText().toString().length() > 20) {
                            ToastUtil.showToast("确认密码最多20位");
                        } else if (!RegularExpressionUtil.checkEmail(et_email
                                .getText().toString())) {
                            ToastUtil.showToast("邮箱格式不正确");
                        } else if (!et_pass_word.getText().toString()
                                .equals(et_repeat.getText().toString())) {
                            // The comparison is exact and case-sensitive, so "abcdef" against
                            // "abcdeF" fails here, and only after every other check has passed.
                            ToastUtil.showToast("两次输入的密码不一致");
                        } else {
                            isOk = true;
                        }
                    }
                }
            }
        }


        return isOk;
    }

    /**
     * 注册是否为空处理
     *
     * @param dataTV   编辑框
     * @param tipsText 提示语
     * @return
     */
    private boolean validateDataIsNull(EditText dataTV, String tipsText) {
        // Returns true for zero-length text only, after toasting the label with a "cannot be
        // empty" suffix and focusing that field; spaces count as content.
        boolean isNull = false;

        if (TextUtils.isEmpty(dataTV.getText().toString())) {
            isNull = true;
            ToastUtil.showToast(tipsText + "不能为空");
            dataTV.requestFocus();
        }

        return isNull;
    }
}
