/*
 * Carries the list of dates that have trips, as strings.
 */
package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

public class TripDateListResponse extends BaseResponse {
    public List<String> TripDateList;
}
