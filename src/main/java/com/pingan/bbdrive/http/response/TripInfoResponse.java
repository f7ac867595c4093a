/*
 * Wraps one trip's details, reusing LastTripResponse's LastTripBean.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

public class TripInfoResponse extends BaseResponse {
    public LastTripResponse.LastTripBean theTripInfo;
}
