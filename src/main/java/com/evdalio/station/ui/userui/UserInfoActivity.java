/*
 * Lets the logged-in user view and edit nickname, sex, phone number and email, and change the
 * password of the user held by ProjectApplication. A title-bar button toggles between a read-only
 * mode made of text views and an edit mode made of inputs, and curMode records which one is shown.
 * Profile edits and new passwords are applied to a JSON copy of the stored user and posted by
 * saveUserDate. Only a successful reply makes the copy the stored user, and a profile save also
 * sends name, picture and id to CyanSdk.
 */
package com.evdalio.station.ui.userui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.api.CallBack;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.evdalio.common.http.AbstractHttpCallBack;
import com.evdalio.common.http.HttpCallBack;
import com.evdalio.common.http.NetManager;
import com.evdalio.common.template.BaseActivity;
import com.evdalio.common.util.GetResourceUtil;
import com.evdalio.common.util.Json2ObjUtil;
import com.evdalio.common.util.LogUtil;
import com.evdalio.common.util.RegularExpressionUtil;
import com.evdalio.common.util.ToastUtil;
import com.evdalio.station.ProjectApplication;
import com.evdalio.station.R;
import com.evdalio.station.model.beans.User;
import com.evdalio.station.model.common.ProjectUrl;
import com.evdalio.station.model.net.NetUtil;
import com.evdalio.station.widget.CircleImageView;

import java.lang.reflect.Field;
import java.util.HashMap;

