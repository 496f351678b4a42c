/*
 * Copies the long user_id extra from the target activity's launching intent into its userId field,
 * and keeps the field's current value when the extra is absent. It also looks up the router's
 * serialization service.
 */
package com.selbevia.biz.other;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class UserCenterActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;
  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    UserCenterActivity substitute = (UserCenterActivity)target;
    substitute.userId = substitute.getIntent().getLongExtra("user_id", substitute.userId);
  }
}
