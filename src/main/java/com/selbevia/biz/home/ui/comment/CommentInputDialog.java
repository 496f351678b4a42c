/*
 * Shows a bottom-anchored, full-screen dialog where the user types a comment or a reply, and posts
 * it. newInstance puts the hint and ids into arguments, onCreate reads them back, and
 * onCreateDialog inflates the layout and wires its views. Each text change re-runs
 * updateSendState, which redraws the character counter and the send button. Tapping send reports
 * an event, checks the trimmed text and calls CommentRequests.addComment. On success it hands the
 * created comment to the registered listener and closes, hiding the keyboard first.
 */
package com.selbevia.biz.home.ui.comment;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.norvarel.framework.core.utils.KeyboardUtils;
import com.selbevia.biz.home.R;
import com.selbevia.biz.home.bean.AddCommentBean;
import com.selbevia.evan.bean.comment.CommentItemBean;
import com.selbevia.midunovel.common.observer.ApiObserver;
import com.selbevia.midunovel.common.framework.service.ServiceManager;
import com.selbevia.midunovel.common.ui.dialog.BaseDialogFragment;
import com.selbevia.midunovel.common.utils.DialogUtils;
import com.selbevia.midunovel.framework.ui.widget.JFTextView;
import com.selbevia.service.report.ReportService;

import java.util.HashMap;
import java.util.Map;

public class CommentInputDialog extends BaseDialogFragment {

    /**
     * Values copied from the arguments bundle in readArguments; bizId, parentId and replyMid are
     * passed unchanged to CommentRequests.addComment.
     */
    private String hint;
    private long bizId;
    private long parentId;
    private long replyMid;
    private EditText inputEdit;
    private TextView numText;
    private JFTextView sendView;

    /**
     * Arguments go into a Bundle rather than fields, so the values are rebuilt from it by
     * readArguments whenever onCreate runs.
     */
    public static CommentInputDialog newInstance(String hint, long bizId, long parentId, long replyMid) {
        Bundle bundle = new Bundle();
        bundle.putString("inputHint", hint);
        bundle.putLong("bizId", bizId);
        bundle.putLong("parentId", parentId);
        bundle.putLong("replyMid", replyMid);
        CommentInputDialog dialog = new CommentInputDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reading here means the fields are set before onCreateDialog uses the hint; it relies on
        // arguments having been set, as newInstance does.
        readArguments();
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        hint = bundle.getString("inputHint");
        bizId = bundle.getLong("bizId");
        parentId = bundle.getLong("parentId");
        replyMid = bundle.getLong("replyMid");
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        //创建弹框
        View contentView = View.inflate(getContext(), R.layout.dialog_comment_input, null);
        // The view is inflated by hand and handed to DialogUtils, so onContentViewCreated is
        // called explicitly below instead of by a view lifecycle.
        Dialog dialog = DialogUtils.createDialog(hostActivity, contentView, true, false, R.style.NiceDialog);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 去掉window背景，即除去dialog周边的一圈消失
        dialog.getWindow().getDecorView().setPadding(0, 0, 0, 0);// 去掉dialog内部的padding
        dialog.getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT); // 去掉背景
        // The window fills the screen, so the transparent area around the input box belongs to the
        // dialog and can catch the outside tap wired to dialog_bg.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        //软键盘
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        // Must run after inflation so the fields used by updateSendState and dismiss are bound
        // before any text event or tap.
        onContentViewCreated(contentView);
        return dialog;
    }


    @Override
    protected void onContentViewCreated(View view) {
        inputEdit = view.findViewById(R.id.et_input);
        numText = view.findViewById(R.id.tv_text_num);
        inputEdit.setHint(hint);
        inputEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The counter uses the trimmed text, so "  ab " shows 2/200 and whitespace-only
                // input shows the empty state.
                updateSendState(inputEdit.getContext(), s.toString().trim());
            }
        });
        view.findViewById(R.id.dialog_bg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        sendView = view.findViewById(R.id.tv_send);
        // Draws the empty state once at start, before the user types; sendView must be assigned
        // before this call.
        updateSendState(sendView.getContext(), "");
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitComment();
            }
        });
    }


    /**
     * Only restyles the views; the send button stays clickable when empty, and submitComment does
     * its own check. At 200 or more characters the counter switches to its warning color, e.g. 201
     * characters shows "201/200".
     */
    private void updateSendState(Context context, String content) {
        if (TextUtils.isEmpty(content)) {
            sendView.setTextColor(Color.parseColor("#80FFFFFF"));
            sendView.setGradientColors(Color.parseColor("#4CFF785D"), Color.parseColor("#4CFF5D8E"));
            numText.setText("0/200");
            numText.setTextColor(Color.parseColor("#FF999593"));
        } else {
            if (content.length() >= 200) {
                numText.setTextColor(Color.parseColor("#FFFF785D"));
            } else {
                numText.setTextColor(Color.parseColor("#FF999593"));
            }
            numText.setText(content.length() + "/200");
            sendView.setTextColor(Color.parseColor("#FFFFFFFF"));
            sendView.setGradientColors(Color.parseColor("#FFFF785D"), Color.parseColor("#FFFF5D8E"));
        }
    }

    @Override
    public void dismiss() {
        // Hides the keyboard through the input view before the dialog is torn down; both the
        // background tap and a successful send end here.
        KeyboardUtils.hideSoftInput(inputEdit);
        super.dismiss();
    }

    /**
     * Reports event "1013" with the biz id on every tap, before the text is checked, so empty or
     * over-long taps are reported too.
     */
    private void submitComment() {
        Map<String, Object> map = new HashMap<>();
        map.put("id", bizId);
        ServiceManager.getInstance().getService(ReportService.class).report("1013", map);
        String content = inputEdit.getText().toString().trim();
        // Empty trimmed text returns silently; more than 200 characters shows the limit toast;
        // exactly 200 is sent.
        if (!TextUtils.isEmpty(content)) {
            if (content.length() > 200) {
                toast().showToast("字数超过200字限制啦");
            } else {
                CommentRequests.addComment(this, content, bizId, parentId, replyMid)
                        .subscribe(new ApiObserver<AddCommentBean>(this) {
                            @Override
                            protected void onSuccess(AddCommentBean bean) {
                                CommentInputDialog.this.toast().showToast("评论成功");
                                // The listener is optional and may be set after show(), as
                                // CommentFragment does, because it is only read once the request
                                // succeeds.
                                if (listener != null) {
                                    listener.onCommentAdded(bean.getComment());
                                }
                                CommentInputDialog.this.dismiss();
                            }

                            @Override
                            protected boolean onFailure(Throwable e) {
                                return false;
                            }
                        });
            }
        }
    }

    public void setListener(OnCommentAddedListener listener) {
        this.listener = listener;
    }

    /**
     * Set through setListener and called once per successful post with the comment from the
     * response.
     */
    OnCommentAddedListener listener;

    public interface OnCommentAddedListener {
        void onCommentAdded(CommentItemBean comment);
    }
}
