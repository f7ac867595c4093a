/*
 * Adds no fields or behavior to RepairBaseResponse; it differs only by its own type name and
 * public no-argument constructor.
 */
package com.pingan.bbdrive.http.http_repair.respose;

import com.pingan.bbdrive.http.http_repair.RepairBaseResponse;

public class PriceDetailInfoResponse extends RepairBaseResponse {


    public PriceDetailInfoResponse(){}


}
