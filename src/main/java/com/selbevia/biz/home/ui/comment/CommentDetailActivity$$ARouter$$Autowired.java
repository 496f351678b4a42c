/*
 * Copies the intent extras named after CommentDetailActivity's fields into those fields when the
 * activity is injected.
 */
package com.selbevia.biz.home.ui.comment;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.evan.bean.comment.CommentItemBean;

public class CommentDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    CommentDetailActivity substitute = (CommentDetailActivity)target;
    // An absent parcelable or string extra sets the field to null.
    substitute.commentItemBean = (CommentItemBean) substitute.getIntent().getParcelableExtra("commentItemBean");
    substitute.postUserId = substitute.getIntent().getStringExtra("postUserId");
    // Long extras fall back to the field's current value, so an absent comment_id or postId leaves
    // it unchanged.
    substitute.comment_id = substitute.getIntent().getLongExtra("comment_id", substitute.comment_id);
    substitute.postId = substitute.getIntent().getLongExtra("postId", substitute.postId);
  }
}
