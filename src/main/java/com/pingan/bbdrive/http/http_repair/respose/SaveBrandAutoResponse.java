/*
 * Adds one field, resultObject, to RepairBaseResponse; here it is a plain String rather than a
 * nested object or list.
 */
package com.pingan.bbdrive.http.http_repair.respose;

import com.pingan.bbdrive.http.http_repair.RepairBaseResponse;

public class SaveBrandAutoResponse extends RepairBaseResponse {

    public SaveBrandAutoResponse(){}

    public String resultObject;
}
