// Stand-in for the comment service SDK: topics, comments, replies, attachments and accounts kept in a local database.
package com.sohu.cyan.android.sdk.api;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.sohu.cyan.android.sdk.entity.AccountInfo;
import com.sohu.cyan.android.sdk.entity.Attachment;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.entity.Passport;
import com.sohu.cyan.android.sdk.entity.ReplyRcvComment;
import com.sohu.cyan.android.sdk.entity.ReplySendComment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.AttachementResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;
import com.sohu.cyan.android.sdk.http.response.UserInfoResp;
import com.sohu.cyan.android.sdk.http.response.UserReplyResp;
import com.sohu.cyan.android.sdk.util.DatabaseHelper;
import com.sohu.cyan.android.sdk.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Supplier;

public class CyanSdk {
    private static CyanSdk cyanSdk;
    public static final Drawable ico22 = new ShapeDrawable(new OvalShape());

    static {
        ((ShapeDrawable) ico22).getPaint().setColor(0xffcccccc);
    }

    private static final String COMMENTS = "SELECT c._id, c.content, c.attach_url, c.create_time, a._id, a.nickname,"
            + " a.img_url, t.title, p.content, c.reply_id FROM comment c JOIN account a ON a._id = c.account_id"
            + " JOIN topic t ON t._id = c.topic_id LEFT JOIN comment p ON p._id = c.reply_id WHERE ";

    // The state lives in the database, outside the instance, so it outlives the app clearing cyanSdk.
    private static Context context;
    private static DatabaseHelper dbh;

