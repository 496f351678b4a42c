/*
 * Marker interface with no methods, carrying only the QKServiceInterfaceDeclare annotation.
 */
package com.cydarex.media.player.download;

import com.norvarel.framework.core.service.QKServiceInterfaceDeclare;

@QKServiceInterfaceDeclare
public interface HttpDnsServiceDeclare {

}
