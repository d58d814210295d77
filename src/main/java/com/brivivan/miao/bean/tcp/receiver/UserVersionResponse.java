/*
 * Handles a pushed notice of the local user's profile version. The command JSON is parsed into a
 * fresh instance to read uver, which is compared with the version stored for the uid in
 * preferences. When they differ or nothing is stored, the user's own profile is fetched over HTTP.
 * A successful fetch saves the profile and its on/off flags and updates match task states from the
 * birthday, flag bits and photo count; a failed one is reported with a toast.
 */
package com.brivivan.miao.bean.tcp.receiver;

import com.brivivan.miao.MiaoApplication;
import com.brivivan.miao.db.AppPreferences;
import com.brivivan.miao.bean.common.UserInformation;
import com.brivivan.miao.bean.http.receiver.HttpBaseResponse;
import com.brivivan.miao.bean.http.receiver.MyUserInfoResponse;import com.brivivan.miao.bean.http.receiver.MyUserInfoResponse;
import com.brivivan.miao.model.MatchModelManager;
import com.brivivan.miao.net.http.JSONHttpResponseHandler;
import com.brivivan.miao.net.http.HttpClient;
import com.brivivan.miao.observer.ObserverCenter;
import com.brivivan.miao.observer.ObserverFilter;
import com.brivivan.miao.utils.PrefsManager;
import com.brivivan.miao.utils.ViewUtils;
import com.brivivan.miao.utils.ApiUrls;
import com.loopj.android.http.RequestParams;

public class UserVersionResponse extends CMDBean {

    private static final long serialVersionUID = 1L;

    /**
     * Read only on the instance Gson builds in run, not on this object.
     */
    private int uver;

    public UserVersionResponse() {

    }

    @Override
    public void run() {
        UserVersionResponse userVersionResponse = null;
        try {
            // Parsing into a new object leaves this command's own fields untouched; any parse
            // error is logged and ends handling.
            userVersionResponse = gson.fromJson(cmdInfoJsonObject.toString(),
                    UserVersionResponse.class);
        } catch (Exception e) {
            log.print("ERROR: " + e.toString());
            return;
        }
        String myUid = PrefsManager.getInstance().getString("KEY_UID");
        UserInformation myInfo = AppPreferences.getInstance()
                .getUserInformation(myUid);
        // A missing local profile counts as outdated and also triggers the fetch.
        if (myInfo == null || userVersionResponse.uver != myInfo.getVersion()) {
            RequestParams params = new RequestParams();
            HttpClient.request(tcp_socket.getContext(),
                    ApiUrls.MY_USER_INFO, params,
                    new JSONHttpResponseHandler(MyUserInfoResponse.class) {

                        @Override
                        public void onSuccess(
                                HttpBaseResponse httpBaseResponse) {
                            super.onSuccess(httpBaseResponse);
                            MyUserInfoResponse response = (MyUserInfoResponse) httpBaseResponse;
                            // Only a non-null response with ret 1 is applied; anything else
                            // returns without saving.
                            if (response == null || response.getRet() != 1) {
                                return;
                            }
                            MyUserInfoResponse.Data data = response.getData();
                            UserInformation userInformation = data.toUserInformation();
                            AppPreferences.getInstance().saveUserInformation(userInformation);
                            MyUserInfoResponse.Data.saveOnoff(data.getOnoff());
                            String uBirth = userInformation.getBirthday();
                            // An empty or absent birthday sets task AGE to state 1.
                            if (uBirth == null || "".equals(uBirth)) {
                                MatchModelManager.getInstance().setTaskState("AGE", 1);
                            }
                            // Tests one bit of the flags: when bit 0x10 is clear, task FACE is set
                            // to 1 and face_refused observers are notified.
                            if ((response.getData().getOnoff() & 0x10) != 0x10) {
                                MatchModelManager.getInstance().setTaskState("FACE", 1);
                                ObserverCenter.getInstance().notifyObservers("face_refused",
                                        new ObserverFilter("FILTER_FACE_REFUSED"));
                            }
                            // Fewer than two photos, i.e. zero or one, sets task PHOTOLIST to 2.
                            if (userInformation.getPhoto_list().size() < 2) {
                                MatchModelManager.getInstance().setTaskState("PHOTOLIST", 2);
                            }
                        }

                        @Override
                        public void onFailure(String errorMessage) {
                            super.onFailure(errorMessage);
                            MiaoApplication.onRequestFailed();
                            ViewUtils.showToast(errorMessage);
                        }
                    });

        }
    }
}
