/*
 * Answers every binder transaction the same way, whatever its code or flags: the reply gets the
 * first int read from the request, then DeviceUtils.getDeviceId(), and the call always reports
 * that it was handled.
 */
package com.brivivan.miao.openudid;

import android.os.Binder;
import android.os.Parcel;
import android.os.RemoteException;

import com.brivivan.miao.utils.DeviceUtils;

/**
 * 供其他应用查询本机标识：回写请求中的整数，再写入标识。
 */
public class UdidBinder extends Binder {
    public UdidBinder(OpenUDID_service service) {
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        reply.writeInt(data.readInt());
        reply.writeString(DeviceUtils.getDeviceId());
        return true;
    }
}
