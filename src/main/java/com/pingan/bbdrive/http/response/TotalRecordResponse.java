/*
 * Holds the player's overall win, draw and loss totals and a list of battle records; each record
 * is Parcelable, so it can be passed between Android components.
 */
package com.pingan.bbdrive.http.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.pingan.bbdrive.http.BaseResponse;

import java.util.List;

/**
 * 获取玩家总对战次数 response
 *
 */
public class TotalRecordResponse extends BaseResponse {
    public TotalRecordBean totalRecord;
    public List<RecordBean> recordList;
    
    public static class TotalRecordBean{
		public String defeat;
		public String deuce;
		public String victory;
	}
    
    public static class RecordBean implements android.os.Parcelable{
		/** 我的积分 */
		public String BScore;
		/** 我的里程 */
		public String BMileage;
		/** 对战积分 */
		public String FScore;
		/** 对战里程 */
		public String FMileage;
		/** 日期 */
		public String pkDate;
		/**
		 * 对战类型
		 */
		public String pkType;
		/**
		 * 对战结果 1:胜利 ；2:平局；3:失败；
		 */
		public String victory;
		/**
		 * 对战扣除积分
		 */
		public String wagerPoints;
		/**
		 * 抵扣红包
		 */
		public String wagerRedPackets;
		/**
		 * 玩家 ID
		 */
		public String appId;

		/**
		 * pk对手的头像图片
		 */
		public String dekaronAlbumurl;
		/**
		 * pk对手的id
		 */
		public String dekaronAppId;
		/**
		 * pk对手的昵称
		 */
		public String dekaronNickname;

		@Override
		public int describeContents() {
			// Returns 0 because a record holds only strings and no file descriptors.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Writes the 13 string fields in a fixed order that the Parcel constructor reads back
			// in the same order; adding, removing or reordering a field here without the same
			// change there shifts every later value into the wrong field.
			dest.writeString(this.BMileage);
			dest.writeString(this.BScore);
			dest.writeString(this.FMileage);
			dest.writeString(this.FScore);
			dest.writeString(this.appId);
			dest.writeString(this.dekaronAlbumurl);
			dest.writeString(this.dekaronAppId);
			dest.writeString(this.dekaronNickname);
			dest.writeString(this.pkDate);
			dest.writeString(this.pkType);
			dest.writeString(this.victory);
			dest.writeString(this.wagerPoints);
			dest.writeString(this.wagerRedPackets);
		}

		/**
		 * Declaring the Parcel constructor removes the implicit no-argument one, so it is declared
		 * here to let records be built directly or by a parser.
		 */
		public RecordBean()
		{

		}

		/**
		 * Reads the fields in exactly the order writeToParcel wrote them, BMileage first and
		 * wagerRedPackets last.
		 */
		protected RecordBean(Parcel in) {
			this.BMileage = in.readString();
			this.BScore = in.readString();
			this.FMileage = in.readString();
			this.FScore = in.readString();
			this.appId = in.readString();
			this.dekaronAlbumurl = in.readString();
			this.dekaronAppId = in.readString();
			this.dekaronNickname = in.readString();
			this.pkDate = in.readString();
			this.pkType = in.readString();
			this.victory = in.readString();
			this.wagerPoints = in.readString();
			this.wagerRedPackets = in.readString();
		}

		/**
		 * Android looks up this static CREATOR to rebuild records from a Parcel and to allocate
		 * arrays of them.
		 */
		public static final Parcelable.Creator<RecordBean> CREATOR = new Parcelable.Creator<RecordBean>() {
			@Override
			public RecordBean createFromParcel(Parcel source) {
				return new RecordBean(source);
			}

			@Override
			public RecordBean[] newArray(int size) {
				return new RecordBean[size];
			}
		};
	}
    
   
}
