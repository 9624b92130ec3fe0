/*
 * Holds one member profile, built either from a server JSON response (fromJSON) or from the
 * sign-up values stored in SharedPreferences (fromLocal), and carried between Android components
 * as a Parcelable. Top-level identity and photo fields live on UserProfileData, while the detailed
 * profile items live in the nested UserProfileItemData. That nested object is written into the
 * outer parcel as a nested Parcelable. Each class has a writeToParcel and a Parcel constructor
 * that must read and write the same fields in exactly the same order. The JSON factories return
 * null instead of throwing when parsing fails.
 */
package jp.calnenor.pm2.spapp.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

import jp.calnenor.pm2.spapp.R;
import jp.calnenor.pm2.spapp.data.CommonDataUtility;
import jp.calnenor.pm2.spapp.setup.UserData.Gender;
import jp.calnenor.pm2.spapp.util.CommonUtility;
import jp.calnenor.pm2.spapp.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Top-level fields come from the root of the JSON profile or from preferences. The photo fields
 * are filled only on the JSON path, so a profile built by fromLocal leaves appCode, ticket,
 * photoId, photoUrl, thumbnail and the three status strings null.
 */
public class UserProfileData implements Parcelable {

	private static final String TAG = "UserProfileData";

	private UserData.Gender gender;
	private String nickname;
	private int age;
	private int prefNo;
	private String appCode;
	private String ticket;
	private String photoId;
	private String userId;
	private String photoUrl;
	private String thumbnail;
	private UserProfileItemData userProfileItem;
    private String photoViewStatus;
    private String selfPrStatus;
    private String selfPrCheck;

	public UserProfileData() {

	}
	
	/**
	 * Android rebuilds instances through this creator. It delegates to the Parcel constructor, so
	 * any change to the field order in writeToParcel must be mirrored there.
	 */
	public static final Parcelable.Creator<UserProfileData> CREATOR = new Parcelable.Creator<UserProfileData>() {
		public UserProfileData createFromParcel(Parcel source) {
			return new UserProfileData(source);
		}

		public UserProfileData[] newArray(int size) {
			return new UserProfileData[size];
		}
	};

	/**
	 * Detailed profile items: numeric ids for choice-style answers, free text such as residence
	 * and selfPR, and a group of option answers kept as strings. Instances come from fromJSON,
	 * fromLocal or a Parcel. The three city ids take no part in equals, hashCode or toString.
	 */
	public static class UserProfileItemData implements Parcelable {
		public static final Parcelable.Creator<UserProfileItemData> CREATOR = new Parcelable.Creator<UserProfileItemData>() {
			public UserProfileItemData createFromParcel(Parcel source) {
				return new UserProfileItemData(source);
			}

			public UserProfileItemData[] newArray(int size) {
				return new UserProfileItemData[size];
			}

		};
		private int cityId1;
        private int cityId2;
        private int cityId3;
		private int bodyType;
		private int height;
		private int occupation;
		private int bloodType;

		/**
		 * Holds distinct purpose ids, so duplicates from the source collapse. Every factory and
		 * the Parcel constructor set it, but the no-argument constructor leaves it null.
		 */
		private Set<Integer> purposeId;
		private String residence;
		private int car;
		private int smoke;
		private int spareTime;
		private int dirtyMinded;
		private String selfPR;
		private String zodiac;
		private int questionAdult;
        private int hundredAnswerCount;

        /** ここからプロフィールオプション **/
		private String osake;// お酒
		private String deai;// デートまでの流れ
		private String firstDate;// 最初のデート代
		private String tripLodging;// 旅行の宿泊
		private String birthplace;// 出身地
		private String educationalBackground;
		private String annualIncome;// 年収
		private String housemate;// 同居人
		private String marriage;// 結婚歴
		private String children;// 子供の有無
		private String housekeepingChildCare;// 家事・育児
		private String sociability;

		public UserProfileItemData() {
        }

        public int getCityId1() {
            return cityId1;
        }

        public void setCityId1(int cityId1) {
            this.cityId1 = cityId1;
        }

        public int getCityId2() {
            return cityId2;
        }

