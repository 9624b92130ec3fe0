/*
 * Holds a user's account data parsed from a JSON object by fromJson and carries it between Android
 * components as a Parcelable. Four nested enums turn the numeric codes in the JSON into typed
 * values through fromValue, which indexes the enum's constant array directly. writeToParcel and
 * the Parcel constructor write and read the same fields in the same order and must be kept in
 * step. bunner_url and page_url travel through the parcel and have setters, but fromJson, equals,
 * hashCode and toString do not use them.
 */
package jp.calnenor.pm2.spapp.setup;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class UserData implements Parcelable {

    private static final String TAG = "UserData";
    /**
     * Set only through the setter or the parcel; fromJson leaves it null.
     */
    private String bunner_url;
    private String page_url;

    public String getBunner_url() {
		return bunner_url;
	}

	public void setBunner_url(String bunner_url) {
		this.bunner_url = bunner_url;
	}

	public String getPage_url() {
		return page_url;
	}

	public void setPage_url(String page_url) {
		this.page_url = page_url;
	}

    /**
     * Codes 1 to 5 follow declaration order, which fromValue depends on.
     */
    public enum UserStatus {

        Temporary(1), Test(2), Normal(3), Withdraw(4), Ban(5);

        private int value;

        UserStatus(int value) {

            this.value = value;
        }

        public int getValue() {

            return this.value;
        }

        /**
         * Indexes by position: value 3 gives values()[2], Normal; 0 or anything above 5 throws
         * ArrayIndexOutOfBoundsException.
         */
        public static UserStatus fromValue(int value) {

            return values()[value - 1];
        }
    }

    public enum Gender {

        Male(1), Female(2);

        private int value;

        Gender(int value) {

            this.value = value;
        }

        public int getValue() {

            return this.value;
        }

        /**
         * Same offset scheme: 1 gives Male, 2 gives Female; any other value throws out of bounds.
         */
        public static Gender fromValue(int value) {

            return values()[value - 1];
        }
    }

    public enum PublishStatus {

        Publish(1), Reviewing(2), Finish(3);

        private int value;

        PublishStatus(int value) {

            this.value = value;
        }

        public int getValue() {

            return this.value;
        }

        /**
         * 1 Publish, 2 Reviewing, 3 Finish; fromJson fills it from the ios_flg key.
         */
        public static PublishStatus fromValue(int value) {

            return values()[value - 1];
        }
    }

    /**
     * Unlike the other enums, codes start at 0.
     */
    public enum BuyPointBannerStatus {

        AddonAndBanner(0), Addon(1), Banner(2);

        private int value;

        BuyPointBannerStatus(int value) {

            this.value = value;
        }

        public int getValue() {

            return this.value;
        }

        /**
         * No offset: 0 gives values()[0], AddonAndBanner, and 2 gives Banner; 3 or a negative
         * value throws.
         */
        public static BuyPointBannerStatus fromValue(int value) {

            return values()[value];
        }
    }

    // フィールド
    private String userId;
    private UserStatus userStatus;
    private Gender gender;
    private String banUrl;
    private PublishStatus publishStatus;
    private BuyPointBannerStatus buyPointBannerStatus;
    private boolean isAuthenticatedAge;
    private String ageAuthError;
    private String secretId;

    /**
     * コンストラクタ
     */
    public UserData() {

    }

    /** 全フィールドを引数にするコンストラクタ */
    public UserData(final String userId, final UserStatus userStatus,
            final Gender gender, final String banUrl,
            final PublishStatus publishStatus, final BuyPointBannerStatus buyPointBannerStatus,
            final boolean isAuthenticatedAge, final String ageAuthError, final String secretId) {

        // Stores each argument as given with no null checks; the two URL fields stay null.
        this.userId = userId;
        this.userStatus = userStatus;
        this.gender = gender;
        this.banUrl = banUrl;
        this.publishStatus = publishStatus;
        this.buyPointBannerStatus = buyPointBannerStatus;
        this.isAuthenticatedAge = isAuthenticatedAge;
        this.ageAuthError = ageAuthError;
        this.secretId = secretId;
    }

    /** CREATORフィールドは必須 */
    public static final Parcelable.Creator<UserData> CREATOR = new Parcelable.Creator<UserData>() {

        public UserData createFromParcel(Parcel in) {

            return new UserData(in);
        }

        public UserData[] newArray(int size) {

            return new UserData[size];
        }
    };

    /** コンストラクタ Parcelから取得する */
    public UserData(Parcel in) {

        this.userId = in.readString();
        this.userStatus = (UserStatus) in.readSerializable();
        this.gender = (Gender) in.readSerializable();
        this.banUrl = in.readString();
        this.publishStatus = (PublishStatus) in.readSerializable();
        this.buyPointBannerStatus = (BuyPointBannerStatus) in.readSerializable();
        // Only 1 maps to true, matching the 1 or 0 that writeToParcel writes.
        this.isAuthenticatedAge = (in.readInt() == 1);
        this.ageAuthError = in.readString();
        this.secretId = in.readString();
        this.bunner_url = in.readString();
        this.page_url = in.readString();
    }

    /**
     * 0 means the parcel holds no file descriptors.
     */
    public int describeContents() {

        return 0;
    }

    /**
     * A new field must go at the same position here and in the Parcel constructor, or every later
     * field is read into the wrong slot.
     */
    public void writeToParcel(Parcel dest, int flags) {

        dest.writeString(this.userId);
        dest.writeSerializable(this.userStatus);
        dest.writeSerializable(this.gender);
        dest.writeString(this.banUrl);
        dest.writeSerializable(this.publishStatus);
        dest.writeSerializable(this.buyPointBannerStatus);
        dest.writeInt(this.isAuthenticatedAge ? 1 : 0);
        dest.writeString(this.ageAuthError);
        dest.writeString(this.secretId);
        dest.writeString(this.bunner_url);
        dest.writeString(this.page_url);
    }

    // json to obj
    public static UserData fromJson(JSONObject json) {

        // Any missing key makes getString throw JSONException, and the whole parse returns null
        // rather than a partly filled object. A non-numeric code makes Integer.valueOf throw
        // NumberFormatException, and an out-of-range code gives ArrayIndexOutOfBoundsException;
        // neither is caught here, so both reach the caller.
        try {
            UserData data = new UserData();
            data.userId = json.getString("user_id");
            // Codes are read as strings and then parsed, e.g. "3" becomes 3 and then Normal.
            data.userStatus = UserStatus.fromValue(Integer.valueOf(json.getString("user_status")));
            data.gender = Gender.fromValue(Integer.valueOf(json.getString("gender")));
            data.banUrl = json.getString("ban_url");
            data.publishStatus = PublishStatus.fromValue(Integer.valueOf(json.getString("ios_flg")));
            data.buyPointBannerStatus = BuyPointBannerStatus.fromValue(Integer.valueOf(json
                    .getString("android_point_flg")));
            // Only the exact string "1" counts as authenticated; "0", "true" or an empty string
            // all give false.
            data.isAuthenticatedAge = json.getString("age_auth").equals("1");
            data.ageAuthError = json.getString("age_auth_error");
            data.secretId = json.getString("secret_id");
            return data;
        } catch (JSONException e) {
            Log.w(TAG, "failed parse api response. (user)", e);
            return null;
        }
    }

    public String getUserId() {

        return userId;
    }

    public UserStatus getUserStatus() {

        return userStatus;
    }

    public Gender getGender() {

        return gender;
    }

    public String getBanUrl() {

        return banUrl;
    }

    public PublishStatus getPublishStatus() {

        return publishStatus;
    }

    public BuyPointBannerStatus getBuyPointBannerStatus() {

        return buyPointBannerStatus;
    }

    public boolean isAuthenticatedAge() {

        return isAuthenticatedAge;
    }

    public String getAgeAuthError() {

        return ageAuthError;
    }

    public String getSecretId() {

        return secretId;
    }

    @Override
    public String toString() {

        // Covers the nine fields that equals compares and leaves out bunner_url and page_url.
        return "UserData [userId=" + userId + ", userStatus=" + userStatus + ", gender=" + gender
                + ", banUrl=" + banUrl + ", publishStatus=" + publishStatus
                + ", buyPointBannerStatus=" + buyPointBannerStatus + ", isAuthenticatedAge="
                + isAuthenticatedAge + ", ageAuthError=" + ageAuthError + ", secretId=" + secretId
                + "]";
    }

    @Override
    public int hashCode() {

        // Combines the same nine fields as equals with the usual multiplier of 31; a null field
        // adds 0 and the boolean adds 1231 or 1237, the same values Boolean.hashCode uses.
        final int prime = 31;
        int result = 1;
        result = prime * result + ((ageAuthError == null) ? 0 : ageAuthError.hashCode());
        result = prime * result + ((banUrl == null) ? 0 : banUrl.hashCode());
        result = prime * result
                + ((buyPointBannerStatus == null) ? 0 : buyPointBannerStatus.hashCode());
        result = prime * result + ((gender == null) ? 0 : gender.hashCode());
        result = prime * result + (isAuthenticatedAge ? 1231 : 1237);
        result = prime * result + ((publishStatus == null) ? 0 : publishStatus.hashCode());
        result = prime * result + ((secretId == null) ? 0 : secretId.hashCode());
        result = prime * result + ((userId == null) ? 0 : userId.hashCode());
        result = prime * result + ((userStatus == null) ? 0 : userStatus.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {

        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        UserData other = (UserData) obj;
        // Strings are compared by value with null handled, and enums by reference, which is exact
        // because each constant is a single instance.
        if (ageAuthError == null) {
            if (other.ageAuthError != null)
                return false;
        } else if (!ageAuthError.equals(other.ageAuthError))
            return false;
        if (banUrl == null) {
            if (other.banUrl != null)
                return false;
        } else if (!banUrl.equals(other.banUrl))
            return false;
        if (buyPointBannerStatus != other.buyPointBannerStatus)
            return false;
        if (gender != other.gender)
            return false;
        if (isAuthenticatedAge != other.isAuthenticatedAge)
            return false;
        if (publishStatus != other.publishStatus)
            return false;
        if (secretId == null) {
            if (other.secretId != null)
                return false;
        } else if (!secretId.equals(other.secretId))
            return false;
        if (userId == null) {
            if (other.userId != null)
                return false;
        } else if (!userId.equals(other.userId))
            return false;
        if (userStatus != other.userStatus)
            return false;
        // Two objects that differ only in bunner_url or page_url compare equal.
        return true;
    }

}
