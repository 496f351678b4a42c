/*
 * Copies the int Intent extra "id" into TagDetailActivity.tagId and keeps the field's current
 * value when the extra is absent.
 */
package com.selbevia.biz.home.ui.tag;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class TagDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    // The target must be a TagDetailActivity, or the cast throws ClassCastException.
    TagDetailActivity substitute = (TagDetailActivity) target;
    substitute.tagId = substitute.getIntent().getIntExtra("id", substitute.tagId);
  }
}
