/*
 * Fills CircleDetailActivity.circleId from the intent's int extra "id" on injection, keeping the
 * field's current value, 1 unless restored, when the extra is absent; it also fetches the
 * SerializationService.
 */
package com.selbevia.biz.home.ui.circle;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;

public class CircleDetailActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        CircleDetailActivity substitute = (CircleDetailActivity) target;
        substitute.circleId = substitute.getIntent().getIntExtra("id", substitute.circleId);

    }
}
