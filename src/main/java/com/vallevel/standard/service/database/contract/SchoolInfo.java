/*
 * Holds a school's profile and display settings in Gson-exposed fields with plain accessors. The
 * only logic is the starting value of the two watermark flags.
 */
package com.vallevel.standard.service.database.contract;

import com.vallevel.standard.service.database.enums.EnumType;
import com.google.gson.annotations.Expose;

public class SchoolInfo extends ResponseBase {
    @Expose
    private String schoolName;

    /**
     * Under Gson's built-in enum handling the JSON must hold an EnumSchoolType constant name; any
     * other value leaves this null.
     */
    @Expose
    private EnumType.EnumSchoolType type;

    @Expose
    private String homePageData;

    @Expose
    private String homePageType;

    @Expose
    private String publicAccountName;

    @Expose
    private String publicAccountPassword;

    @Expose
    private String studentEndSessionOrder;

    @Expose
    private String logo;

    /**
     * Starts true, while showUserIdWatermark starts false; because the class has a no-argument
     * constructor, Gson keeps these starting values when the JSON omits the field.
     */
    @Expose
    private boolean showLogoWatermark = true;

    @Expose
    private boolean publisherActFlag;

    @Expose
    private boolean showUserIdWatermark = false;

    /**
     * Running this constructor applies the field initializers, so a new SchoolInfo shows the logo
     * watermark and hides the user ID watermark until a setter changes them.
     */
    public SchoolInfo() {
    }

    public void setPublisherActFlag(boolean publisherActFlag) {
        this.publisherActFlag = publisherActFlag;
    }

    public void setHomePageData(String homePageData) {
        this.homePageData = homePageData;
    }

    public void setShowLogoWatermark(boolean showLogoWatermark) {
        this.showLogoWatermark = showLogoWatermark;
    }

    public String getHomePageData() {
        return homePageData;
    }

    public void setHomePageType(String homePageType) {
        this.homePageType = homePageType;
    }

    public void setShowUserIdWatermark(boolean showUserIdWatermark) {
        this.showUserIdWatermark = showUserIdWatermark;
    }

    public String getHomePageType() {
        return homePageType;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getLogo() {
        return logo;
    }

    public void setPublicAccountName(String publicAccountName) {
        this.publicAccountName = publicAccountName;
    }

    public String getPublicAccountName() {
        return publicAccountName;
    }

    public void setPublicAccountPassword(String publicAccountPassword) {
        this.publicAccountPassword = publicAccountPassword;
    }

    public String getPublicAccountPassword() {
        return publicAccountPassword;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    /**
     * Returns schoolName; the matching setter is setSchoolName, so the getter and setter names
     * differ.
     */
    public String getName() {
        return schoolName;
    }

    public void setStudentEndSessionOrder(String studentEndSessionOrder) {
        this.studentEndSessionOrder = studentEndSessionOrder;
    }

    public String getStudentEndSessionOrder() {
        return studentEndSessionOrder;
    }

    public EnumType.EnumSchoolType getType() {
        return type;
    }

    public boolean isPublisherActFlag() {
        return publisherActFlag;
    }

    public boolean isShowLogoWatermark() {
        return showLogoWatermark;
    }

    public boolean isShowUserIdWatermark() {
        return showUserIdWatermark;
    }
}
