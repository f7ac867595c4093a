package com.pingan.bbdrive.utils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class GsonParser {

    /**
     * 将json字符串解析成实体对象，解析失败时返回null
     *
     * @param string     字符串
     * @param modelClass 泛型类对象，不能写成 User<T>,如下写法，才是正确的 User
     * @param <T>        parseJson2Obj(string, User.class)
     */
    public static <T> T parseJson2Obj(String string, Class<T> modelClass) {
        // Returns null on malformed JSON and also for null or empty input; only
        // JsonSyntaxException is caught, so other exceptions still propagate.
        T resultModel = null;
        try {
            Gson gson = new Gson();
            resultModel = gson.fromJson(string, modelClass);
        } catch (JsonSyntaxException et) {
            et.printStackTrace();
        }
        return resultModel;
    }

}
