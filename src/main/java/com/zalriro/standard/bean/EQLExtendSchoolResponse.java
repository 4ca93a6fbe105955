package com.zalriro.standard.bean;

import android.text.TextUtils;

/**
 * The school's contact, as the password-reset call answers it.
 */
public class EQLExtendSchoolResponse {
    private String schoolName;
    private String contactEmail;
    private String contactPhone;

    /**
     * The contact's email and phone, those that are given, joined by a comma.
     */
    public String getContractStr() {
        if (TextUtils.isEmpty(contactEmail)) {
            return TextUtils.isEmpty(contactPhone) ? "" : contactPhone;
        }
        return TextUtils.isEmpty(contactPhone) ? contactEmail : contactEmail + ", " + contactPhone;
    }
}
