package com.selbevia.midunovel.common.framework.page;

import com.selbevia.midunovel.common.framework.visible.ExposureListener;

import java.util.Map;

/**
 * A page that its list cells report exposure under, with the params that go with the page.
 */
public interface PageInfoProvider extends ExposureListener {

    Map<String, Object> getPageParams();
}
