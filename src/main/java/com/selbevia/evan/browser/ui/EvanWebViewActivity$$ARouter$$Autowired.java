/*
 * ARouter injector for EvanWebViewActivity: inject casts the target and copies the "url",
 * "webview_url" and "cpcNo" string extras of its intent into the matching public fields.
 */
package com.selbevia.evan.browser.ui;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class EvanWebViewActivity$$ARouter$$Autowired implements ISyringe {
  private SerializationService serializationService;

  @Override
  public void inject(Object target) {
    serializationService = ARouter.getInstance().navigation(SerializationService.class);
    EvanWebViewActivity substitute = (EvanWebViewActivity)target;
    // An extra that is absent leaves its field null.
    substitute.url = substitute.getIntent().getStringExtra("url");
    substitute.webview_url = substitute.getIntent().getStringExtra("webview_url");
    substitute.cpcNo = substitute.getIntent().getStringExtra("cpcNo");
  }
}
