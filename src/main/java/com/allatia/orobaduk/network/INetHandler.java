/*
 * Callbacks for connection open and close, forced close, per-kind UI updates and raw packet data.
 */
package com.allatia.orobaduk.network;

public interface INetHandler {
    void net_onOpen(int netID);
    void net_onClose();
    void net_onCloseForcibly();
    void net_handleUI(int nPktKind);
    void net_handleData(byte[] pData);
}
