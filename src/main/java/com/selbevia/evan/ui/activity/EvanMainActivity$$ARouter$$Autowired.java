/*
 * ARouter injector for EvanMainActivity. It copies the pos Intent extra into tabPosition and keeps
 * the field's current value when the extra is absent.
 */
package com.selbevia.evan.ui.activity;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EvanMainActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EvanMainActivity substitute = (EvanMainActivity)target;
    substitute.tabPosition = substitute.getIntent().getIntExtra("pos", substitute.tabPosition);
  }
}
