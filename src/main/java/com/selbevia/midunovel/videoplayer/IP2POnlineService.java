package com.selbevia.midunovel.videoplayer;

/**
 * Service, looked up through the ServiceLocator, that knows where the installed P2P player
 * library lies. QkVideoPlayer asks it when accurate seek is on.
 */
public interface IP2POnlineService {

    /**
     * Path of the P2P library file, or empty when none is installed.
     */
    String getP2pPath();
}
