/*
 * Robolectric tests that drive the account screens only through their views: they type into
 * fields, click buttons, follow each started intent with open, and read the latest toast, dialog
 * and logged-in user. Before each test the server is started through Harness, the app is logged
 * out, and a fresh user name is made so registrations from earlier tests cannot clash. A request
 * is told apart from a local check by the loading dialog: submit waits for one to open and close,
 * while refused requires that none opened. commentSignedIn reads the comment SDK's sign-in state
 * from whether getUserInfo throws.
 */
package com.evdalio.station;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evdalio.station.ui.newslistui.MainNewsListActivity;
import com.evdalio.station.ui.newslistui.NewsCustomActivity;
import com.evdalio.station.ui.userui.BrowsingHistoryActivity;
import com.evdalio.station.ui.userui.FindPasswordActivity;
import com.evdalio.station.ui.userui.LoginActivity;
import com.evdalio.station.ui.userui.MyCommentActivity;
import com.evdalio.station.ui.userui.RegisterActivity;
import com.evdalio.station.ui.userui.SettingsActivity;
import com.evdalio.station.ui.userui.UserActivity;
import com.evdalio.station.ui.userui.UserInfoActivity;
import com.evdalio.stub.server.StationServer;
import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.UserInfoResp;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Login, register, find password, user centre and user info against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /**
     * Appended to each name so two tests that hit the same nanoTime remainder still get different
     * names.
     */
    private static int serial;
    private String name;

    @Before
    public void setUp() throws Exception {
        Harness.startServer();
        ProjectApplication.setUserData(null);
        // The digits are concatenated, not added: a remainder of 42 and serial 3 give acct423. The
        // shortest result, acct00, still meets the six-character minimum the screens enforce, and
        // at most six remainder digits keep it well under twenty.
        name = "acct" + System.nanoTime() % 1000000 + serial++;
    }

    @Test
    public void registerThenLoginShowsTheNameInTheUserCentre() throws Exception {
        ActivityController<UserActivity> centre = Robolectric.buildActivity(UserActivity.class).setup();
        assertEquals(View.VISIBLE, view(centre.get(), R.id.ll_unlogin).getVisibility());
        Activity login = open(click(centre.get(), R.id.btn_login), LoginActivity.class).get();
        register(open(click(login, R.id.tv_register), RegisterActivity.class).get(), "Nick" + name);
        // Registering from the login screen also finishes that login screen, so the user lands
        // back on the centre.
        assertTrue(login.isFinishing());
        assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());
        assertTrue(commentSignedIn());
        // The centre is paused and resumed before its views are read, so the test relies on the
        // centre refreshing itself when it comes back into view.
        centre.pause().resume();
        click(centre.get(), R.id.btn_quit);
        // Logging out waits for the confirm dialog's positive button; only after that is the
        // comment sign-in gone.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(commentSignedIn());

        login = open(click(centre.get(), R.id.btn_login), LoginActivity.class).get();
        // The welcome toast uses the nickname, not the user name.
        assertEquals("欢迎回来，Nick" + name, login(login, name, "secret1"));
        assertTrue(login.isFinishing());
        assertEquals(name, ProjectApplication.getUserData().getUsername());
        assertTrue(commentSignedIn());
        centre.pause().resume();
        assertEquals(View.VISIBLE, view(centre.get(), R.id.rl_login).getVisibility());
        assertEquals("Nick" + name, text(centre.get(), R.id.tv_user));
    }

    @Test
    public void userCentreOpensItsRowsAndLogsOutAfterConfirm() throws Exception {
        Activity main = Robolectric.buildActivity(MainNewsListActivity.class).setup().get();
        Activity login = open(click(open(click(main, R.id.iv_top_more), UserActivity.class).get(), R.id.btn_login),
                LoginActivity.class).get();
        // An empty nickname is registered, so the centre below shows the user name instead, as the
        // next assertion checks.
        register(open(click(login, R.id.tv_register), RegisterActivity.class).get(), "");
        // The main screen is clicked again to get a centre built after the login, since the first
        // centre's intent was already taken by open.
        UserActivity centre = open(click(main, R.id.iv_top_more), UserActivity.class).get();
        assertEquals(name, text(centre, R.id.tv_user));
        ListView rows = (ListView) view(centre, R.id.lv_user);
        Class<?>[] screens = {MyCommentActivity.class, NewsCustomActivity.class, SettingsActivity.class,
                BrowsingHistoryActivity.class};
        // Rows are clicked in list order, and each must start the screen matching its place;
        // getNextStartedActivity removes the intent it returns, so every check sees only that
        // row's start.
        for (int i = 0; i < screens.length; i++) {
            rows.getChildAt(i).performClick();
            assertEquals(screens[i].getName(), shadowOf(centre).getNextStartedActivity().getComponent().getClassName());
        }

        click(centre, R.id.btn_quit);
        // Cancelling the confirm leaves the user logged in and the logged-in layout showing.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(View.VISIBLE, view(centre, R.id.rl_login).getVisibility());
        click(centre, R.id.btn_quit);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertNull(ProjectApplication.getUserData());
        assertEquals(View.VISIBLE, view(centre, R.id.ll_unlogin).getVisibility());
        assertFalse(commentSignedIn());
    }

    @Test
    public void findPasswordSendsANewOneOrIsRefused() throws Exception {
        register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "");
        Activity find = open(click(Robolectric.buildActivity(LoginActivity.class).setup().get(),
                R.id.tv_find_pass_word), FindPasswordActivity.class).get();
        type(find, R.id.et_user_name, name);
        type(find, R.id.et_email_address, "other@mail.example");
        // submit waited for a loading dialog, so this refusal came back from the server: the
        // address is well formed but is not the one registered.
        assertEquals("请求失败！用户名与邮箱不匹配", submit(find, R.id.btn_submit));
        type(find, R.id.et_email_address, name + "@mail.example");
        assertEquals("新密码已发送到你的邮箱，请注意查收！", submit(find, R.id.btn_submit));
        assertFalse(find.isFinishing());
        ProjectApplication.setUserData(null);
        // The old password is refused, showing the server replaced it, and a failed login leaves
        // nobody logged in.
        assertEquals("请求失败！用户名或密码错误", login(Robolectric.buildActivity(LoginActivity.class).setup().get(),
                name, "secret1"));
        assertNull(ProjectApplication.getUserData());
    }

    @Test
    public void serverRefusesATakenName() throws Exception {
        register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "");
        // Drops the login from the first registration so the second attempt starts logged out, as
        // a new user would.
        ProjectApplication.setUserData(null);
        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // fill uses the same name as the first registration, so only the name clash can fail it.
        fill(again, "");
        assertEquals("注册失败！用户名已被注册", submit(again, R.id.btn_register));
        assertFalse(again.isFinishing());
        assertNull(ProjectApplication.getUserData());
    }

    @Test
    public void userInfoIsSavedOnTheServerAndThePasswordChanged() throws Exception {
        register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "");
        UserInfoActivity info = open(click(Robolectric.buildActivity(UserActivity.class).setup().get(),
                R.id.btn_modify), UserInfoActivity.class).get();
        type(info, R.id.et_nickname, "Renamed");
        view(info, R.id.rbFemale).performClick();
        type(info, R.id.et_phonenum, "13900000000");
        type(info, R.id.et_email, "new@mail.example");
        assertEquals("修改个人信息成功！", submit(info, R.id.btn_right_text));
        // A successful save switches the right-hand button back to its edit label and shows the
        // saved values as text.
        assertEquals("编辑", text(info, R.id.btn_right_text));
        assertEquals("Renamed", text(info, R.id.tv_nickname));
        assertEquals("女", text(info, R.id.tv_sex));
        assertEquals("new@mail.example", text(info, R.id.tv_email));
        click(info, R.id.btn_right_text);
        assertEquals(View.VISIBLE, view(info, R.id.et_nickname).getVisibility());
        assertEquals("Renamed", text(info, R.id.et_nickname));

        click(info, R.id.btn_modify_password);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.et_pwd_new), "changed2");
        type(dialog.findViewById(R.id.et_pwd_repeat), "changed2");
        answer(DialogInterface.BUTTON_POSITIVE);
        // The change is sent from a dialog button rather than a view of the activity, so submit
        // cannot be used; the test waits for the success toast instead.
        Harness.waitFor("password answer", () -> "修改密码成功！".equals(ShadowToast.getTextOfLatestToast()));

        // With the local user cleared, the values checked below can only come from the server's
        // answer to this login.
        ProjectApplication.setUserData(null);
        assertEquals("欢迎回来，Renamed", login(Robolectric.buildActivity(LoginActivity.class).setup().get(),
                name, "changed2"));
        assertEquals(Integer.valueOf(0), ProjectApplication.getUserData().getSex());
        assertEquals("13900000000", ProjectApplication.getUserData().getPhonenum());
        assertEquals("new@mail.example", ProjectApplication.getUserData().getEmail());
    }

    @Test
    public void userInfoAndPasswordStayAsTheyWereWhenTheSaveFails() throws Exception {
        register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "Nick");
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The port is kept so the server can be brought back where it was.
        int port = Harness.server.port();
        // With the server stopped, both the info save and the password change must fail.
        Harness.server.stop();
        try {
            type(info, R.id.et_nickname, "Renamed");
            submit(info, R.id.btn_right_text);
            click(info, R.id.btn_modify_password);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            type(dialog.findViewById(R.id.et_pwd_new), "changed2");
            type(dialog.findViewById(R.id.et_pwd_repeat), "changed2");
            answer(DialogInterface.BUTTON_POSITIVE);
            // Waits until the latest dialog is no longer showing before the finally block restarts
            // the server.
            Harness.waitFor("password failure", () -> !ShadowDialog.getLatestDialog().isShowing());
        } finally {
            // Restarting in finally brings the server back for later tests even when a step above
            // throws.
            Harness.server = StationServer.start(port, new File("stubs/data"));
            Harness.startServer();
        }
        // Both values are those from registration, so the failed requests changed nothing locally.
        assertEquals("Nick", ProjectApplication.getUserData().getNickname());
        assertEquals("secret1", ProjectApplication.getUserData().getPassword());
    }

    @Test
    public void loginChecksItsFieldsBeforeAnyRequest() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Each refusal is checked right after the field it concerns changes, so the order of
        // messages fixes the order of the checks: an empty name is reported before an empty
        // password, and the name's length only once both are filled.
        refused(login, R.id.btn_login, "用户名不能为空");
        type(login, R.id.et_user_name, "short");
        refused(login, R.id.btn_login, "密码不能为空");
        type(login, R.id.et_pass_word, "secret1");
        refused(login, R.id.btn_login, "用户名至少需要6位");
        type(login, R.id.et_user_name, "name_longer_than_twenty");
        refused(login, R.id.btn_login, "用户名最多20位");
        type(login, R.id.et_user_name, "goodname");
        type(login, R.id.et_pass_word, "12345");
        refused(login, R.id.btn_login, "密码至少需要6位");
    }

    @Test
    public void registerChecksItsFieldsAndTheAgreementBeforeAnyRequest() throws Exception {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // fill makes every field valid; each step then breaks one field and restores it before the
        // next.
        fill(register, "");
        type(register, R.id.et_email, "");
        refused(register, R.id.btn_register, "电子邮箱不能为空");
        type(register, R.id.et_email, "not-an-email");
        refused(register, R.id.btn_register, "邮箱格式不正确");
        type(register, R.id.et_email, name + "@mail.example");
        type(register, R.id.et_repeat, "secret2");
        refused(register, R.id.btn_register, "两次输入的密码不一致");
        type(register, R.id.et_repeat, "secret1");
        type(register, R.id.et_user_name, "abc");
        refused(register, R.id.btn_register, "用户名至少需要6位");
        type(register, R.id.et_user_name, name);
        // fill already ticked the box, so this second click clears it.
        click(register, R.id.cbox_agree);
        refused(register, R.id.btn_register, "请同意协议内容之后再注册");
    }

    @Test
    public void findPasswordAndUserInfoCheckTheirFieldsBeforeAnyRequest() throws Exception {
        Activity find = Robolectric.buildActivity(FindPasswordActivity.class).setup().get();
        type(find, R.id.et_user_name, "goodname");
        refused(find, R.id.btn_submit, "电子邮箱不能为空");
        type(find, R.id.et_email_address, "a@mail");
        refused(find, R.id.btn_submit, "邮箱格式不正确");
        type(find, R.id.et_email_address, "a@mail.example");
        type(find, R.id.et_user_name, "abc");
        refused(find, R.id.btn_submit, "用户名至少需要6位");

        register(Robolectric.buildActivity(RegisterActivity.class).setup().get(), "");
        ShadowDialog.reset();
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        type(info, R.id.et_email, "broken");
        // This screen's message ends with a full-width exclamation mark, unlike the register and
        // find-password screens.
        refused(info, R.id.btn_right_text, "邮箱格式不正确！");
        click(info, R.id.btn_modify_password);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        type(dialog.findViewById(R.id.et_pwd_new), "12345");
        type(dialog.findViewById(R.id.et_pwd_repeat), "12345");
        answer(DialogInterface.BUTTON_POSITIVE);
        assertEquals("密码至少需要6位", ShadowToast.getTextOfLatestToast());
        // The password dialog is still the latest, so no loading dialog opened and nothing was
        // sent; the stored password is unchanged.
        assertEquals(dialog, ShadowDialog.getLatestDialog());
        assertEquals("secret1", ProjectApplication.getUserData().getPassword());
    }

    /** Registers this test's user through the screen; it is then logged in. */
    private void register(Activity register, String nickname) {
        fill(register, nickname);
        submit(register, R.id.btn_register);
        // A successful registration finishes the screen and logs in the new user name.
        assertTrue(register.isFinishing());
        assertEquals(name, ProjectApplication.getUserData().getUsername());
    }

    private void fill(Activity register, String nickname) {
        type(register, R.id.et_user_name, name);
        type(register, R.id.et_pass_word, "secret1");
        type(register, R.id.et_repeat, "secret1");
        type(register, R.id.et_nickname, nickname);
        type(register, R.id.et_email, name + "@mail.example");
        // The click toggles the box; it is assumed unchecked when the screen opens.
        click(register, R.id.cbox_agree);
    }

    private static String login(Activity login, String user, String password) {
        type(login, R.id.et_user_name, user);
        type(login, R.id.et_pass_word, password);
        return submit(login, R.id.btn_login);
    }

    /** Clicks the button that sends a request and waits for the loading dialog to close; the latest toast. */
    private static String submit(Activity activity, int button) {
        // Without this reset a dialog left from an earlier request would already count as closed
        // and end the wait before this request's loading dialog opened.
        ShadowDialog.reset();
        click(activity, button);
        Harness.waitFor("answer", () -> ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
        return ShadowToast.getTextOfLatestToast();
    }

    private static void refused(Activity activity, int button, String toast) {
        ShadowDialog.reset();
        click(activity, button);
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // No dialog means the screen stopped at its own checks before showing a loading dialog, so
        // no request went out.
        assertNull(ShadowDialog.getLatestDialog());
    }

    private static boolean commentSignedIn() {
        try {
            // The callbacks are empty; the answer comes only from whether the call itself throws a
            // CyanException, which the tests read as not signed in.
            CyanSdk.getInstance(RuntimeEnvironment.getApplication()).getUserInfo(
                    new CyanRequestListener<UserInfoResp>() {
                        public void onRequestSucceeded(UserInfoResp resp) {
                        }

                        public void onRequestFailed(CyanException e) {
                        }
                    });
            return true;
        } catch (CyanException e) {
            return false;
        }
    }

    private static void answer(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        Harness.waitFor("dialog", () -> true);
    }

    private static <T extends Activity> ActivityController<T> open(Activity from, Class<T> type) {
        // getNextStartedActivity takes a started intent off the shadow's queue; the activity is
        // built with that intent so its extras reach the new screen.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static Activity click(Activity activity, int id) {
        view(activity, id).performClick();
        return activity;
    }

    private static View view(Activity activity, int id) {
        return activity.findViewById(id);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        type(view(activity, id), text);
    }

    private static void type(View field, String text) {
        ((EditText) field).setText(text);
    }
}
