/*
 * Fills AlbumDetailActivity's albumId from the intent extra named albumId and keeps the field's
 * current value when that extra is absent; it also looks up ARouter's SerializationService.
 */
package com.selbevia.biz.home.ui.album;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class AlbumDetailActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    AlbumDetailActivity substitute = (AlbumDetailActivity)target;
    substitute.albumId = substitute.getIntent().getLongExtra("albumId", substitute.albumId);
  }
}
