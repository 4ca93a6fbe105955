/*
 * A user's profile as exchanged over JSON: ids, names, contact details, roles, school, session,
 * token and flags. It is the base of LoginAccount and TeacherAccount, and StudentRegistration
 * builds instances of it. The email is always read lowercased and non-null, and setting id also
 * sets userId, so the two match unless setUserId is called afterwards.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class UserAccount {
  @Expose
  protected String address;
  protected Date createdDate;
  protected boolean enabled;
  @Expose
  protected String email;
  @Expose
  protected boolean emailConfirmed;
  @Expose
  protected String firstName;
  @Expose
  protected String fullName;
  @Expose
  protected String id;
  @Expose
  protected boolean isShareToFacebook;
  @Expose
  protected String lastName;
  @Expose
  protected String middleName;
  @Expose
  protected String phone;
  @Expose
  protected String photo;
  /**
   * getRoles returns this same array, so changes made through it alter this account.
   */
  @Expose
  protected String[] roles;
  @Expose
  protected String schoolId;
  @Expose
  protected String schoolName;
  @Expose
  protected String sessionId;
  @Expose
  protected int sex;
  /**
   * The token can be set but has no getter here, and LoginAccount's copy constructor does not copy
   * it.
   */
  @Expose
  protected String token;
  @Expose
  protected int type;
  @Expose
  protected String userId;
  @Expose
  protected String userName;
  @Expose
  protected String zip;

  public String getAddress() {
    return this.address;
  }

  public void setSex(int sex) {
    this.sex = sex;
  }

  public void setAddress(String address) {
    this.address = address;
  }

  public void setCreatedDate(Date createdDate) {
    this.createdDate = createdDate;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public void setRoles(String[] roles) {
    this.roles = roles;
  }

  /**
   * Returns the lowercased email only when emailConfirmed is true and "" otherwise, so callers
   * cannot tell an unconfirmed email from none.
   */
  public String getConfirmedEmail() {
    if (this.emailConfirmed) {
      return this.getEmail();
    } else {
      return "";
    }
  }

  public void setType(int type) {
    this.type = type;
  }

  public void setEmail(String email) {
    this.email = email;
  }

  public void setEmailConfirmed(boolean emailConfirmed) {
    this.emailConfirmed = emailConfirmed;
  }

  /**
   * A null email is replaced with "" in the field itself, so this getter has a side effect. The
   * field keeps its case and only the returned copy is lowercased: "Bob" stays stored while "bob"
   * is returned.
   */
  public String getEmail() {
    if (this.email == null) {
      this.email = "";
    }
    return this.email.toLowerCase();
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  public void setShareToFacebook(boolean isShareToFacebook) {
    this.isShareToFacebook = isShareToFacebook;
  }

  public String getFirstName() {
    return this.firstName;
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public String getId() {
    return this.id;
  }

  /**
   * Keeps userId in step with id; call setUserId afterwards to give the two different values.
   */
  public void setId(String id) {
    this.id = id;

    this.userId = id;
  }

  public String getLastName() {
    return this.lastName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public String getMiddleName() {
    return this.middleName;
  }

  public void setMiddleName(String middleName) {
    this.middleName = middleName;
  }

  public String getPhone() {
    return this.phone;
  }

  public void setPhone(String phone) {
    this.phone = phone;
  }

  public String getPhoto() {
    return this.photo;
  }

  public void setPhoto(String photo) {
    this.photo = photo;
  }

  public void setSchoolId(String schoolId) {
    this.schoolId = schoolId;
  }

  public String[] getRoles() {
    return this.roles;
  }

  public String getSchoolId() {
    return this.schoolId;
  }

  public void setSchoolName(String schoolName) {
    this.schoolName = schoolName;
  }

  public int getSex() {
    return this.sex;
  }

  public void setSessionId(String sessionId) {
    this.sessionId = sessionId;
  }

  public int getType() {
    return this.type;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public String getUserName() {
    return this.userName;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getZip() {
    return this.zip;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public void setZip(String zip) {
    this.zip = zip;
  }

  public boolean isEnabled() {
    return this.enabled;
  }

  public boolean isEmailConfirmed() {
    return emailConfirmed;
  }

  public String getUserId() {
    return this.userId;
  }
}
