/*
 * One page of road segments; TripsPageThread reports total alongside the converted list.
 */
package com.pingan.driverway.net.model;

import java.util.List;

public class RoadwayPageResponse extends BaseResponse2 {

  public int total;
  public int pageNum;
  public int pageCount;
  public int pageSize;
  public List<RoadwayData> roadways;
}
