/*
 * Lists the reasons a TCP connection can end, starting from NONE.
 */
package com.brivivan.miao.net.tcp;

public enum CloseReason {
    NONE, REPEATED_LOGIN, KICKED_BY_SERVER, SIGN_ERROR, CLOSE_BY_USRE, UNKNOWN
}