    public static synchronized CyanSdk getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (app != CyanSdk.context) {
            if (dbh != null) {
                dbh.close();
            }
            CyanSdk.context = app;
            dbh = new DatabaseHelper(app);
            cyanSdk = null;
        }
        if (cyanSdk == null) {
            cyanSdk = new CyanSdk();
        }
        return cyanSdk;
    }

    /**
     * Only sourceId and title are used here; url, category, the sizes, orderBy and depth are
     * ignored and nothing goes over the network, whereas the real SDK sends this request to the
     * comment service.
     */
    public void loadTopic(String sourceId, String url, String title, String category, int pageSize, int subSize,
            String orderBy, int hotSize, int depth, CyanRequestListener<TopicLoadResp> listener) {
        if (!StringUtil.isNotBlank(sourceId)) {
            fail(listener, new CyanException(CyanException.INVALID, "话题标识为空"));
            return;
        }
        TopicLoadResp resp = new TopicLoadResp();
        resp.topic_id = queryLong("SELECT _id FROM topic WHERE source_id = ?", sourceId);
        if (resp.topic_id < 0) {
            ContentValues values = new ContentValues();
            values.put("source_id", sourceId);
            values.put("title", title);
            resp.topic_id = dbh.getWritableDatabase().insert("topic", null, values);
        }
        succeed(listener, resp);
    }

    /**
     * orderBy, depth and subSize are ignored, so this stub always returns comments newest first by
     * id, while the real SDK passes them on to the comment service.
     */
    public void getTopicComments(long topicId, int pageSize, int pageNo, String orderBy, int depth, int subSize,
            CyanRequestListener<TopicCommentsResp> listener) {
        String topic = String.valueOf(topicId);
        if (queryLong("SELECT _id FROM topic WHERE _id = ?", topic) < 0) {
            fail(listener, new CyanException(CyanException.NOT_FOUND, "话题不存在"));
            return;
        }
        TopicCommentsResp resp = new TopicCommentsResp();
        resp.cmt_sum = (int) queryLong("SELECT COUNT(*) FROM comment WHERE topic_id = ?", topic);
        resp.comments = page(Comment::new, "c.topic_id = ?", pageSize, pageNo, topic);
        succeed(listener, resp);
    }

    // A reply goes to the topic of the comment it answers.
    public void submitComment(long topicId, String content, long replyId, String attachUrl, int type, float score,
            String metadata, CyanRequestListener<SubmitResp> listener) throws CyanException {
        // type, score and metadata are ignored, and the comment is only written to the local
        // database instead of being submitted to the service as the real SDK does.
        long account = signedIn();
        if (!StringUtil.isNotBlank(content)) {
            fail(listener, new CyanException(CyanException.INVALID, "评论内容为空"));
            return;
        }
        long topic = replyId > 0 ? queryLong("SELECT topic_id FROM comment WHERE _id = ?", String.valueOf(replyId))
                : queryLong("SELECT _id FROM topic WHERE _id = ?", String.valueOf(topicId));
        if (topic < 0) {
            fail(listener, new CyanException(CyanException.NOT_FOUND, "话题或评论不存在"));
            return;
        }
        ContentValues values = new ContentValues();
        values.put("topic_id", topic);
        values.put("account_id", account);
        values.put("reply_id", replyId);
        values.put("content", content);
        values.put("attach_url", StringUtil.isNotBlank(attachUrl) ? attachUrl : null);
        values.put("create_time", System.currentTimeMillis());
        dbh.getWritableDatabase().insert("comment", null, values);
        succeed(listener, new SubmitResp());
    }

    /**
     * The file is only copied into the app's files directory and a file: URI is returned, whereas
     * the real SDK uploads it and returns the service's address.
     */
    public void attachUpload(File file, CyanRequestListener<AttachementResp> listener) throws CyanException {
        signedIn();
        File dir = new File(context.getFilesDir(), "cyan_attachments");
        dir.mkdirs();
        File kept = new File(dir, UUID.randomUUID() + "_" + file.getName());
        try (InputStream in = new FileInputStream(file); OutputStream out = new FileOutputStream(kept)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            fail(listener, new CyanException(CyanException.IO, e.toString()));
            return;
        }
        AttachementResp resp = new AttachementResp();
        resp.url = Uri.fromFile(kept).toString();
        succeed(listener, resp);
    }

    /**
     * The account is only stored locally; the real SDK registers it with the comment service.
     */
    public void setAccountInfo(AccountInfo info, final CallBack callBack) {
        Handler main = new Handler(Looper.getMainLooper());
        if (info == null || !StringUtil.isNotBlank(info.isv_refer_id)) {
            main.post(() -> callBack.error(new CyanException(CyanException.INVALID, "账号标识为空")));
            return;
        }
        SQLiteDatabase db = dbh.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("nickname", info.nickname);
        values.put("img_url", info.img_url);
        values.put("signed_in", 1);
        db.beginTransaction();
        try {
            signOut(db);
            if (db.update("account", values, "refer_id = ?", new String[]{info.isv_refer_id}) == 0) {
                values.put("refer_id", info.isv_refer_id);
                db.insert("account", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        main.post(() -> callBack.success());
    }

    public void logOut() throws CyanException {
        signedIn();
        signOut(dbh.getWritableDatabase());
    }

    public void getUserComments(int pageNo, int pageSize, CyanRequestListener<UserCommentResp> listener)
            throws CyanException {
        UserCommentResp resp = new UserCommentResp();
        resp.comments = page(ReplySendComment::new, "c.account_id = ?", pageSize, pageNo,
                String.valueOf(signedIn()));
        succeed(listener, resp);
    }

    public void getUserNewReply(int pageNo, int pageSize, CyanRequestListener<UserReplyResp> listener)
            throws CyanException {
        UserReplyResp resp = new UserReplyResp();
        resp.replies = page(ReplyRcvComment::new, "p.account_id = ? AND c.account_id <> p.account_id", pageSize,
                pageNo, String.valueOf(signedIn()));
        succeed(listener, resp);
    }

    public void getUserInfo(CyanRequestListener<UserInfoResp> listener) throws CyanException {
        UserInfoResp resp = new UserInfoResp();
        resp.user_id = signedIn();
        succeed(listener, resp);
    }

    /**
     * Only a toast is shown and no third-party sign-in is started, unlike the real SDK.
     */
    public void startAuthorize(int platform, Activity activity) {
        Toast.makeText(activity, "第三方登录暂不可用", Toast.LENGTH_SHORT).show();
    }

    private long signedIn() throws CyanException {
        long account = queryLong("SELECT _id FROM account WHERE signed_in = ?", "1");
        if (account < 0) {
            throw new CyanException(CyanException.NOT_SIGNED_IN, "请先登录");
        }
        return account;
    }

    private static void signOut(SQLiteDatabase db) {
        ContentValues values = new ContentValues();
        values.put("signed_in", 0);
        db.update("account", values, null, null);
    }

    private long queryLong(String sql, String... args) {
        try (Cursor c = dbh.getReadableDatabase().rawQuery(sql, args)) {
            return c.moveToFirst() ? c.getLong(0) : -1;
        }
    }

    // Newest first; pages count from 1.
    private <T extends Comment> List<T> page(Supplier<T> type, String where, int pageSize, int pageNo,
            String... args) {
        String[] all = Arrays.copyOf(args, args.length + 2);
        all[args.length] = String.valueOf(pageSize);
        all[args.length + 1] = String.valueOf(Math.max(pageNo - 1, 0) * pageSize);
        List<T> list = new ArrayList<>();
        try (Cursor c = dbh.getReadableDatabase().rawQuery(COMMENTS + where + " ORDER BY c._id DESC LIMIT ? OFFSET ?", all)) {
            while (c.moveToNext()) {
                T comment = type.get();
                comment.comment_id = c.getLong(0);
                comment.reply_id = c.getLong(9);
                comment.content = c.getString(1);
                comment.attachments = new ArrayList<>();
                if (!c.isNull(2)) {
                    Attachment attachment = new Attachment();
                    attachment.url = c.getString(2);
                    comment.attachments.add(attachment);
                }
                comment.create_time = c.getLong(3);
                comment.passport = new Passport();
                comment.passport.user_id = c.getLong(4);
                comment.passport.nickname = c.getString(5);
                comment.passport.img_url = c.getString(6);
                if (comment instanceof ReplySendComment) {
                    ((ReplySendComment) comment).topic_title = c.getString(7);
                }
                if (comment instanceof ReplyRcvComment) {
                    ((ReplyRcvComment) comment).replied_content = c.getString(8);
                }
                list.add(comment);
            }
        }
        return list;
    }

    private static <T> void succeed(final CyanRequestListener<T> listener, final T resp) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onRequestSucceeded(resp));
    }

    private static void fail(final CyanRequestListener<?> listener, final CyanException e) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onRequestFailed(e));
    }
}