        public void setCityId2(int cityId2) {
            this.cityId2 = cityId2;
        }

        public int getCityId3() {
            return cityId3;
        }

        public void setCityId3(int cityId3) {
            this.cityId3 = cityId3;
        }

        public int getBodyType() {
            return bodyType;
        }

        public void setBodyType(int bodyType) {
            this.bodyType = bodyType;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getOccupation() {
            return occupation;
        }

        public void setOccupation(int occupation) {
            this.occupation = occupation;
        }

        public int getBloodType() {
            return bloodType;
        }

        public void setBloodType(int bloodType) {
            this.bloodType = bloodType;
        }

    /**
     * Returns the live set, not a copy, so a caller that changes it also changes this object's
     * equality and hash.
     */
    public Set<Integer> getPurposeId() {
			return purposeId;
		}

        /**
         * Copies the argument into a new HashSet, so later changes to the caller's set have no
         * effect here. Passing null throws a NullPointerException from the HashSet constructor.
         */
        public void setPurposeId(Set<Integer> purposeId) {
			this.purposeId = new HashSet<Integer>(purposeId);
		}

        public String getResidence() {
            return residence;
        }

        public void setResidence(String residence) {
            this.residence = residence;
        }

        public int getCar() {
            return car;
        }

        public void setCar(int car) {
            this.car = car;
        }

        public int getSmoke() {
            return smoke;
        }

        public void setSmoke(int smoke) {
            this.smoke = smoke;
        }

        public int getSpareTime() {
            return spareTime;
        }

        public void setSpareTime(int spareTime) {
            this.spareTime = spareTime;
        }

        public int getDirtyMinded() {
            return dirtyMinded;
        }

        public void setDirtyMinded(int dirtyMinded) {
            this.dirtyMinded = dirtyMinded;
        }

        public String getSelfPR() {
            return selfPR;
        }

        public void setSelfPR(String selfPR) {
            this.selfPR = selfPR;
        }

        public String getZodiac() {
            return zodiac;
        }

        public void setZodiac(String zodiac) {
            this.zodiac = zodiac;
        }

		public int getQuestionAdult() {
			return questionAdult;
		}

		public void setQuestionAdult(int questionAdult) {
			this.questionAdult = questionAdult;
		}

        public int getHundredAnswerCount() {
            return hundredAnswerCount;
        }

        public void setHundredAnswerCount(int hundredAnswerCount) {
            this.hundredAnswerCount = hundredAnswerCount;
        }

		public String getOsake() {
			return osake;
		}

		public void setOsake(String osake) {
			this.osake = osake;
		}

		public String getDeai() {
			return deai;
		}

		public void setDeai(String deai) {
			this.deai = deai;
		}

		public String getFirstDate() {
			return firstDate;
		}

		public void setFirstDate(String firstDate) {
			this.firstDate = firstDate;
		}

		public String getTripLodging() {
			return tripLodging;
		}

		public void setTripLodging(String tripLodging) {
			this.tripLodging = tripLodging;
		}

		public String getBirthplace() {
			return birthplace;
		}

		public void setBirthplace(String birthplace) {
			this.birthplace = birthplace;
		}

		public String getEducationalBackground() {
			return educationalBackground;
		}

		public void setEducationalBackground(String educationalBackground) {
			this.educationalBackground = educationalBackground;
		}

		public String getAnnualIncome() {
			return annualIncome;
		}

		public void setAnnualIncome(String annualIncome) {
			this.annualIncome = annualIncome;
		}

		public String getHousemate() {
			return housemate;
		}

		public void setHousemate(String housemate) {
			this.housemate = housemate;
		}

		public String getMarriage() {
			return marriage;
		}

		public void setMarriage(String marriage) {
			this.marriage = marriage;
		}

		public String getChildren() {
			return children;
		}

		public void setChildren(String children) {
			this.children = children;
		}

		public String getHousekeepingChildCare() {
			return housekeepingChildCare;
		}

		public void setHousekeepingChildCare(String housekeepingChildCare) {
			this.housekeepingChildCare = housekeepingChildCare;
		}

		public String getSociability() {
			return sociability;
		}

		public void setSociability(String sociability) {
			this.sociability = sociability;
		}

        /**
         * Reads fields in the exact order writeToParcel writes them. Note that bloodType comes
         * after hundredAnswerCount here, not in declaration order, and any reordering would shift
         * every later value.
         */
        public UserProfileItemData(Parcel source) {
            this.cityId1 = source.readInt();
            this.cityId2 = source.readInt();
            this.cityId3 = source.readInt();
            this.bodyType = source.readInt();
            this.height = source.readInt();
            this.occupation = source.readInt();
            // The purpose ids arrive as a plain int array, which was written from the set, and are
            // boxed back into a fresh set.
            purposeId = new HashSet<Integer>();
			for(int i : source.createIntArray()) {
				purposeId.add(i);
			}
            this.residence = source.readString();
            this.car = source.readInt();
            this.smoke = source.readInt();
            this.spareTime = source.readInt();
            this.dirtyMinded = source.readInt();
            this.selfPR = source.readString();
            this.zodiac = source.readString();
            this.questionAdult = source.readInt();
            this.hundredAnswerCount = source.readInt();
            // Read in this slot to match the position where writeToParcel writes bloodType.
            this.bloodType = source.readInt();
            this.osake = source.readString();
            this.deai = source.readString();
            this.firstDate = source.readString();
            this.tripLodging = source.readString();
            this.birthplace = source.readString();
            this.educationalBackground = source.readString();
            this.annualIncome = source.readString();
            this.housemate = source.readString();
            this.marriage = source.readString();
            this.children = source.readString();
            this.housekeepingChildCare = source.readString();
            this.sociability = source.readString();
        }

	/**
	 * Returns 0 because no file descriptors are written.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Requires purposeId to be non-null, since its size and contents are read unconditionally.
	 * Strings may be null, because Parcel string writes accept null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.cityId1);
        dest.writeInt(this.cityId2);
        dest.writeInt(this.cityId3);
        dest.writeInt(this.bodyType);
        dest.writeInt(this.height);
        dest.writeInt(this.occupation);
        // Set を int 配列に変換して書き込む
        Integer[] purpose = purposeId.toArray(new Integer[purposeId.size()]);
        // Unboxes each id into a primitive array, so a null element in the set would throw.
        // HashSet iteration order is arbitrary, so the array order in the parcel can vary, but the
        // reader rebuilds a set and the order does not matter.
        int purposeInt[] = new int[this.purposeId.size()];
        for (int i = 0; i < this.purposeId.size(); i++) {
        	purposeInt[i] = purpose[i];
        }
        dest.writeIntArray(purposeInt);
        dest.writeString(this.residence);
        dest.writeInt(this.car);
        dest.writeInt(this.smoke);
        dest.writeInt(this.spareTime);
        dest.writeInt(this.dirtyMinded);
        dest.writeString(this.selfPR);
        dest.writeString(this.zodiac);
        dest.writeInt(this.questionAdult);
        dest.writeInt(this.hundredAnswerCount);
        // Written after hundredAnswerCount to line up with the Parcel constructor's read order.
        dest.writeInt(this.bloodType);
		dest.writeString(this.osake);
		dest.writeString(this.deai);
		dest.writeString(this.firstDate);
		dest.writeString(this.tripLodging);
		dest.writeString(this.birthplace);
		dest.writeString(this.educationalBackground);
		dest.writeString(this.annualIncome);
		dest.writeString(this.housemate);
		dest.writeString(this.marriage);
		dest.writeString(this.children);
		dest.writeString(this.housekeepingChildCare);
		dest.writeString(this.sociability);
	}

    /**
     * Lists every field except cityId1, cityId2 and cityId3.
     */
    @Override
    public String toString() {
        return "UserProfileItemData [bodyType=" + bodyType + ", height="
                + height + ", occupation=" + occupation + ", bloodType="
                + bloodType + ", purposeId=" + purposeId + ", residence="
                + residence + ", car=" + car + ", smoke=" + smoke
                + ", spareTime=" + spareTime + ", dirtyMinded=" + dirtyMinded
                + ", selfPR=" + selfPR + ", zodiac=" + zodiac
                + ", questionAdult=" + questionAdult
                + ", hundredAnswerCount=" + hundredAnswerCount + ", osake="
				+ osake + ", deai=" + deai + ", firstDate=" + firstDate
				+ ", tripLodging=" + tripLodging + ", birthplace=" + birthplace
				+ ", educationalBackground=" + educationalBackground
				+ ", annualIncome=" + annualIncome + ", housemate=" + housemate
				+ ", marriage=" + marriage + ", children=" + children
				+ ", housekeepingChildCare=" + housekeepingChildCare
				+ ", sociability=" + sociability + "]";
    }

    /**
     * Combines the same fields that equals compares, with the three city ids excluded, using the
     * usual multiply-by-31 chain. Null strings and a null purposeId add 0. Keep this method in
     * step with equals when adding a field.
     */
    @Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + bloodType;
		result = prime * result + bodyType;
		result = prime * result + car;
		result = prime * result + dirtyMinded;
		result = prime * result + height;
		result = prime * result + hundredAnswerCount;
		result = prime * result + occupation;
		result = prime * result
				+ ((purposeId == null) ? 0 : purposeId.hashCode());
		result = prime * result + questionAdult;
		result = prime * result + ((residence == null) ? 0 : residence.hashCode());
		result = prime * result + ((selfPR == null) ? 0 : selfPR.hashCode());
		result = prime * result + smoke;
		result = prime * result + spareTime;
		result = prime * result + ((zodiac == null) ? 0 : zodiac.hashCode());
		result = prime * result + (osake == null ? 0 : osake.hashCode());
		result = prime * result + (deai == null ? 0 : deai.hashCode());
		result = prime * result + (firstDate == null ? 0 : firstDate.hashCode());
		result = prime * result + (tripLodging == null ? 0 : tripLodging.hashCode());
		result = prime * result + (birthplace == null ? 0 : birthplace.hashCode());
		result = prime * result + (educationalBackground == null ? 0 : educationalBackground.hashCode());
		result = prime * result + (annualIncome == null ? 0 : annualIncome.hashCode());
		result = prime * result + (housemate == null ? 0 : housemate.hashCode());
		result = prime * result + (marriage == null ? 0 : marriage.hashCode());
		result = prime * result + (children == null ? 0 : children.hashCode());
		result = prime * result + (housekeepingChildCare == null ? 0 : housekeepingChildCare.hashCode());
		result = prime * result + (sociability == null ? 0 : sociability.hashCode());
		return result;
	}

