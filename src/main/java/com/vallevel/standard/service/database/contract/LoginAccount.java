/*
 * Extends a user account with what a login returns: custom labels, a login summary, a status code
 * and the login types used. The copy constructor turns a plain UserAccount into a LoginAccount
 * field by field and starts the labels list and summary empty.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class LoginAccount extends UserAccount {
  @Expose
  private List<Object> customizeLabels;
  @Expose
  private LoginSummary loginSummary;

  public LoginAccount() {

  }

  /**
   * Copies references, not contents, so the roles array is shared with the source user. token and
   * emailConfirmed are not copied and stay null and false, and status and loginTypes stay 0 and
   * null until set.
   */
  public LoginAccount(UserAccount user) {
    this.id = user.id;
    this.createdDate = user.createdDate;
    this.firstName = user.firstName;
    this.roles = user.roles;
    this.lastName = user.lastName;
    this.middleName = user.middleName;
    this.fullName = user.fullName;
    this.email = user.email;
    this.sex = user.sex;
    this.address = user.address;
    this.phone = user.phone;
    this.zip = user.zip;
    this.photo = user.photo;
    this.schoolId = user.schoolId;
    this.schoolName = user.schoolName;
    this.userName = user.userName;
    this.type = user.type;
    this.isShareToFacebook = user.isShareToFacebook;
    this.sessionId = user.sessionId;
    this.enabled = user.enabled;
    this.userId = user.userId;

    this.customizeLabels = new ArrayList<Object>();
    this.loginSummary = new LoginSummary();
  }

  public void setLoginSummary(LoginSummary summary) {
    this.loginSummary = summary;
  }

  public LoginSummary getLoginSummary() {
    return this.loginSummary;
  }

  /**
   * 1 when the account must meet a precondition before it is used.
   */
  @Expose
  private int status;
  /**
   * The ways this login was made (such as a social login's type).
   */
  @Expose
  private String[] loginTypes;

  public void setStatus(int status) {
    this.status = status;
  }

  public void setLoginTypes(String[] loginTypes) {
    this.loginTypes = loginTypes;
  }
}
