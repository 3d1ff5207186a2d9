// Stand-in for the IM SDK's IRongCoreListener: the IM connection's states.
package io.rong.imlib;

public interface IRongCoreListener {
    interface ConnectionStatusListener {
        enum ConnectionStatus {
            NETWORK_UNAVAILABLE,
            CONNECTED
        }
    }
}
