package com.pingan.bbdrive.http.response;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

/**
 * Holds a list of name and mobile-phone pairs on top of BaseResponse.
 */
public class ContactResponse extends BaseResponse {


    public List<ContactBean> contactList;

    public static class ContactBean {

        public String name;
        public String mobilePhone;

        /**
         * Takes the phone first and the name second, the reverse of field order. Both are Strings,
         * so swapped arguments compile and store each value in the wrong field.
         */
        public ContactBean(String mobilePhone, String name) {
            this.mobilePhone = mobilePhone;
            this.name = name;
        }

        /**
         * Kept so a ContactBean can still be built without arguments, since the two-argument
         * constructor removes Java's implicit default.
         */
        public ContactBean() {

        }
    }
}
