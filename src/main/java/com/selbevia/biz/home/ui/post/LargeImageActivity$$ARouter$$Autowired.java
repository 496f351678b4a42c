/*
 * Copies the launching intent's "imgUrl" string extra into a LargeImageActivity's imageUrl field,
 * which becomes null when the extra is absent, and looks up the router's SerializationService into
 * a field.
 */
package com.selbevia.biz.home.ui.post;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class LargeImageActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    LargeImageActivity substitute = (LargeImageActivity)target;
    substitute.imageUrl = substitute.getIntent().getStringExtra("imgUrl");
  }
}
