/*
 * Gson model for a user profile: ids, names, birthday, address, several thumbnail URLs, gender,
 * age, app ownership, user type and grade. The JSON keys come from each field's SerializedName, so
 * renaming a Java field does not change parsing, but editing an annotation string does. Each
 * getter and setter only reads or writes its field.
 */
package com.selravan.game.api.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Date;

/**
 * [Description] Person model
 */
public class SelravanPerson implements Serializable {

    private static final long serialVersionUID = 7593951286778553193L;

    /**
     * A string id from the JSON key "id".
     */
    @SerializedName("id")
    private String mId;

    @SerializedName("nickname")
    private String mNickname;

    @SerializedName("displayName")
    private String mDisplayName;

    @SerializedName("aboutMe")
    private String mAboutMe;

    /**
     * Null when the JSON has no birthday. Conversion follows the Gson instance's date settings.
     */
    @SerializedName("birthday")
    private Date mBirthday;

    /**
     * A single SelravanAddress object, not a list, despite the plural name and key.
     */
    @SerializedName("addresses")
    private SelravanAddress mAddresses;

    @SerializedName("profileUrl")
    private String mProfileUrl;

    /**
     * Default thumbnail. The three sized variants below each come from their own key and are
     * filled independently.
     */
    @SerializedName("thumbnailUrl")
    private String mThumbnailUrl;

    @SerializedName("thumbnailUrlSmall")
    private String mThumbnailUrlSmall;

    @SerializedName("thumbnailUrlLarge")
    private String mThumbnailUrlLarge;

    @SerializedName("thumbnailUrlHuge")
    private String mThumbnailUrlHuge;

    @SerializedName("gender")
    private String mGender;

    /**
     * An int, so a missing "age" key reads as 0 and cannot be told apart from an actual 0.
     */
    @SerializedName("age")
    private int mAge;

    /**
     * This field has no "m" prefix. Its accessors are getHasApp and setHasApp, and a missing key
     * gives false.
     */
    @SerializedName("hasApp")
    private boolean hasApp;

    @SerializedName("userType")
    private String mUserType;

    /**
     * A missing "grade" key leaves 0.
     */
    @SerializedName("grade")
    private int mGrade;

    public String getId() {
        return mId;
    }

    public void setId(String id) {
        this.mId = id;
    }

    public String getNickname() {
        return mNickname;
    }

    public void setNickname(String nickname) {
        this.mNickname = nickname;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public void setDisplayName(String displayName) {
        this.mDisplayName = displayName;
    }

    public String getAboutMe() {
        return mAboutMe;
    }

    public void setAboutMe(String aboutMe) {
        this.mAboutMe = aboutMe;
    }

    public Date getBirthday() {
        return mBirthday;
    }

    public void setBirthday(Date birthday) {
        this.mBirthday = birthday;
    }

    public SelravanAddress getAddresses() {
        return mAddresses;
    }

    public void setAddresses(SelravanAddress addresses) {
        this.mAddresses = addresses;
    }

    public String getProfileUrl() {
        return mProfileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.mProfileUrl = profileUrl;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.mThumbnailUrl = thumbnailUrl;
    }

    public String getThumbnailUrlSmall() {
        return mThumbnailUrlSmall;
    }

    public void setThumbnailUrlSmall(String thumbnailUrlSmall) {
        this.mThumbnailUrlSmall = thumbnailUrlSmall;
    }

    public String getThumbnailUrlLarge() {
        return mThumbnailUrlLarge;
    }

    public void setThumbnailUrlLarge(String thumbnailUrlLarge) {
        this.mThumbnailUrlLarge = thumbnailUrlLarge;
    }

    public String getThumbnailUrlHuge() {
        return mThumbnailUrlHuge;
    }

    public void setThumbnailUrlHuge(String thumbnailUrlHuge) {
        this.mThumbnailUrlHuge = thumbnailUrlHuge;
    }

    public String getGender() {
        return mGender;
    }

    public void setGender(String gender) {
        this.mGender = gender;
    }

    public int getAge() {
        return mAge;
    }

    public void setAge(int age) {
        this.mAge = age;
    }

    public boolean getHasApp() {
        // Named get rather than is, so tools that expect the isX form for booleans will not find
        // it.
        return hasApp;
    }

    public void setHasApp(boolean hasApp) {
        this.hasApp = hasApp;
    }

    public String getUserType() {
        return mUserType;
    }

    public void setUserType(String userType) {
        this.mUserType = userType;
    }

    public int getGrade() {
        return mGrade;
    }

    public void setGrade(int grade) {
        this.mGrade = grade;
    }
}
