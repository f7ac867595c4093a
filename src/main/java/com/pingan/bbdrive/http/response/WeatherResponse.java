package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

public class WeatherResponse extends BaseResponse {
    public String wendu;
    public String city;
    public String type; // 阴天 晴天等天气汉字描述
    public String typeImg; // 阴天 晴天等图表信息网络地址
    public String pm; // pm 指1-3位大于300，超过300，取300；4-5位 取 "空气质量" 位置的文字即可
    public String desc;
}
