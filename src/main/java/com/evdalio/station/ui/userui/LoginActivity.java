/*
 * Runs the login screen. validate checks the username and password fields locally, and only when
 * it passes does onClick post them as a JSON string to the login URL. The response callback greets
 * the user, maps the whole response body into a User stored through
 * ProjectApplication.setUserData, and hands a name, avatar URL and user id to the Cyan SDK
 * account. It then closes the screen without waiting for that SDK call. The register link replaces
 * this screen with RegisterActivity, while the find-password link opens on top of it.
 */
package com.evdalio.station.ui.userui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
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
import com.evdalio.common.util.Json2ObjUtil;
import com.evdalio.common.util.LogUtil;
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

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_center_title;
    private ImageView iv_left;
    private EditText et_user_name, et_pass_word;

    /**
     * Passes the act_login layout to BaseActivity; every id looked up in initView must exist in
     * that layout, or findViewById returns null and the calls on the view fail.
     */
    public LoginActivity() {
        super(R.layout.act_login, false);
    }

    /**
     * Nothing is loaded here; the form starts empty and all work happens on clicks.
     */
    @Override
    protected void getData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_center_title = (TextView) findViewById(R.id.tv_center_title);
        et_user_name = (EditText) findViewById(R.id.et_user_name);
        et_pass_word = (EditText) findViewById(R.id.et_pass_word);
        // The left icon acts as a back button: it is made visible and simply finishes the
        // activity, dropping whatever was typed.
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_center_title.setVisibility(View.VISIBLE);
        tv_center_title.setText("登   录");
    }

    /**
     * 登录表单验证
     *
     * @return
     */
    public boolean validate() {
        // Checks run in a fixed order and stop at the first failure, which is the only one
        // toasted: empty username, empty password, username under 6, password under 6, username
        // over 20, password over 20. So 6 to 20 characters inclusive pass. For example, username
        // "abcdef" with password "12345" passes both empty checks and the username minimum, then
        // fails on the password minimum.
        boolean isOk = false;
        // 非空判断
        if (!validateDataIsNull(et_user_name, "用户名")) {

            if (!validateDataIsNull(et_pass_word, "密码")) {
                if (et_user_name.getText().toString().length() < 6) {
                    ToastUtil.showToast("用户名至少需要6位");
                } else if (et_pass_word.getText().toString().length() < 6) {
                    ToastUtil.showToast("密码至少需要6位");
                } else if (et_user_name.getText().toString().length() > 20) {
                    ToastUtil.showToast("用户名最多20位");
                } else if (et_pass_word.getText().toString().length() > 20) {
                    ToastUtil.showToast("密码最多20位");
                } else {
                    isOk = true;
                }
            }
        }
        return isOk;
    }

    /**
     * 登录是否为空处理
     *
     * @param dataTV   编辑框
     * @param tipsText 提示语
     * @return
     */
    private boolean validateDataIsNull(EditText dataTV, String tipsText) {
        // Returns true when the field is empty, after toasting the given label plus a "cannot be
        // empty" suffix and moving focus to that field. Only zero-length text counts as empty, so
        // a field holding spaces passes here.
        boolean isNull = false;

        if (TextUtils.isEmpty(dataTV.getText().toString())) {
            isNull = true;
            ToastUtil.showToast(tipsText + "不能为空");
            dataTV.requestFocus();
        }

        return isNull;
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id; ids not listed below fall through the switch and do
        // nothing.
        switch (v.getId()) {
            case R.id.btn_login:
                if (validate()) {
                    // The credentials travel as a single map entry under the key json, whose value
                    // is the serialized object string.
                    HashMap<String, Object> params = new HashMap<String, Object>();
                    JSONObject json = new JSONObject();
                    try {
                        json.put("username", et_user_name.getText().toString());
                        json.put("password", et_pass_word.getText()
                                .toString());
                    } catch (JSONException e) {
                        // Putting string values under non-null keys does not make JSONObject.put
                        // throw, so this branch is not expected to run.
                        e.printStackTrace();
                    }
                    params.put("json", json.toString());
                    // super.onResponse is called first, so the base callback's handling runs
                    // before the login-specific logic below.
                    HttpCallBack getCallBack = new AbstractHttpCallBack("", this, true) {

                        @Override
                        public void onResponse(Call call, String response,
                                               int statusCode, String responeHeader) {
                            super.onResponse(call, response, statusCode,
                                    responeHeader);
                            // Only status codes below 400 are parsed; for 4xx and 5xx this
                            // override adds nothing to what super.onResponse did. Whether the
                            // login succeeded is then decided separately by NetUtil.getStatus on
                            // the body.
                            if (statusCode < 400) {
                                JSONObject jsonObject = NetUtil
                                        .getJsonObject(response);
                                LogUtil.d("jsonResult",
                                        "" + jsonObject.toString());
                                if (NetUtil.getStatus(jsonObject)) {
                                    try {
                                        // Greets by nickname when it is non-empty and by username
                                        // otherwise. getString throws when a key is absent, which
                                        // only skips the greeting; saving the user below still
                                        // runs.
                                        if (TextUtils.isEmpty(jsonObject
                                                .getString("nickname"))) {
                                            ToastUtil.showToast("欢迎回来，"
                                                    + jsonObject
                                                    .getString("username"));
                                        } else {
                                            ToastUtil.showToast("欢迎回来，"
                                                    + jsonObject
                                                    .getString("nickname"));
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // 保存当前登录用户信息
                                    User login_user = Json2ObjUtil.json2Obj(
                                            response, User.class);
                                    // The User is built from the entire response body by
                                    // Json2ObjUtil and stored before the Cyan SDK call, so the
                                    // saved login does not depend on that call's outcome.
                                    ProjectApplication.setUserData(login_user);
                                    /***************畅言登陆接口**start************/
                                    final AccountInfo info = new AccountInfo();
                                    // The SDK account gets the avatar URL, the nickname or a fixed
                                    // default string when it is empty, and the numeric user id as
                                    // text in isv_refer_id; for example, userid 42 becomes "42".
                                    info.img_url = login_user.getFacepicurl();
                                    String nickname = login_user.getNickname();
                                    if (TextUtils.isEmpty(nickname)) {
                                        nickname = "陕西无线网友";
                                    }
                                    info.nickname = nickname;
                                    info.isv_refer_id = String
                                            .valueOf(login_user.getUserid());
                                    final CyanSdk instance = CyanSdk.getInstance(LoginActivity.this);
                                    // setAccountInfo reports back through the CallBack later. The
                                    // activity is finished right after this call, so neither
                                    // success nor error touches the screen; both only log.
                                    instance.setAccountInfo(info, new CallBack() {
                                        @Override
                                        public void success() {
                                            LogUtil.d("畅言登陆成功");
                                            try {
                                                // After a successful account update, reflection
                                                // looks up the private field named cyanSdk on the
                                                // instance's own class and sets it to null on that
                                                // instance. If the class has no such field or access
                                                // is refused, the stack trace is printed and nothing
                                                // else changes.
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
                                    LoginActivity.this.finish();
                                } else {
                                    // 提示用户登录失败！
                                    try {
                                        // When the status check fails, the server's message field
                                        // is appended to the failure toast; if message is missing,
                                        // getString throws and no toast appears at all.
                                        ToastUtil.showToast("请求失败！"
                                                + jsonObject
                                                .getString("message"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }

                    };

                    NetManager.getInstance().postAsyncByJson(ProjectUrl.LOGIN_URL,
                            params, getCallBack, this);
                }
                break;
            case R.id.tv_register:
                // 注册
                IntentUtil.startIntent(this, RegisterActivity.class);
                // Finishing here means backing out of the register screen does not return to
                // login, unlike the find-password link below, which keeps this screen underneath.
                finish();
                break;
            case R.id.tv_find_pass_word:
                // 找回密码
                IntentUtil.startIntent(this, FindPasswordActivity.class);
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

}
