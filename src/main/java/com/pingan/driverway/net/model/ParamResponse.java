/*
 * Parsed login reply carrying the token, the terminal id and tuning parameters.
 * RegisterLoginThread copies all of them into PreferenceStore, but only when hasNoError passes.
 */
package com.pingan.driverway.net.model;

public class ParamResponse extends BaseResponse2 {

  public String token;
  public String terminalId;
  public ParamConfig params;

  public static class ParamConfig {
    public int packageSize;
    public int threadNum;
    public int turnAngle;
    public float turnSpeed;
    public int stop;
    public int tireDrive;
    public int uploadFailNum;
    public SlowDownThresholds slowDown;
    public SpeedUpThresholds speedUp;
  }

  public static class SlowDownThresholds {
    public float slowAt0;
    public float slowAt125;
    public float slowAt695;
  }

  public static class SpeedUpThresholds {
    public float speedUpAt0;
    public float speedUpAt125;
    public float speedUpAt695;
  }
}