import okhttp3.Call;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoActivity extends BaseActivity {
    //返回按钮
    private ImageView iv_left;

    //标题
    private TextView tv_center_title;
    private Button btn_right_text;

    //是否允许编辑操作
    private final int MODE_DISABLE_EDIT = 0;
    private final int MODE_EDIT = 1;
    /**
     * Starts as MODE_EDIT, so the screen opens with the inputs shown and the button reading 保存.
     * switchVisibleView is the method that changes it.
     */
    int curMode = MODE_EDIT;

    //头像
    private CircleImageView civ_face_pic;

    private TextView tv_nickname;
    private TextView tv_sex;
    private TextView tv_phonenum;
    private TextView tv_email;

    private EditText et_nickname;
    private EditText et_phonenum;
    private EditText et_email;
    private RadioGroup rg_sex;

    private LinearLayout ll_bottom_part;

    private Button btn_modify_password;

    /**
     * The stored user's password, taken just before a password change is sent. A failed reply
     * writes it back onto the stored user.
     */
    private String old_psw;

    public UserInfoActivity() {
        super(R.layout.act_user_info, false);
    }

    @Override
    protected void getData() {

    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        civ_face_pic = (CircleImageView) findViewById(R.id.ivFacePic);
        tv_center_title = (TextView) findViewById(R.id.tv_center_title);
        btn_right_text = (Button) findViewById(R.id.btn_right_text);


        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tv_center_title.setVisibility(View.VISIBLE);
        btn_right_text.setVisibility(View.VISIBLE);
        tv_center_title.setVisibility(View.VISIBLE);
        tv_center_title.setText("用户中心");
        btn_right_text.setText("编辑");
        btn_right_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In read-only mode a tap only switches to edit mode. In edit mode it validates
                // and sends the form, and the page goes back to read-only only after the server
                // confirms.
                if (curMode == MODE_DISABLE_EDIT) {
                    switchVisibleView(MODE_EDIT);
                } else if (curMode == MODE_EDIT) {
                    saveData();

                }
            }
        });

        tv_nickname = (TextView) findViewById(R.id.tv_nickname);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_phonenum = (TextView) findViewById(R.id.tv_phonenum);
        tv_email = (TextView) findViewById(R.id.tv_email);

        et_nickname = (EditText) findViewById(R.id.et_nickname);
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        et_phonenum = (EditText) findViewById(R.id.et_phonenum);
        et_email = (EditText) findViewById(R.id.et_email);

        ll_bottom_part = (LinearLayout) findViewById(R.id.ll_bottom_part);

        btn_modify_password = (Button) findViewById(R.id.btn_modify_password);
        btn_modify_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The dialog view is inflated anew on each tap, so both password fields start
                // empty every time.
                View inflate = getLayoutInflater().inflate(R.layout.dl_modifypassword, null);

                final EditText et_pwd_new = (EditText) inflate.findViewById(R.id.et_pwd_new);
                final EditText et_pwd_repeat = (EditText) inflate.findViewById(R.id.et_pwd_repeat);
                new AlertDialog.Builder(UserInfoActivity.this).setTitle("修改密码").setView(inflate).
                        setPositiveButton("保存", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // When validation fails, a toast gives the reason, but the
                                // positive button still closes the dialog, so the user must open
                                // it again.
                                if (validatePwd(et_pwd_new, et_pwd_repeat)) {

                                    // A copy: it becomes the logged-in user only once the server has saved it.
                                    User bean = Json2ObjUtil.json2Obj(Json2ObjUtil.obj2Json(ProjectApplication.getUserData()), User.class);
                                    // Read before the copy's password changes; because the copy is
                                    // a separate object, the stored user keeps this value until a
                                    // success reply replaces it.
                                    old_psw = ProjectApplication.getUserData().getPassword();
                                    bean.setPassword(et_pwd_repeat.getText().toString());
                                    saveUserDate(bean, true);
                                }
                            }
                        }).setNegativeButton("取消", null).show();
            }
        });

        // Sets up the widgets for the starting mode and then fills the inputs. Both steps
        // dereference ProjectApplication.getUserData, so a user must be stored before this screen
        // opens.
        switchVisibleView(curMode);
        bindDataToEdit();
    }

    /**
     * 切换Title右边标题内容
     *
     * @param mode 当前模式
     */
    private void switchTitlebarText(int mode) {
        // Any mode other than the two constants leaves the button text unchanged.
        if (mode == MODE_EDIT) {
            btn_right_text.setText("保存");
        } else if (mode == MODE_DISABLE_EDIT) {
            btn_right_text.setText("编辑");
        }
    }

    /**
     * 切换页面的显示与隐藏
     *
     * @param mode 当前模式
     */
    private void switchVisibleView(int mode) {
        // Each switch binds again from the stored user, so entering edit mode throws away unsaved
        // text, and entering read-only mode shows what the server last accepted.
        switchTitlebarText(mode);
        if (mode == MODE_EDIT) {
            curMode = MODE_EDIT;
            bindDataToEdit();
            tv_nickname.setVisibility(View.GONE);
            tv_sex.setVisibility(View.GONE);
            tv_phonenum.setVisibility(View.GONE);
            tv_email.setVisibility(View.GONE);

            et_nickname.setVisibility(View.VISIBLE);
            rg_sex.setVisibility(View.VISIBLE);
            et_phonenum.setVisibility(View.VISIBLE);
            et_email.setVisibility(View.VISIBLE);

        } else if (mode == MODE_DISABLE_EDIT) {
            curMode = MODE_DISABLE_EDIT;
            bindDataToView();
            tv_nickname.setVisibility(View.VISIBLE);
            tv_sex.setVisibility(View.VISIBLE);
            tv_phonenum.setVisibility(View.VISIBLE);
            tv_email.setVisibility(View.VISIBLE);

            et_nickname.setVisibility(View.GONE);
            rg_sex.setVisibility(View.GONE);
            et_phonenum.setVisibility(View.GONE);
            et_email.setVisibility(View.GONE);
        }

    }

    /**
     * API level 16 is where View.setBackground(Drawable) was added.
     */
    @TargetApi(16)
    private void bindDataToView() {
        tv_nickname.setText(ProjectApplication.getUserData().getNickname());
        tv_phonenum.setText(ProjectApplication.getUserData().getPhonenum());
        tv_email.setText(ProjectApplication.getUserData().getEmail());
        // Only a sex of exactly 0 counts as female. Null or any other value, such as 1 or 2, shows
        // 男 and the man picture, the same rule bindDataToEdit uses.
        if (ProjectApplication.getUserData().getSex() != null
                && ProjectApplication.getUserData().getSex() == 0) {
            tv_sex.setText("女");
            civ_face_pic.setBackground(GetResourceUtil.getDrawable(R.drawable.woman));
        } else {
            tv_sex.setText("男");
            civ_face_pic.setBackground(GetResourceUtil.getDrawable(R.drawable.man));
        }

    }

    @TargetApi(16)
    private void bindDataToEdit() {
        et_nickname.setText(ProjectApplication.getUserData().getNickname());
        et_phonenum.setText(ProjectApplication.getUserData().getPhonenum());
        et_email.setText(ProjectApplication.getUserData().getEmail());
        if (ProjectApplication.getUserData().getSex() != null
                && ProjectApplication.getUserData().getSex() == 0) {
            rg_sex.check(R.id.rbFemale);
            civ_face_pic.setBackground(GetResourceUtil.getDrawable(R.drawable.woman));
        } else {
            rg_sex.check(R.id.rbMale);
            civ_face_pic.setBackground(GetResourceUtil.getDrawable(R.drawable.man));
        }
    }

    /**
     * 保存,点击编辑保存转换数据
     */
    private void saveData() {
        // An email that fails checkEmail stops the save with a toast and sends nothing; phone
        // number and nickname are not checked here.
        if (RegularExpressionUtil.checkEmail(et_email.getText().toString())) {
            // Serialising to JSON and parsing back gives a separate User, so the stored user stays
            // unchanged if the request fails.
            User userBean = Json2ObjUtil.json2Obj(Json2ObjUtil.obj2Json(ProjectApplication.getUserData()), User.class);
            userBean.setEmail(et_email.getText().toString());
            userBean.setPhonenum(et_phonenum.getText().toString());
            userBean.setNickname(et_nickname.getText().toString());
            // Anything other than the male button, including no checked button at all, saves sex
            // 0.
            if (rg_sex.getCheckedRadioButtonId() == R.id.rbMale) {
                userBean.setSex(1);
            } else {
                userBean.setSex(0);
            }
            saveUserDate(userBean, false);
        } else {
            ToastUtil.showToast("邮箱格式不正确！");
        }
    }


    /**
     * isMpsw is true for a password change and false for a profile save. It decides the success
     * toast, whether the page and CyanSdk are updated, and whether old_psw is restored on failure.
     */
    public void saveUserDate(final User u, final boolean isMpsw) {
        HashMap<String, Object> map = new HashMap<String, Object>();

        // If building the JSON throws, the error is only printed and the request still goes out
        // with an empty map.
        try {
            map.put("json", u.getJsonObject().toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        HttpCallBack callBack = new AbstractHttpCallBack("", this, true) {
            @Override
            public void onResponse(Call call, String data, int code, String message) {
                super.onResponse(call, data, code, message);
                // Only codes below 400 are handled here; for 400 and above nothing happens beyond
                // the base class's handling.
                if (code < 400) {
                    JSONObject jsonResult = NetUtil.getJsonObject(data);
                    boolean status = NetUtil.getStatus(jsonResult);
                    if (status) {
                        // u must be stored before switchVisibleView below, because that call fills
                        // the views from the stored user. In the other order the old values would
                        // be shown.
                        ProjectApplication.setUserData(u);
                        if (!isMpsw) {
                            ToastUtil.showToast("修改个人信息成功！");

                            switchVisibleView(MODE_DISABLE_EDIT);
                            AccountInfo info = new AccountInfo();
                            info.img_url = u.getFacepicurl();
                            String nickname = u.getNickname();
                            // A null or empty nickname is replaced by a fixed default name, so the
                            // CyanSdk account always gets a non-empty nickname.
                            if (TextUtils.isEmpty(nickname)) {
                                nickname = "陕西无线网友";
                            }
                            info.nickname = nickname;
                            // The server user id, as a string, is the reference id that links the
                            // CyanSdk account to this user.
                            info.isv_refer_id = String.valueOf(u.getUserid());

                            final CyanSdk instance = CyanSdk.getInstance(UserInfoActivity.this);
                            instance.setAccountInfo(info, new CallBack() {
                                @Override
                                public void success() {
                                    LogUtil.d("畅言登陆成功");
                                    // Clear the SDK's cached singleton after updating the account
                                    try {
                                        // A missing field or refused access is only printed and
                                        // does not undo the profile save that already succeeded.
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
                        } else {
                            ToastUtil.showToast("修改密码成功！");
                        }
                    } else {
                        if (isMpsw) {
                            // Puts the password taken before the request back onto the stored
                            // user.
                            ProjectApplication.getUserData().setPassword(old_psw);
                        }
                        try {
                            // getString throws when the reply has no message field. In that case
                            // only the stack trace is printed and no toast appears.
                            ToastUtil.showToast("请求失败！" + jsonResult.getString("message"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }
        };

        // The last argument registers the request under this activity, the same object onDestroy
        // passes to stopRequests.
        NetManager.getInstance().postAsyncByJson(ProjectUrl.UPDATEUSERINFO_URL, map, callBack, this);
    }

    /**
     * 验证密码
     */
    public boolean validatePwd(EditText etNew, EditText etRepeat) {
        // Checks run in a fixed order and stop at the first failure, each with its own toast:
        // empty new, empty repeat, each length between 6 and 20, then equality. For example, a new
        // password of abc12 fails at the 6-character check even when the repeat is abcdef.
        if (validateDataIsNull(etNew, "密码")) {
            return false;
        }

        if (validateDataIsNull(etRepeat, "确认密码")) {
            return false;
        }

        // length counts UTF-16 chars, so 123456 (6) passes and a 21-character entry is rejected by
        // the later check.
        if (etNew.getText().toString().length() < 6) {
            ToastUtil.showToast("密码至少需要6位");
            return false;
        }

        if (etRepeat.getText().toString().length() < 6) {
            ToastUtil.showToast("确认密码至少需要6位");
            return false;
        }

        if (etNew.getText().toString().length() > 20) {
            ToastUtil.showToast("密码最多20位");
            return false;
        }

        if (etRepeat.getText().toString().length() > 20) {
            ToastUtil.showToast("确认密码最多20位");
            return false;
        }

        if (!etNew.getText().toString().equals(etRepeat.getText().toString())) {
            ToastUtil.showToast("两次输入的密码不一致");
            return false;
        }
        return true;
    }


    /**
     * Returns true when the field is empty, after showing the name followed by 不能为空 and moving
     * focus to that field.
     */
    private boolean validateDataIsNull(EditText editText, String name) {
        boolean isnull = false;
        if (TextUtils.isEmpty(editText.getText().toString())) {
            ToastUtil.showToast(name + "不能为空");
            editText.requestFocus();
            isnull = true;

        }
        return isnull;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops requests registered under this activity, such as a saveUserDate post still waiting
        // for a reply.
        NetManager.getInstance().stopRequests(this);
    }
}
