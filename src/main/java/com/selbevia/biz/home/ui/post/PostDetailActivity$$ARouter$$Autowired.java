/*
 * Sets a PostDetailActivity's postId from the launching intent's "postId" long extra, keeping the
 * field's current value when the extra is missing, and looks up the router's SerializationService
 * into a field.
 */
package com.selbevia.biz.home.ui.post;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PostDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PostDetailActivity substitute = (PostDetailActivity)target;
    substitute.postId = substitute.getIntent().getLongExtra("postId", substitute.postId);
  }
}
