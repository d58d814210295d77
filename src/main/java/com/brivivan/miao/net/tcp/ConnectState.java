/*
 * Lists the lifecycle states of the TCP socket, from not connected to closed.
 */
package com.brivivan.miao.net.tcp;

public enum ConnectState {
    NOCONNECT, CONNECTING, CONNECTED, CLOSED
}