	/**
	 * Two items are equal when every field except the three city ids matches. purposeId is
	 * compared as a set, so {1,6} equals {6,1}.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UserProfileItemData other = (UserProfileItemData) obj;
		if (bloodType != other.bloodType)
			return false;
		if (bodyType != other.bodyType)
			return false;
		if (car != other.car)
			return false;
		if (dirtyMinded != other.dirtyMinded)
			return false;
		if (height != other.height)
			return false;
		if (hundredAnswerCount != other.hundredAnswerCount)
			return false;
		if (occupation != other.occupation)
			return false;
		if (purposeId == null) {
			if (other.purposeId != null)
				return false;
		} else if (!purposeId.equals(other.purposeId))
			return false;
		if (questionAdult != other.questionAdult)
			return false;
		if (residence == null) {
			if (other.residence != null)
				return false;
		} else if (!residence.equals(other.residence))
			return false;
		if (selfPR == null) {
			if (other.selfPR != null)
				return false;
		} else if (!selfPR.equals(other.selfPR))
			return false;
		if (smoke != other.smoke)
			return false;
		if (spareTime != other.spareTime)
			return false;
		if (zodiac == null) {
			if (other.zodiac != null)
				return false;
		} else if (!zodiac.equals(other.zodiac))
			return false;
		// TextUtils.equals treats two nulls as equal and one null as unequal, which matches the
		// explicit null checks used above for the older fields.
		if (!TextUtils.equals(osake, other.osake))
			return false;
		if (!TextUtils.equals(deai, other.deai))
			return false;
		if (!TextUtils.equals(firstDate, other.firstDate))
			return false;
		if (!TextUtils.equals(tripLodging, other.tripLodging))
			return false;
		if (!TextUtils.equals(birthplace, other.birthplace))
			return false;
		if (!TextUtils.equals(educationalBackground, other.educationalBackground))
			return false;
		if (!TextUtils.equals(annualIncome, other.annualIncome))
			return false;
		if (!TextUtils.equals(housemate, other.housemate))
			return false;
		if (!TextUtils.equals(marriage, other.marriage))
			return false;
		if (!TextUtils.equals(children, other.children))
			return false;
		if (!TextUtils.equals(housekeepingChildCare, other.housekeepingChildCare))
			return false;
		if (!TextUtils.equals(sociability, other.sociability))
			return false;
		return true;
	}

		/**
		 * JSON形式のユーザプロフィール項目を UserProfileItemData に変換します。
		 */
		private static UserProfileItemData fromJSON(JSONObject json) {
			// Keys read with getString are required: a missing key throws JSONException, which is
			// logged and turns the whole result into null. The option keys use optString with an
			// empty-string default, so their absence is not an error.
			try {
				UserProfileItemData data = new UserProfileItemData();

                // Each numeric field arrives as a string and is converted with
                // CommonUtility.tryParseInt.
                data.cityId1 = CommonUtility.tryParseInt(json.getString("city_id1"));
                data.cityId2 = CommonUtility.tryParseInt(json.getString("city_id2"));
                data.cityId3 = CommonUtility.tryParseInt(json.getString("city_id3"));
				data.bodyType = CommonUtility.tryParseInt(json.getString("body_type"));
				data.height = CommonUtility.tryParseInt(json.getString("height"));
				data.occupation = CommonUtility.tryParseInt(json.getString("occupation"));
				data.bloodType = CommonUtility.tryParseInt(json.getString("blood_type"));

                data.purposeId = new HashSet<Integer>();
				// Splits a comma-separated list. For example, "1,3,6" yields the ids {1,3,6}, and
				// "3,3" yields {3}. An empty string gives no pieces and therefore an empty set.
				String[] split = TextUtils.split(json.getString("purpose_id"), ",");
				for (String str : split) {
					data.purposeId.add(CommonUtility.tryParseInt(str));
				}
				data.residence = json.getString("residence");
				data.car = CommonUtility.tryParseInt(json.getString("taste"));
				data.smoke = CommonUtility.tryParseInt(json.getString("smoke"));
				data.spareTime = CommonUtility.tryParseInt(json.getString("spare_time"));
				data.dirtyMinded = CommonUtility.tryParseInt(json.getString("dirty_minded"));
				data.selfPR = json.getString("self_pr");
				data.zodiac = json.getString("seiza");
                data.questionAdult = CommonUtility.tryParseInt(json.getString("question_adult"));
                data.hundredAnswerCount = CommonUtility.tryParseInt(json.getString("hundred_answer_count"));
				// A missing option key becomes "", unlike fromLocal, which fills option fields
				// with "0".
				data.osake = json.optString("drinking","");
				data.deai = json.optString("dating_process","");
				data.firstDate = json.optString("dating_payment","");
				data.tripLodging = json.optString("dating_travel","");
				data.birthplace = json.optString("birth_pref_no","");
				data.educationalBackground = json.optString("academic_background","");
				data.annualIncome = json.optString("salary","");
				data.housemate = json.optString("housemate","");
				data.marriage = json.optString("marriage","");
				data.children = json.optString("children","");
				data.housekeepingChildCare = json.optString("housework","");
				data.sociability = json.optString("sociality","");
				return data;
			} catch (JSONException e) {
				// The full JSON is also sent to LogUtil.d to help with debugging the parse
				// failure.
				Log.w(TAG, "parse failed.", e);
                LogUtil.d(TAG, json.toString());
			}
			// Reached only after a JSONException. The caller's fromJSON stores this null as
			// userProfileItem without failing itself.
			return null;
		}

