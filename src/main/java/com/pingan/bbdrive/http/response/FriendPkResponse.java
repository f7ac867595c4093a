/*
 * Holds two lists, tomorrow and today, whose elements implement Android's Parcelable so they can
 * be flattened into a Parcel and rebuilt. Each element class writes its String fields to the
 * Parcel in a fixed order and reads them back in its protected Parcel constructor in that same
 * order. The static CREATOR field is what the framework uses to rebuild single instances and
 * arrays. TodayBean carries the same twelve fields as TomorrowBean plus BScore, FScore and
 * victory.
 */
package com.pingan.bbdrive.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

public class FriendPkResponse extends BaseResponse {



    public NewPKfirstBean newPKfirst;

    /**
     * NewPKfirstBean itself is not Parcelable; only the elements of its two lists are.
     */
    public static class NewPKfirstBean {
        public List<TomorrowBean> tomorrow;
        public List<TodayBean> today;

        public static class TomorrowBean implements Parcelable {

            public String appId;
            public String wagerPoints;
            public String wagerRedPackets;
            public String dekaronAppId;
            public String BMileage;
            public String FMileage;
            public String pkDate;
            public String accept;
            public String pkType;
            public String dekaronAlbumurl;
            public String isDekaron;
            public String dekaronNickname;

            /**
             * Returns 0 because every field is a String and none is a file descriptor, so the
             * CONTENTS_FILE_DESCRIPTOR bit is never set.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * Writes twelve Strings, starting with accept, in an order that is not the declaration
             * order, and ignores flags. A Parcel stores values by position with no keys, so the
             * reads in TomorrowBean(Parcel) must follow this exact sequence. If accept and appId
             * were swapped on one side only, each value would come back in the other's field with
             * no error raised. A new field needs a write here and a read at the same position
             * there. writeString accepts null, and readString returns it as null.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.accept);
                dest.writeString(this.appId);
                dest.writeString(this.dekaronAlbumurl);
                dest.writeString(this.dekaronAppId);
                dest.writeString(this.dekaronNickname);
                dest.writeString(this.isDekaron);
                dest.writeString(this.pkDate);
                dest.writeString(this.pkType);
                dest.writeString(this.wagerPoints);
                dest.writeString(this.wagerRedPackets);
                dest.writeString(this.BMileage);
                dest.writeString(this.FMileage);
            }

            /**
             * Declared so a TomorrowBean can still be built without a Parcel, since the Parcel
             * constructor removes Java's implicit default.
             */
            public TomorrowBean() {
            }

            /**
             * Reads the twelve values in exactly the order writeToParcel writes them. Being
             * protected, it is reached from outside this package only through CREATOR or
             * subclasses.
             */
            protected TomorrowBean(Parcel in) {
                this.accept = in.readString();
                this.appId = in.readString();
                this.dekaronAlbumurl = in.readString();
                this.dekaronAppId = in.readString();
                this.dekaronNickname = in.readString();
                this.isDekaron = in.readString();
                this.pkDate = in.readString();
                this.pkType = in.readString();
                this.wagerPoints = in.readString();
                this.wagerRedPackets = in.readString();
                this.BMileage = in.readString();
                this.FMileage = in.readString();
            }

            /**
             * The framework looks up this public static final field named CREATOR by reflection,
             * so reading a TomorrowBean from a Parcel fails at runtime without it. newArray only
             * allocates an array of the given size filled with null.
             */
            public static final Parcelable.Creator<TomorrowBean> CREATOR = new Parcelable.Creator<TomorrowBean>() {
                @Override
                public TomorrowBean createFromParcel(Parcel source) {
                    return new TomorrowBean(source);
                }

                @Override
                public TomorrowBean[] newArray(int size) {
                    return new TomorrowBean[size];
                }
            };
        }

        /**
         * Follows the same Parcelable pattern as TomorrowBean, with fifteen String fields.
         */
        public static class TodayBean implements Parcelable {

            public String appId;
            public String wagerPoints;
            public String wagerRedPackets;
            public String dekaronAppId;
            public String BMileage;
            public String BScore;
            public String FMileage;
            public String pkDate;
            public String accept;
            public String FScore;
            public String pkType;
            public String dekaronAlbumurl;
            public String isDekaron;
            public String dekaronNickname;
            public String victory;

            /**
             * Returns 0 because no field is a file descriptor.
             */
            @Override
            public int describeContents() {
                return 0;
            }

            /**
             * victory, BScore and FScore are written after wagerRedPackets and before the two
             * mileage fields, so this layout differs from TomorrowBean's from the eleventh value
             * on. Reading a TodayBean parcel as a TomorrowBean would therefore put victory into
             * BMileage and BScore into FMileage. TodayBean(Parcel) must mirror this exact
             * sequence.
             */
            @Override
            public void writeToParcel(Parcel dest, int flags) {
                dest.writeString(this.accept);
                dest.writeString(this.appId);
                dest.writeString(this.dekaronAlbumurl);
                dest.writeString(this.dekaronAppId);
                dest.writeString(this.dekaronNickname);
                dest.writeString(this.isDekaron);
                dest.writeString(this.pkDate);
                dest.writeString(this.pkType);
                dest.writeString(this.wagerPoints);
                dest.writeString(this.wagerRedPackets);
                dest.writeString(this.victory);
                dest.writeString(this.BScore);
                dest.writeString(this.FScore);
                dest.writeString(this.BMileage);
                dest.writeString(this.FMileage);
            }

            public TodayBean() {
            }

            /**
             * Reads the fifteen values in the same order writeToParcel writes them, which is the
             * only link between field and position.
             */
            protected TodayBean(Parcel in) {
                this.accept = in.readString();
                this.appId = in.readString();
                this.dekaronAlbumurl = in.readString();
                this.dekaronAppId = in.readString();
                this.dekaronNickname = in.readString();
                this.isDekaron = in.readString();
                this.pkDate = in.readString();
                this.pkType = in.readString();
                this.wagerPoints = in.readString();
                this.wagerRedPackets = in.readString();
                this.victory = in.readString();
                this.BScore = in.readString();
                this.FScore = in.readString();
                this.BMileage = in.readString();
                this.FMileage = in.readString();
            }

            /**
             * This is the reflective entry point the framework needs to rebuild a TodayBean.
             * newArray returns a null-filled array of the requested size.
             */
            public static final Parcelable.Creator<TodayBean> CREATOR = new Parcelable.Creator<TodayBean>() {
                @Override
                public TodayBean createFromParcel(Parcel source) {
                    return new TodayBean(source);
                }

                @Override
                public TodayBean[] newArray(int size) {
                    return new TodayBean[size];
                }
            };
        }
    }
}
