/*
 * Holds a city's rule for which car identifiers must be entered and how many characters to check.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

/**
 * 车辆限号内容 response
 */
public class TrafficViolationRuleResponse extends BaseResponse {
    public RuleBean cityRule;

    public static class RuleBean {
        /** 是否有车辆识别号 */
        public String isframenum;
        /** 等于字符串 ，为1 ， 有发动机号，否则无*/
        public String engine;
        /** 车辆识别号验证的位数 加1 才为实际的位数*/
        public int frameno;
        /** 发动机号验证的位数，加1 才为实际位数*/
        public int engineno;

        /** 是否需要车辆识别码 */
        public boolean hasFrameNo() {
            return "1".equals(isframenum);
        }

        /** 是否需要发动机号 */
        public boolean hasEngineNo() {
            return "1".equals(engine);
        }

        /** 是否需要车辆识别码并需要正则验证 */
        public boolean hasFrameNoControl() {
            // Needs both the "1" flag and a nonzero length: isframenum "1" with frameno 0 gives
            // false, so no pattern check applies.
            return hasFrameNo() && frameno != 0;
        }

        /** 是否需要发动机号并需要正则验证 */
        public boolean hasEngineNoControl() {
            // Applies the same rule to the engine number, using engine and engineno.
            return hasEngineNo() && engineno != 0;
        }

    }
}
