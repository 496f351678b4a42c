/*
 * A single process-wide ServiceHub that forwards to a delegate installed later by setDelegate.
 * Until a delegate is set, post drops events and get returns null.
 */
package com.selbevia.midunovel.common.runtime;

/**
 * the proxy of ServiceHub, forwards to the delegate once one is set
 */
public class HubProxy implements ServiceHub {

    /**
     * The holder class is initialized on the first getInstance call, and the JVM makes that
     * creation happen once.
     */
    static class SingletonHolder{
        static HubProxy INSTANCE = new HubProxy();
    }

    public static HubProxy getInstance(){
        return SingletonHolder.INSTANCE;
    }

    private ServiceHub delegate;

    public void setDelegate(ServiceHub delegate) {
        this.delegate = delegate;
    }

    @Override
    public void post(Object event) {
        if(delegate != null){
            delegate.post(event);
        }
    }

    @Override
    public <T> T get(Class<? extends T> svClass) {
        return delegate != null ? delegate.get(svClass) : null;
    }
}
