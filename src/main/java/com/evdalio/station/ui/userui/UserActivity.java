/*
 * Shows the personal-center screen and switches it between a logged-out panel and a logged-in
 * panel, depending on whether ProjectApplication holds a user. getData builds four fixed menu
 * entries for the list adapter, and initView wires the views and picks the first panel. onResume
 * refreshes the panel and fills in name, points and avatar each time the screen comes back.
 * onClick opens login or profile editing, or asks for confirmation before startQuit clears the
 * stored user and logs out of CyanSdk.
 */
package com.evdalio.station.ui.userui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.evdalio.common.template.BaseActivity;
import com.evdalio.common.util.IntentUtil;
import com.evdalio.station.ProjectApplication;
import com.evdalio.station.R;
import com.evdalio.station.adapter.UserCenterListAdapter;
import com.evdalio.station.model.beans.BaseBean;
import com.evdalio.station.model.beans.LvUserCenter;
import com.evdalio.station.model.beans.User;
import com.evdalio.station.widget.CircleImageView;
import com.evdalio.station.widget.MyDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class UserActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_left;
    private TextView tv_center_title;
    private LinearLayout ll_unlogin;
    private RelativeLayout rl_login;
    private TextView tv_user, tv_point;
    private CircleImageView civ_user_face;
    private ListView lv_user;
    private List<BaseBean> user_list;
    private UserCenterListAdapter user_center_adapter;

    public UserActivity() {
        super(R.layout.act_usercenter, false);
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        iv_left = (ImageView) findViewById(R.id.iv_left);
        tv_center_title = (TextView)findViewById(R.id.tv_center_title);
        iv_left.setVisibility(View.VISIBLE);
        iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_center_title.setVisibility(View.VISIBLE);
        tv_center_title.setText("个人中心");
        ll_unlogin = (LinearLayout)findViewById(R.id.ll_unlogin);
        rl_login = (RelativeLayout)findViewById(R.id.rl_login);
        tv_user = (TextView)findViewById(R.id.tv_user);
        tv_point = (TextView)findViewById(R.id.tv_point);
        civ_user_face = (CircleImageView)findViewById(R.id.civ_user_face);
        lv_user = (ListView)findViewById(R.id.lv_user);
        // The adapter keeps whatever list reference user_list holds at this moment, so the entries
        // from getData reach the list only if getData assigned the field before this line runs.
        user_center_adapter = new UserCenterListAdapter(getLayoutInflater(),this,user_list);
        lv_user.setAdapter(user_center_adapter);
        // Sets the first panel only; onResume repeats this check and also fills in the user's
        // details.
        if (ProjectApplication.getUserData() != null){
            ll_unlogin.setVisibility(View.GONE);
            rl_login.setVisibility(View.VISIBLE);
        }else{
            ll_unlogin.setVisibility(View.VISIBLE);
            rl_login.setVisibility(View.GONE);
        }
    }

    @Override
    protected void getData() {
        // Each entry pairs an index from 0 to 3 with a label and an icon. The field gets a new
        // list instead of adding to an earlier one.
        user_list = new ArrayList<>();
        user_list.add(new LvUserCenter(0,"评论",R.drawable.iv_my_comment));
        user_list.add(new LvUserCenter(1,"订阅",R.drawable.iv_news_custom));
        user_list.add(new LvUserCenter(2,"设置",R.drawable.iv_my_settings));
        user_list.add(new LvUserCenter(3,"阅读记录",R.drawable.iv_history));
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; any id other than the three buttons is ignored.
        switch (v.getId()) {
            case R.id.btn_login:
                IntentUtil.startIntent(this, LoginActivity.class);
                break;
            case R.id.btn_modify:
                IntentUtil.startIntent(this, UserInfoActivity.class);
                break;
            case R.id.btn_quit:
                startQuit();
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reads the stored user again on every resume, so a login, logout or edit made in another
        // screen shows up when the user returns.
        if (ProjectApplication.getUserData() != null){
            ll_unlogin.setVisibility(View.GONE);
            rl_login.setVisibility(View.VISIBLE);
            User login_user = ProjectApplication.getUserData();
            String nickName = login_user.getNickname();
            String userName = login_user.getUsername();
            // A missing sex counts as 1 and shows the man avatar; any other value, such as 0,
            // shows the woman avatar.
            int sex = login_user.getSex() == null ? 1 : login_user.getSex();
            int point = login_user.getPoint();
            // The nickname is shown when it is non-null and non-empty; for a nickname of "" the
            // username is shown instead.
            if(nickName != null && !"".equals(nickName)){
                tv_user.setText(nickName);
            }else{
                tv_user.setText(userName);
            }
            tv_point.setText(point+"");
            if(sex == 1){
                civ_user_face.setImageResource(R.drawable.man);
            }else{
                civ_user_face.setImageResource(R.drawable.woman);
            }
        }else{
            ll_unlogin.setVisibility(View.VISIBLE);
            rl_login.setVisibility(View.GONE);
        }
    }

    /**
     * Only the positive button logs out; the negative listener does nothing, so cancelling leaves
     * the stored user and both panels as they were.
     */
    public void  startQuit() {
        MyDialog.showConfirm(this, "提示", "您确定退出登录吗？", "确定", "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The stored user is cleared and the panels swapped before the SDK is called, so
                // the app-side logout stands even if the SDK calls below throw.
                ProjectApplication.setUserData(null);
                ll_unlogin.setVisibility(View.VISIBLE);
                rl_login.setVisibility(View.GONE);
                try {
                    CyanSdk instance = CyanSdk.getInstance(UserActivity.this);
                    instance.logOut();
                    // Clear the SDK's cached singleton so the next login starts fresh
                    Field declaredField = instance.getClass().getDeclaredField("cyanSdk");
                    // setAccessible lets the reflective write reach a field found with
                    // getDeclaredField. A missing field, refused access or a CyanException is only
                    // printed.
                    declaredField.setAccessible(true);
                    declaredField.set(instance, null);
                } catch (CyanException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                }
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
    }
}
