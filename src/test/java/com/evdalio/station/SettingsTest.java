/*
 * Robolectric tests that drive the settings, feedback, about and user agreement screens against
 * the in-process station server, reached through the proxy properties Harness sets. Each test
 * builds activities, clicks their views and checks toasts, dialogs, the activity started next and
 * text fetched from the server. Expected server texts are read from the same stubs/data folder the
 * server serves. Harness.waitFor runs the main looper until answers from other threads arrive. One
 * test points the HTTP proxy at a closed port and then calls Harness.startServer again, so later
 * tests reach the server.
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
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.evdalio.station.ui.AboutActivity;
import com.evdalio.station.ui.userui.FeedBackActivity;
import com.evdalio.station.ui.userui.RegisterActivity;
import com.evdalio.station.ui.userui.SettingsActivity;
import com.evdalio.station.ui.userui.UserAgreementActivity;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

/** Settings, feedback, about and the user agreement. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Before
    public void setUp() throws Exception {
        // The server is started once and kept, but the proxy properties are set on every call,
        // which undoes the changed port of the unreachable-server test.
        Harness.startServer();
    }

    @Test
    public void pushSwitchIsSavedAndStopsOrResumesPush() {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((CheckBox) settings.findViewById(R.id.cb_switch)).isChecked());
        settings.findViewById(R.id.rl_push_switch).performClick();
        assertEquals("推送服务已关闭", ShadowToast.getTextOfLatestToast());
        assertTrue(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));

        // A new activity is built so the checkbox shows the state that the click saved, not the
        // state of the old view.
        settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((CheckBox) settings.findViewById(R.id.cb_switch)).isChecked());
        settings.findViewById(R.id.rl_push_switch).performClick();
        assertEquals("推送服务已开启", ShadowToast.getTextOfLatestToast());
        assertFalse(JPushInterface.isPushStopped(RuntimeEnvironment.getApplication()));
        // A third instance shows that resuming push was saved too.
        assertFalse(((CheckBox) Robolectric.buildActivity(SettingsActivity.class).setup().get()
                .findViewById(R.id.cb_switch)).isChecked());
    }

    @Test
    public void settingsClearsTheCacheAfterConfirmChecksUpdateAndOpensFeedbackAndAbout() throws Exception {
        Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.rl_clear_buffer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs only what is due now, so no toast has appeared yet; the cleared-cache toast
        // comes only after the clock moves on by one second.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("缓存已清理", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.rl_update).performClick();
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.rl_feedback).performClick();
        // Harness.next starts the activity that the click asked for, so this checks which screen
        // the feedback row opens.
        assertEquals(FeedBackActivity.class, Harness.next(settings).getClass());
        settings.findViewById(R.id.rl_about).performClick();
        Activity about = Harness.next(settings);
        // The about text is loaded asynchronously, so the test waits for it rather than reading it
        // at once.
        Harness.waitFor("about text", () -> text(about, R.id.tvAbout).equals(data("about.txt")));
    }

    @Test
    public void feedbackNeedsContentThenIsSentAndCloses() throws Exception {
        Activity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals("请输入您要反馈的内容", ShadowToast.getTextOfLatestToast());
        // With empty content no progress dialog is shown, so nothing is sent.
        assertNull(ShadowDialog.getLatestDialog());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("画面有时卡顿");
        feedback.findViewById(R.id.btn_submit).performClick();
        // The dialog is open while the request runs; finishing the activity marks the answer as
        // handled.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Harness.waitFor("feedback answer", feedback::isFinishing);
        assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void agreementFromRegisterShowsTheServerText() throws Exception {
        Activity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        register.findViewById(R.id.tv_cnwest_agreement_tittle).performClick();
        Activity agreement = Harness.next(register);
        assertEquals(UserAgreementActivity.class, agreement.getClass());
        Harness.waitFor("agreement text", () -> text(agreement, R.id.tv_agreement).equals(data("agreement.txt")));
        // Once the text is shown, the loading view must be hidden again.
        assertEquals(View.GONE, agreement.findViewById(R.id.re_layout_loading).getVisibility());
    }

    @Test
    public void aboutAndAgreementOfferReloadWhenTheServerIsUnreachable() throws Exception {
        Activity about;
        Activity agreement;
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            // Port 0 picks a free port, and the socket is closed on leaving the try, so
            // connections to that port are refused.
            closed = socket.getLocalPort();
        }
        // Only the HTTP proxy port is changed, and that is enough to make both screens fail to
        // load.
        System.setProperty("http.proxyPort", String.valueOf(closed));
        try {
            about = Robolectric.buildActivity(AboutActivity.class).setup().get();
            agreement = Robolectric.buildActivity(UserAgreementActivity.class).setup().get();
            Harness.waitFor("reload views", () -> reload(about).getVisibility() == View.VISIBLE
                    && reload(agreement).getVisibility() == View.VISIBLE);
        } finally {
            // Restores the proxy in finally, so a timeout here does not leave the server
            // unreachable.
            Harness.startServer();
        }
        assertEquals(View.GONE, about.findViewById(R.id.re_layout_loading).getVisibility());
        // A failed load leaves the text empty and hides the spinner.
        assertEquals("", text(about, R.id.tvAbout));
        reload(about).performClick();
        reload(agreement).performClick();
        Harness.waitFor("texts after reload", () -> text(about, R.id.tvAbout).equals(data("about.txt"))
                && text(agreement, R.id.tv_agreement).equals(data("agreement.txt")));
        // A successful reload hides the reload view again.
        assertEquals(View.GONE, reload(about).getVisibility());
    }

    private static View reload(Activity activity) {
        return activity.findViewById(R.id.re_layout_reload);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String data(String name) {
        try {
            // The file is trimmed, so the text shown must match it without leading or trailing
            // whitespace; the IOException is wrapped so data can be used inside waitFor lambdas.
            return new String(Files.readAllBytes(new File("stubs/data", name).toPath()), StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
