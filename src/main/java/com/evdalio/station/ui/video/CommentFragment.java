/*
 * Shows and posts comments for the hosting activity's topic through the Cyan SDK. The host must
 * implement GetTopicData. loadTopic trades its id and title for the SDK's numeric topicId, which
 * every comment request and post then uses, and requestList repeats that trade until topicId is
 * set. Comments load ten per page into the adapter, where page 1 replaces the list and later pages
 * are appended. A reply tap stores replyId, and a camera photo is resized, uploaded and kept as
 * attachUrl. Both are sent with the next post and cleared once it succeeds.
 */
package com.evdalio.station.ui.video;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sohu.cyan.android.sdk.api.CyanSdk;
import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.AttachementResp;
import com.sohu.cyan.android.sdk.http.response.SubmitResp;
import com.sohu.cyan.android.sdk.http.response.TopicCommentsResp;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.evdalio.common.adapter.OnCustomListener;
import com.evdalio.common.bitmap.ImageLoaderFactory;
import com.evdalio.common.template.BaseListFragment;
import com.evdalio.common.util.ImageUtil;
import com.evdalio.common.util.IntentUtil;
import com.evdalio.common.util.LogUtil;
import com.evdalio.common.util.ToastUtil;
import com.evdalio.station.ProjectApplication;
import com.evdalio.station.R;
import com.evdalio.station.adapter.CommentAdapter;
import com.evdalio.station.ui.userui.LoginActivity;
import com.evdalio.station.widget.LoadingDialog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CommentFragment extends BaseListFragment implements View.OnClickListener, OnCustomListener {
    private CyanSdk instance;
    /**
     * Stays -1 until loadTopic succeeds; requestList treats any value of 0 or less as not loaded
     * yet.
     */
    private long topicId = -1;
    /**
     * Set to a comment's id by a reply tap and reset to 0 after each successful post.
     */
    private long replyId = 0;
    private TextView tv_count, tv_upload;
    private ImageView iv_upload_pic;
    private EditText et_comment;
    private RelativeLayout rl_send;

    /**
     * Null until an upload succeeds, then the uploaded image's URL; set to "" after a successful
     * post.
     */
    private String attachUrl;

    private static final int TAKE_PHOTO = 112;
    /**
     * One fixed file in the external storage root. The camera writes to it, the resize step is
     * given it, and it is deleted after a successful upload.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/temp.jpg";

    public CommentFragment() {
        super(R.layout.frg_comment, false);
    }

    @Override
    public void initUploadView(Bundle savedInstanceState) {
        // Every SDK request below goes through this instance; onDestroy sets it to null.
        instance = CyanSdk.getInstance(getActivity());
        // Starts with an empty list, which getComments fills page by page.
        adapter = new CommentAdapter(new ArrayList<>(), getActivity());
        lv.setAdapter(adapter);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.frg_comment_lv_header, null);
        lv.addHeaderView(view);
        tv_count = (TextView) rootView.findViewById(R.id.tv_count);
        tv_upload = (TextView) rootView.findViewById(R.id.tv_upload);
        tv_upload.setOnClickListener(this);
        rl_send = (RelativeLayout) rootView.findViewById(R.id.rl_send);
        iv_upload_pic = (ImageView) rootView.findViewById(R.id.iv_upload_pic);
        iv_upload_pic.setOnClickListener(this);
        et_comment = (EditText) rootView.findViewById(R.id.et_comment);
        // Gaining focus opens the three-line editor and send bar only for a signed-in user;
        // without user data it opens the login screen and drops focus. Losing focus collapses the
        // editor back to one line.
        et_comment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    if (ProjectApplication.getUserData() == null) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        IntentUtil.startIntent(getActivity(), intent);
                        et_comment.clearFocus();
                    } else {
                        rl_send.setVisibility(View.VISIBLE);
                        et_comment.setSingleLine(false);
                        et_comment.setLines(3);
                    }
                } else {
                    rl_send.setVisibility(View.GONE);
                    et_comment.setLines(1);
                    et_comment.setSingleLine(true);
                }
            }
        });
        adapter.setListener(this);
        // Starts the first load: first the topic, then page pageIndex of its comments.
        loadTopic();
    }

    //文章topic接入获取评论数
    private void loadTopic() {
        // Throws ClassCastException if the host does not implement GetTopicData. The host's topic
        // id is passed for both of the first two arguments.
        GetTopicData data = (GetTopicData) getActivity();
        instance.loadTopic(data.getTopicID(), data.getTopicID(), data.getTopicTitle(), null, 0, 0, null, 0, 0, new CyanRequestListener<TopicLoadResp>() {
            @Override
            public void onRequestSucceeded(TopicLoadResp topicLoadResp) {
                // Stores the SDK topic id so that requestList, getComments and publishComment can
                // use it, then fetches the current page.
                topicId = topicLoadResp.topic_id;
                getComments();
            }

            @Override
            public void onRequestFailed(CyanException e) {
                // Passes whether page 1 was being loaded, since loading stopped without a result.
                close(pageIndex == 1);
                ToastUtil.showToast("请求失败");
                LogUtil.d(e.error_msg);
                LogUtil.d(String.valueOf(e.error_code));
                e.printStackTrace();
            }
        });
    }

    //请求评论列表
    private void getComments() {
        // A topic or post answered after the screen was left finds the SDK released in onDestroy.
        if (instance == null) {
            return;
        }
        // Asks for page pageIndex with 10 comments per page.
        instance.getTopicComments(topicId, 10, pageIndex, "floor", 1, 10, new CyanRequestListener<TopicCommentsResp>() {
            @Override
            public void onRequestSucceeded(TopicCommentsResp topicCommentsResp) {
                boolean isRefresh = pageIndex == 1;
                close(isRefresh);
                tv_count.setText(topicCommentsResp.cmt_sum + "");
                // cmt_sum is the topic's full comment count; it is both shown in tv_count and
                // given to the base list as totalNum.
                totalNum = topicCommentsResp.cmt_sum;
                List<Comment> datas = topicCommentsResp.comments;
                if (!datas.isEmpty()) {
                    if (isRefresh) {
                        adapter.getData().clear();
                    }
                    adapter.getData().addAll(datas);
                    adapter.notifyDataSetChanged();
                } else {
                    // An empty later page moves pageIndex back. For example, if page 3 comes back
                    // empty, pageIndex returns to 2, the last page that actually holds items.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                }
            }

            @Override
            public void onRequestFailed(CyanException e) {
                boolean isRefresh = pageIndex == 1;
                close(isRefresh);
                // A failed later page moves pageIndex back by one in the same way, while a failed
                // page 1 keeps pageIndex at 1 and leaves the list as it was.
                if (!isRefresh) {
                    pageIndex--;
                }
                e.printStackTrace();
                ToastUtil.showToast("请求失败");
                LogUtil.d(e.error_msg);
                LogUtil.d(String.valueOf(e.error_code));
            }
        });
    }

    //显示登录框
    private void showLoginDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        String[] items = {"微博登陆", "QQ登陆", "搜狐登陆"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    instance.startAuthorize(2, getActivity());

                } else if (which == 1) {
                    instance.startAuthorize(3, getActivity());
                } else {
                    instance.startAuthorize(11, getActivity());
                }
            }
        });
        builder.setCancelable(true);

        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected void requestList(boolean isfirst) {
        // topic not loaded yet
        if (topicId <= 0) {
            loadTopic();
        } else {
            getComments();
        }
    }

    @Override
    protected void callSuccess(JSONObject response) {

    }

    @Override
    protected void callFail(IOException e) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_upload:
                // Clearing focus collapses the editor and hides the send bar through the focus
                // listener before the post is sent.
                et_comment.clearFocus();
                try {
                    publishComment();
                } catch (CyanException e) {
                    e.printStackTrace();
                }
                break;
            case R.id.iv_upload_pic:
                //1、启动系统相机
                Intent intent = new Intent();
                intent.setAction("android.media.action.IMAGE_CAPTURE");
                intent.addCategory(Intent.CATEGORY_DEFAULT);

                // Removes any earlier photo so that the file at path after the camera returns is
                // the new one.
                File file = new File(path);
                if (file.exists()) {
                    file.delete();
                }

                //2、获取保存照片的URI
                Uri uri = Uri.fromFile(file);
                // Asks the camera to write the full image to path instead of returning a thumbnail
                // in the result.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);

                //3、开启intent
                startActivityForResult(intent, TAKE_PHOTO);
                break;
        }
    }

    public void publishComment() throws CyanException {
        String content = et_comment.getText().toString();
        // Sends the current text with the stored replyId and attachUrl to topicId.
        instance.submitComment(topicId, content, replyId, attachUrl, 42, 0.0F, "metadata", new CyanRequestListener<SubmitResp>() {
            @Override
            public void onRequestSucceeded(SubmitResp submitResp) {
                ToastUtil.showToast("评论成功");
                et_comment.setText("");
                attachUrl = "";
                // Resets to page 1 so that the reload replaces the list and the count, which shows
                // the new comment.
                pageIndex = 1;
                getComments();
                replyId = 0;
            }

            @Override
            public void onRequestFailed(CyanException e) {
                ToastUtil.showToast("评论失败");
                LogUtil.d(e.error_msg);
                LogUtil.d(String.valueOf(e.error_code));
            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed camera result is ignored, so nothing is uploaded.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                    try {
                        uploadMessage();
                    } catch (CyanException e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resize and save run off the main thread. The Cyan upload is then posted back to the main
     * looper, and the dialog closes on either upload result, or when saving or the upload call
     * fails.
     */
    private void uploadMessage() throws CyanException {
        final LoadingDialog dialog = new LoadingDialog(getActivity());
        dialog.setText("上传图片");
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        dialog.show();
        new Thread() {
            @Override
            public void run() {
                super.run();
                // resizeBitmap reads the camera file at path with the values 320 and 640, and
                // saveStickerBitmap is given the same path for the resized image.
                Bitmap bm = ImageUtil.resizeBitmap(path, 320, 640);
                try {
                    final File file = ImageUtil.saveStickerBitmap(bm, path);
                    // The upload call and its callbacks touch views and the dialog, so they are
                    // moved back to the main thread.
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The screen may have been left while the photo was resized.
                            if (getActivity() == null) {
                                return;
                            }
                            try {
                                instance.attachUpload(file, new CyanRequestListener<AttachementResp>() {
                                    @Override
                                    public void onRequestSucceeded(AttachementResp attachementResp) {
                                        // Keeps the URL for the next post and shows the uploaded
                                        // image in the picture button as a preview; the local file
                                        // is deleted only after this success.
                                        attachUrl = attachementResp.url;
                                        ImageLoaderFactory.getImageLoader().displayImage(attachUrl, iv_upload_pic);
                                        dialog.cancel();
                                        file.delete();
                                    }

                                    @Override
                                    public void onRequestFailed(CyanException e) {
                                        LogUtil.d(e.error_msg);
                                        dialog.cancel();
                                    }
                                });
                            } catch (CyanException e) {
                                e.printStackTrace();
                                dialog.cancel();
                            }
                        }
                    });


                } catch (IOException e) {
                    e.printStackTrace();
                    dialog.cancel();
                }
            }
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Uses reflection to set the SDK object's "cyanSdk" field to null, then drops this
            // fragment's reference, which the getComments guard checks. If the field lookup or the
            // write throws, instance stays set.
            Field field = instance.getClass().getDeclaredField("cyanSdk");
            field.setAccessible(true);
            field.set(instance, null);
            instance = null;
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCustomerListener(View v, int position) {
        switch (v.getId()) {
            case R.id.tv_reply:
                // Records which comment the next post replies to. Focusing the editor runs the
                // same login check and expansion as a tap, and the keyboard is toggled open.
                Comment comment = (Comment) adapter.getItem(position);
                et_comment.requestFocus();
                ((InputMethodManager) getContext().getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                replyId = comment.comment_id;
                break;
        }
    }
}
