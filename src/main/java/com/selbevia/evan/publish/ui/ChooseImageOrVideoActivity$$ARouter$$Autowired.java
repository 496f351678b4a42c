/*
 * Copies intent extras into a ChooseImageOrVideoActivity's autowired fields: "type" goes into
 * mediaType, and "sizeLimit" and "enableGif" into the fields of the same names. Each field's
 * current value serves as the default, so a missing extra keeps whatever the field already held.
 */
package com.selbevia.evan.publish.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class ChooseImageOrVideoActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    ChooseImageOrVideoActivity substitute = (ChooseImageOrVideoActivity)target;
    substitute.mediaType = substitute.getIntent().getIntExtra("type", substitute.mediaType);

    substitute.sizeLimit = substitute.getIntent().getIntExtra("sizeLimit", substitute.sizeLimit);

    substitute.enableGif = substitute.getIntent().getBooleanExtra("enableGif", substitute.enableGif);

  }
}
