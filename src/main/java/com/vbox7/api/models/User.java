/*
 * Describes a user profile as the API returns it. It builds on UserItem with age, online state,
 * sex, city, registration and last-login times, message counts, and own-profile and uploader
 * flags, each filled by Jackson from its JSON key. Several of these fields go through the named
 * deserializers, which produce booleans, a UserSex value or Dates. The social network list and the
 * description carry no JSON key and are reached through their setters. Parceling defers entirely
 * to UserItem, and this class writes and reads nothing of its own.
 */
package main.java.com.vbox7.api.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import java.util.Date;
import java.util.List;

import main.java.com.vbox7.api.deserializer.NumberToBooleanDeserializer;
import main.java.com.vbox7.api.deserializer.NumberToDateDeserializer;
import main.java.com.vbox7.api.deserializer.NumberToUserSexDeserializer;
import main.java.com.vbox7.api.models.enums.UserSex;

public class User extends UserItem implements Parcelable {
    /**
     * Restores only the inherited UserItem state. The fields declared in this class keep their
     * defaults (0, false or null) after unparceling.
     */
    protected User(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Adds nothing after the superclass write, so the parcel layout is exactly UserItem's.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public static final Creator<User> CREATOR = new Creator<User>() {
        @Override
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    @JsonProperty("age")
    private int age;

    /**
     * Filled through NumberToBooleanDeserializer instead of Jackson's default boolean handling, so
     * that class decides how the JSON value becomes true or false.
     */
    @JsonProperty("online")
    @JsonDeserialize(using = NumberToBooleanDeserializer.class)
    private boolean userOnline;

    /**
     * NumberToUserSexDeserializer produces the UserSex enum value from the JSON field.
     */
    @JsonProperty("sex")
    @JsonDeserialize(using = NumberToUserSexDeserializer.class)
    private UserSex sex;

    @JsonProperty("city")
    private String userCity;

    /**
     * Both timestamps pass through NumberToDateDeserializer, which decides how the JSON value
     * becomes a Date.
     */
    @JsonProperty("registered_date")
    @JsonDeserialize(using = NumberToDateDeserializer.class)
    private Date registrationDate;

    @JsonProperty("last_login")
    @JsonDeserialize(using = NumberToDateDeserializer.class)
    private Date lastLogin;

    /**
     * Kept as the string sent under "visit_last_24h"; nothing here parses it.
     */
    @JsonProperty("visit_last_24h")
    private String userVisitLast24h;

    @JsonProperty("private_messages")
    private int privateMessages;

    @JsonProperty("notice_messages")
    private int noticeMessages;

    /**
     * Own-profile and uploader flags use the same number-to-boolean conversion as the online flag.
     */
    @JsonProperty("own_profile")
    @JsonDeserialize(using = NumberToBooleanDeserializer.class)
    private boolean ownProfile;

    @JsonProperty("is_uploader")
    @JsonDeserialize(using = NumberToBooleanDeserializer.class)
    private boolean isUploader;

    private List<SocialNetworkItem> userSocialNetworks;

    private UserDescription userDescription;

    public User() {
    }

    public int getAge() {
        return age;
    }

    /**
     * Returns the converted online flag. This getter uses a "get" prefix, while the other two
     * flags use isUploader and isOwnProfile.
     */
    public boolean getUserOnline() {
        return userOnline;
    }

    public UserSex getSex() {
        return sex;
    }

    public String getUserCity() {
        return userCity;
    }

    public Date getRegistrationDate() {
        return registrationDate;
    }

    public void setRegistrationDate(Date registrationDate) {
        this.registrationDate = registrationDate;
    }

    public Date getLastLogin() {
        return lastLogin;
    }

    public void setLastLogin(Date lastLogin) {
        this.lastLogin = lastLogin;
    }

    public String getUserVisitLast24h() {
        return userVisitLast24h;
    }

    public void setUserVisitLast24h(String userVisitLast24h) {
        this.userVisitLast24h = userVisitLast24h;
    }

    public int getPrivateMessages() {
        return privateMessages;
    }

    public void setPrivateMessages(int privateMessages) {
        this.privateMessages = privateMessages;
    }

    public int getNoticeMessages() {
        return noticeMessages;
    }

    public void setNoticeMessages(int noticeMessages) {
        this.noticeMessages = noticeMessages;
    }

    public boolean isUploader() {
        return isUploader;
    }

    public void setIsUploader(boolean isUploader) {
        this.isUploader = isUploader;
    }

    public boolean isOwnProfile() {
        return ownProfile;
    }

    public void setOwnProfile(boolean ownProfile) {
        this.ownProfile = ownProfile;
    }

    public UserDescription getUserDescription() {
        return userDescription;
    }

    public void setUserDescription(UserDescription userDescription) {
        this.userDescription = userDescription;
    }


    public List<SocialNetworkItem> getUserSocialNetworks() {
        return userSocialNetworks;
    }

    public void setUserSocialNetworks(List<SocialNetworkItem> userSocialNetworks) {
        this.userSocialNetworks = userSocialNetworks;
    }
}
