/*
 * Copies the route's intent extras into a VideoDetailActivity: the serializable "feedBean" extra
 * becomes feedItem and the long "postId" extra becomes postId.
 */
package com.selbevia.biz.home.ui.video;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.evan.bean.FeedItemBean;

public class VideoDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    VideoDetailActivity substitute = (VideoDetailActivity)target;
    substitute.feedItem = (FeedItemBean) substitute.getIntent().getSerializableExtra("feedBean");
    // The field's current value serves as the default, so a missing postId extra leaves the field
    // unchanged.
    substitute.postId = substitute.getIntent().getLongExtra("postId", substitute.postId);
  }
}
