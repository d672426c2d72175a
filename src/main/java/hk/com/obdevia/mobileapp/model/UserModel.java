/*
 * Mutable record of one member's details, filled field by field through setters and read back
 * through getters. No method does more than copy a value in or out. Choice-like facts such as
 * title, vip, education, occupation, agreePromotion, isOldMember, messageKind and
 * meetRenewCriteria are plain ints with no range check. rewardPoint, monthOfBirth and
 * vipExpireDate are kept as text, so any arithmetic, comparison or date handling is left to the
 * code that reads them.
 */
package hk.com.obdevia.mobileapp.model;

/**
 * The signed-in member, as stored in it_user.
 */
public class UserModel {

    /**
     * Primitive ints default to 0 until set, so an unset userId cannot be told apart from an id of
     * 0.
     */
    int userId;
    /**
     * String fields default to null, so a getter on a model that was never filled returns null,
     * not an empty string.
     */
    String verifyCode;
    String firstName;
    String lastName;
    String phone;
    int title;
    /**
     * Kept as text, not a number: a caller that adds or compares points must parse it first and
     * handle a non-numeric or null value.
     */
    String rewardPoint;
    String monthOfBirth;
    String memberCode;
    /**
     * Any int the setter receives is kept as given. A value of 0 is also what an unset field
     * holds.
     */
    int vip;
    int education;
    int occupation;
    int agreePromotion;
    String userEmail;
    int isOldMember;
    String userProfileImage;
    /**
     * Text rather than a Date. MyUtil.stringToDate can turn it into one given a matching pattern,
     * and throws ParseException when the text does not fit.
     */
    String vipExpireDate;
    /**
     * messageKind and message are set independently; nothing in this class keeps the two
     * consistent.
     */
    int messageKind;
    String message;
    /**
     * Same convention as the other int flags: a plain int with no range check, 0 when never set.
     */
    int meetRenewCriteria;

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public String getVerifyCode() {
        return verifyCode;
    }

    public void setVerifyCode(String verifyCode) {
        this.verifyCode = verifyCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getTitle() {
        return title;
    }

    public void setTitle(int title) {
        this.title = title;
    }

    public String getRewardPoint() {
        return rewardPoint;
    }

    public void setRewardPoint(String rewardPoint) {
        this.rewardPoint = rewardPoint;
    }

    public String getMonthOfBirth() {
        return monthOfBirth;
    }

    public void setMonthOfBirth(String monthOfBirth) {
        this.monthOfBirth = monthOfBirth;
    }

    public String getMemberCode() {
        return memberCode;
    }

    public void setMemberCode(String memberCode) {
        this.memberCode = memberCode;
    }

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    public int getEducation() {
        return education;
    }

    public void setEducation(int education) {
        this.education = education;
    }

    public int getOccupation() {
        return occupation;
    }

    public void setOccupation(int occupation) {
        this.occupation = occupation;
    }

    public int getAgreePromotion() {
        return agreePromotion;
    }

    public void setAgreePromotion(int agreePromotion) {
        this.agreePromotion = agreePromotion;
    }

    public String getUserEmail() {
        return userEmail;
    }

    public void setUserEmail(String userEmail) {
        this.userEmail = userEmail;
    }

    public int getIsOldMember() {
        return isOldMember;
    }

    public void setIsOldMember(int isOldMember) {
        this.isOldMember = isOldMember;
    }

    public String getUserProfileImage() {
        return userProfileImage;
    }

    public void setUserProfileImage(String userProfileImage) {
        this.userProfileImage = userProfileImage;
    }

    public String getVipExpireDate() {
        return vipExpireDate;
    }

    public void setVipExpireDate(String vipExpireDate) {
        this.vipExpireDate = vipExpireDate;
    }

    public int getMessageKind() {
        return messageKind;
    }

    public void setMessageKind(int messageKind) {
        this.messageKind = messageKind;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getMeetRenewCriteria() {
        return meetRenewCriteria;
    }

    public void setMeetRenewCriteria(int meetRenewCriteria) {
        this.meetRenewCriteria = meetRenewCriteria;
    }
}
