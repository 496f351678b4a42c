package com.norvarel.bridge.base.apimodel;

/**
 * Base of the classes whose methods pages call through the bridge. Each WebView makes its own
 * instance of every registered class and gives it its HybridContext.
 */
public abstract class AbstractApiHandler {
    private HybridContext hybridContext;

    public void setHybridContext(HybridContext hybridContext) {
        this.hybridContext = hybridContext;
    }

    public HybridContext getHybridContext() {
        return hybridContext;
    }
}
