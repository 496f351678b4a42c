/*
 * Injects the launch extra into PreviewTextActivity by reading the serializable Intent extra keyed
 * "preTextBean" into its preTextBean field. The field is read straight from getSerializableExtra,
 * so the SerializationService fetched first plays no part in it.
 */
package com.selbevia.biz.home.ui.post;

import com.alibaba.android.arouter.facade.service.SerializationService;
import com.alibaba.android.arouter.facade.template.ISyringe;
import com.alibaba.android.arouter.launcher.ARouter;
import com.selbevia.evan.bean.textpre.PreTextBean;

public class PreviewTextActivity$$ARouter$$Autowired implements ISyringe {
    private SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = ARouter.getInstance().navigation(SerializationService.class);
        PreviewTextActivity substitute = (PreviewTextActivity)target;
        substitute.preTextBean = (PreTextBean)substitute.getIntent().getSerializableExtra("preTextBean");
    }
}
