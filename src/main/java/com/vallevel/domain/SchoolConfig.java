/*
 * School-wide settings read through Gson's @Expose fields: display name, logo, SDK credentials and
 * feature flags. createDefault builds a blank instance, and some getters are aliases that return
 * the same fields under other names.
 */
package com.vallevel.domain;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

public class SchoolConfig
{
    @Expose
    private String bookBgColor;
    @Expose
    private String bookBgImage;
    @Expose
    private boolean certificateFlag;
    @Expose
    private String dateUpdated;
    @Expose
    private String homePageData;
    @Expose
    private String homePageType;
    @Expose
    private String id;
    @Expose
    private boolean isBusiness;
    @Expose
    private String logo;
    @Expose
    private boolean publisherActFlag;
    @Expose
    private String schoolName;
    @Expose
    private String sdkKey;
    @Expose
    private String sdkSecret;
    @Expose
    private String studentEndSessionOrder;
    /**
     * Because the class has a no-argument constructor, Gson runs these initialisers, so a key
     * missing from the JSON keeps these defaults rather than false.
     */
    @Expose
    private boolean allowOffline = false;
    @Expose
    private boolean showLogoWatermark = true;
    @Expose
    private boolean showUserIdWatermark = false;

    /**
     * Sets every string to "" except homePageData, homePageType and studentEndSessionOrder, which
     * stay null, so the default reports no home page data and a null end-session order; the three
     * display flags repeat their field defaults.
     */
    public static SchoolConfig createDefault() {
        final SchoolConfig schoolConfig = new SchoolConfig();
        schoolConfig.schoolName = "";
        schoolConfig.logo = "";
        schoolConfig.id = "";
        schoolConfig.dateUpdated = "";
        schoolConfig.isBusiness = false;
        schoolConfig.allowOffline = false;
        schoolConfig.bookBgColor = "";
        schoolConfig.bookBgImage = "";
        schoolConfig.sdkKey = "";
        schoolConfig.sdkSecret = "";
        schoolConfig.publisherActFlag = false;
        schoolConfig.certificateFlag = false;
        schoolConfig.showLogoWatermark = true;
        schoolConfig.showUserIdWatermark = false;
        return schoolConfig;
    }

    public String getId() {
        return this.id;
    }

    /**
     * The school's id, under the name the login screen reads it by.
     */
    public String getSchoolId() {
        return getId();
    }
    
    public String getLogo() {
        return this.logo;
    }
    
    public String getSchoolName() {
        return this.schoolName;
    }
    
    public String getSdkKey() {
        return this.sdkKey;
    }
    
    public String getSdkSecret() {
        return this.sdkSecret;
    }
    
    public String getStudentEndSessionOrder() {
        return this.studentEndSessionOrder;
    }
    
    /**
     * True only for a non-null, non-empty homePageData; XOR with true negates isEmpty.
     */
    public boolean hasHomePageData() {
        return TextUtils.isEmpty(this.homePageData) ^ true;
    }
    
    public boolean isAllowOffline() {
        return this.allowOffline;
    }
    
    public boolean isBusiness() {
        return this.isBusiness;
    }
    
    public boolean isCertificateFlag() {
        return this.certificateFlag;
    }
    
    public boolean isPublisherActFlag() {
        return this.publisherActFlag;
    }

    public boolean isShowLogoWatermark() {
        return this.showLogoWatermark;
    }

    public boolean isShowUserIdWatermark() {
        return this.showUserIdWatermark;
    }

    /**
     * The school's logo shows on the session screen.
     */
    public boolean isLogoEnabled() {
        // Same value as isShowLogoWatermark.
        return this.showLogoWatermark;
    }

    /**
     * The user's name lies over the session's pages.
     */
    public boolean isWaterMarkEnabled() {
        // Same value as isShowUserIdWatermark.
        return this.showUserIdWatermark;
    }
}
