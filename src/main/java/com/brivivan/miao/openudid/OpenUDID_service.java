/*
 * Bound service whose binder is a UdidBinder created with this service.
 */
package com.brivivan.miao.openudid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class OpenUDID_service extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return new UdidBinder(this);
	}

}
