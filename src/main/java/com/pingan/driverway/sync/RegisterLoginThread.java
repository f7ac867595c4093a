/*
 * Ensures the SDK has a token and terminal id, logging in when either is missing, then starts
 * RoadwayManager's service and tells the init listener. When both values are stored, it skips the
 * network. Otherwise it sends a login request, and on a successful reply with no error it saves
 * the token, terminal id and tuning parameters to PreferenceStore before starting the service.
 */
package com.pingan.driverway.sync;

import com.pingan.driverway.config.ApiUrls;
import com.pingan.driverway.analysis.RoadwayManager;
import com.pingan.driverway.net.HttpResponse;
import com.pingan.driverway.net.HurlStack;
import com.pingan.driverway.net.JsonParser;
import com.pingan.driverway.net.SignedRequest;
import com.pingan.driverway.net.model.ParamResponse;
import com.pingan.driverway.net.model.ParamResponse.ParamConfig;
import com.pingan.driverway.sdk.PaxParam;
import com.pingan.driverway.utils.Logger2;
import com.pingan.driverway.utils.PreferenceStore;

public class RegisterLoginThread extends Thread {
  private static final String TAG = "RegisterLoginThread";

  private PaxParam.InitListener listener;

  /**
   * Private, so instances come from newInstance; the listener may be null.
   */
  private RegisterLoginThread(PaxParam.InitListener listener) {
    this.listener = listener;
  }

  /**
   * Create an instance to login
   *
   * @param listener init listener, be invoked when init was finished
   */
  public static RegisterLoginThread newInstance(PaxParam.InitListener listener) {
    return new RegisterLoginThread(listener);
  }

  /**
   * Writes nothing unless hasNoError passes. When params is present, slowDown and speedUp are read
   * directly, so both must be present too.
   */
  private void saveLoginResult(ParamResponse response) {
    if (response.hasNoError()) {
      PreferenceStore.putString("TOKEN", response.token);
      PreferenceStore.putString("TERMINAL_ID", response.terminalId);

      ParamConfig config = response.params;
      if (config != null) {
        PreferenceStore.putInt("PARAM_PACKAGE_SIZE", config.packageSize);
        PreferenceStore.putInt("PARAM_THREAD_NUM", config.threadNum);
        PreferenceStore.putInt("PARAM_TURN_ANGLE", config.turnAngle);
        PreferenceStore.putFloat("PARAM_TURN_SPEED", config.turnSpeed);
        PreferenceStore.putInt("PARAM_STOP", config.stop);
        PreferenceStore.putInt("PARAM_TIRE_DRIVE", config.tireDrive);
        PreferenceStore.putInt("PARAM_UPLOAD_FAIL_NUM", config.uploadFailNum);
        PreferenceStore.putFloat("PARAM_SLOW_DOWN_0", config.slowDown.slowAt0);
        PreferenceStore.putFloat("PARAM_SLOW_DOWN_125",
            config.slowDown.slowAt125);
        PreferenceStore.putFloat("PARAM_SLOW_DOWN_695",
            config.slowDown.slowAt695);

        PreferenceStore.putFloat("PARAM_SPEED_UP_0", config.speedUp.speedUpAt0);
        PreferenceStore.putFloat("PARAM_SPEED_UP_125",
            config.speedUp.speedUpAt125);
        PreferenceStore.putFloat("PARAM_SPEED_UP_695",
            config.speedUp.speedUpAt695);
      }
    }
  }

  /**
   * True unless both TERMINAL_ID and TOKEN are stored, so one without the other still forces a
   * login.
   */
  private boolean needsLogin() {
    return !(PreferenceStore.contains("TERMINAL_ID") && PreferenceStore.contains(
        "TOKEN"));
  }

  /**
   * Runs on this worker thread rather than being posted to the main thread; a null listener is
   * skipped.
   */
  private void notifyInitSuccess() {
    if (listener != null) {
      listener.onSuccess();
    }
  }

  @Override
  public void run() {

    if (!needsLogin()) {
      Logger2.info(TAG, "cache is not empty, no need to login");
      RoadwayManager.startService();
      notifyInitSuccess();
    } else {
      Logger2.info(TAG, "cache is empty");
      SignedRequest request = new SignedRequest(ApiUrls.REGISTER_LOGIN);
      request.addSignedParams();

      // The login request goes out without token and terminalId headers and with an empty
      // registCity parameter.
      request.removeHeader("token");
      request.removeHeader("terminalId");
      request.encodeParams();
      request.addParam("registCity", "");

      HttpResponse response = HurlStack.performRequest(request);
      // On HTTP failure or an error reply, neither the service nor the listener is started, so the
      // caller gets no callback.
      if (response.isSuccess()) {
        String body = response.getBody();
        // the body carries the token, so it is not logged
        Logger2.info(TAG, "login response received");
        ParamResponse paramResponse = JsonParser.parseConfig(body);
        if (paramResponse.hasNoError()) {
          saveLoginResult(paramResponse);
          RoadwayManager.startService();
          notifyInitSuccess();
        }
      }
    }
  }
}
