/*
 * Copies PublishActivity's intent extras "type", "circleId", "circleName" and "from" into its
 * fields. The numeric fields pass their current value as the default, so a missing extra keeps the
 * field's initializer, such as entrySource staying 1.
 */
package com.selbevia.evan.publish.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class PublishActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    PublishActivity substitute = (PublishActivity)target;
    substitute.publishType = substitute.getIntent().getIntExtra("type", substitute.publishType);
    substitute.circleId = substitute.getIntent().getLongExtra("circleId", substitute.circleId);
    // No default here: circleName becomes null when the extra is absent.
    substitute.circleName = substitute.getIntent().getStringExtra("circleName");
    substitute.entrySource = substitute.getIntent().getIntExtra("from", substitute.entrySource);
  }
}