		/**
		 * Builds placeholder items for a profile that exists only on the device. The cityId fields
		 * are left at 0 here, and the outer fromLocal sets cityId1 afterwards.
		 */
		private static UserProfileItemData fromLocal(Context context, int genderInt, int cityId) {
			UserProfileItemData data = new UserProfileItemData();
			data.bodyType = 0;
			data.height = 0;
            if (genderInt == UserData.Gender.Male.getValue()) {
            	data.occupation = 1;
            } else {
            	data.occupation = 1;
            }
            data.bloodType = 1;

            // Starts the purpose set with the single id 6.
            data.purposeId = new HashSet<Integer>();
			data.purposeId.add(6);
			// Looks up the residence text for the stored city id through CommonDataUtility.
			data.residence =  CommonDataUtility.getCityText(context, String.valueOf(cityId));
			data.car = 0;
			data.smoke = 0;
			data.spareTime = 0;
			data.dirtyMinded = 0;
			// Option fields use the string "0", while the JSON path defaults a missing option to
			// "".
			data.osake = "0";
			data.deai = "0";
			data.firstDate = "0";
			data.tripLodging = "0";
			data.birthplace = "0";
			data.educationalBackground = "0";
			data.annualIncome = "0";
			data.housemate = "0";
			data.marriage = "0";
			data.children = "0";
			data.housekeepingChildCare = "0";
			data.sociability = "0";
			return data;
		}
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public Gender getGender() {
		return gender;
	}

