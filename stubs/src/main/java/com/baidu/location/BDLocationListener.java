// Stand-in for Baidu location (com.baidu.location), which is not served: what gets the reports.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