	public void setGender(Gender gender) {
		this.gender = gender;
	}
	
	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public int getPrefNo() {
		return prefNo;
	}

	public void setPrefNo(int prefNo) {
		this.prefNo = prefNo;
	}

	public String getAppCode() {
		return appCode;
	}

	public void setAppCode(String appCode) {
		this.appCode = appCode;
	}

	public String getTicket() {
		return ticket;
	}

	public void setTicket(String ticket) {
		this.ticket = ticket;
	}

	public String getPhotoId() {
		return photoId;
	}

	public void setPhotoId(String photoId) {
		this.photoId = photoId;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public String getThumbnail() {
		return thumbnail;
	}

	public void setThumbnail(String thumbnail) {
		this.thumbnail = thumbnail;
	}

	public UserProfileItemData getUserProfileItem() {
		return userProfileItem;
	}

    public void setPhotoViewStatus(String photoViewStatus) {
        this.photoViewStatus = photoViewStatus;
    }

    public String getPhotoViewStatus() {
        return photoViewStatus;
    }

	/**
	 * Replaces the nested items object outright. Null is accepted and survives parceling, because
	 * writeParcelable and readParcelable both handle null.
	 */
	public void setUserProfileItem(UserProfileItemData userProfileItem) {
		this.userProfileItem = userProfileItem;
	}

    public void setSelfPrStatus(String selfPrStatus) {
        this.selfPrStatus = selfPrStatus;
    }

    public String getSelfPrStatus() {
        return selfPrStatus;
    }

    public void setSelfPrCheck(String selfPrCheck) {
        this.selfPrCheck = selfPrCheck;
    }

    public String getSelfPrCheck() {
        return selfPrCheck;
    }


	/** Profileの項目は画像以外は全て文字列として取得し、必要に応じて数値に変換する */
	public static UserProfileData fromJSON(JSONObject json) {
		// Numbers such as gender, age and pref_no arrive as strings and are parsed with
		// Integer.parseInt. A non-numeric value throws NumberFormatException, and a missing
		// required key throws JSONException. Either case is logged and the method returns null, so
		// callers must check for null.
		try {
			UserProfileData data = new UserProfileData();
			data.userId = json.getString("user_id");
			data.gender = Gender.fromValue(Integer.parseInt(json.getString("gender")));
			data.nickname = json.getString("name");
			data.appCode = json.getString("app_code");
			data.ticket = json.getString("remainder_ticket");
			data.age = Integer.parseInt(json.getString("age"));
			data.prefNo = Integer.parseInt(json.getString("pref_no"));
			// The ProfileImages object and its photo_id and photo_url keys are required, while
			// thumbnail defaults to "".
			JSONObject photo = json.getJSONObject("ProfileImages");
			data.photoId = photo.getString("photo_id");
			data.photoUrl = photo.getString("photo_url");
			data.thumbnail = photo.optString("thumbnail","");
			// If the nested items fail to parse, this stores null and the outer profile is still
			// returned.
			data.userProfileItem = UserProfileItemData.fromJSON(json.getJSONObject("UserProfileItems"));
            // These three status strings are optional and default to "" when absent.
            data.photoViewStatus = json.optString("photo_no_view_status","");
            data.selfPrStatus = json.optString("photo_no_view_status2","");
            data.selfPrCheck = json.optString("self_pr_check","");
			return data;
		} catch (NumberFormatException e) {
			Log.w(TAG, "parse failed.", e);
			LogUtil.d(TAG, json.toString());
		} catch (JSONException e) {
			Log.w(TAG, "parse failed.", e);
			LogUtil.d(TAG, json.toString());
		}
		return null;
	}

	/**
	 * Builds a profile from the values saved during sign-up. It fills only userId, gender,
	 * nickname, age, prefNo and the nested items, and leaves the photo and ticket fields null.
	 */
	public static UserProfileData fromLocal(Context context) {
		UserProfileData data = new UserProfileData();
		// The preferences file name comes from a string resource, so the same resource must be
		// used wherever these values are written.
		SharedPreferences pref = context.getSharedPreferences(context.getString(R.string.pref_entry_profile_key), Context.MODE_PRIVATE);
        // Defaults apply when a key is missing. Gender falls back to Male's value, age to 18,
        // region and city to 0, and name and user id to "".
        int genderInt = pref.getInt("key_entry_profile_gender", Gender.Male.getValue());
        int age = pref.getInt("key_entry_profile_age", 18);
        int prefNo = pref.getInt("key_entry_profile_region", 0);
        int cityId = pref.getInt("key_entry_profile_city", 0);
		String nickname = pref.getString("key_entry_profile_name", "");
        String userId = pref.getString("key_entry_profile_user_id", "");
        Gender gender = Gender.fromValue(genderInt);
        data.userId = userId;
        data.gender = gender;
        data.nickname = nickname;
        data.age = age;
        data.prefNo = prefNo;
        // The nested items are created first and cityId1 is set afterwards, because the nested
        // fromLocal never assigns city ids itself.
        UserProfileItemData userProfileItemData = UserProfileItemData.fromLocal(context, genderInt, cityId);
        userProfileItemData.setCityId1(cityId);
		data.userProfileItem = userProfileItemData;
		return data;
	}

	/**
	 * Returns 0 because neither this object nor the nested items write file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The field order here defines the wire layout that the Parcel constructor reads back. Gender
	 * goes through writeSerializable, and the nested items go through writeParcelable, which also
	 * records the class name needed to find its CREATOR.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.userId);
		dest.writeSerializable(this.gender);
		dest.writeString(this.nickname);
		dest.writeString(this.appCode);
		dest.writeString(this.ticket);
		dest.writeInt(this.age);
		dest.writeInt(this.prefNo);
		dest.writeString(this.photoId);
		dest.writeString(this.photoUrl);
		dest.writeString(this.thumbnail);
		// Passes flags 0 to the nested write, and a null userProfileItem is written as null.
		dest.writeParcelable(userProfileItem, 0);
        dest.writeString(this.photoViewStatus);
        dest.writeString(this.selfPrStatus);
        dest.writeString(this.selfPrCheck);
	}

	/**
	 * Mirrors writeToParcel field by field. Reading even one value out of order would misassign
	 * every value that follows.
	 */
	public UserProfileData(Parcel source) {
		this.userId = source.readString();
		this.gender = (Gender) source.readSerializable();
		this.nickname = source.readString();
		this.appCode = source.readString();
		this.ticket = source.readString();
		this.age = source.readInt();
		this.prefNo = source.readInt();
		this.photoId = source.readString();
		this.photoUrl = source.readString();
		this.thumbnail = source.readString();
		// Passes this class's loader so that readParcelable can find the nested class and its
		// CREATOR. The result is cast because readParcelable is untyped here.
		this.userProfileItem = (UserProfileItemData) source.readParcelable(getClass().getClassLoader());
        this.photoViewStatus = source.readString();
        this.selfPrStatus = source.readString();
        this.selfPrCheck = source.readString();
	}
}
