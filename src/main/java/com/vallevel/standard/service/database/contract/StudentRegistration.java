/*
 * A student's registration data as received over JSON, password included, together with a way to
 * turn it into a UserAccount. createStudentAccount fills in the student role and blank defaults
 * for fields the registration lacks, while getEmail and getConfirmedEmail never return null.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class StudentRegistration {

  @Expose
  protected String email;
  @Expose
  protected boolean emailConfirmed;
  @Expose
  private String firstName;
  @Expose
  private String fullName;
  @Expose
  private String lastName;
  @Expose
  private String middleName;
  @Expose
  private String password;
  @Expose
  private String photo;
  @Expose
  private String studentId;
  @Expose
  private String userId;
  @Expose
  private String userName;

  /**
   * The account's id and userId both come from this.userId, because setId already copies into
   * userId and setUserId writes it again; studentId and password are not carried over. The school
   * comes from the arguments and the creation date is the moment of the call. Sex and type are 0,
   * address, phone and zip are empty, the session id is null and the account is enabled.
   */
  public UserAccount createStudentAccount(String schoolId, String schoolName) {
    UserAccount user = new UserAccount();

    user.setId(this.userId);
    user.setCreatedDate(new Date());

    user.setFirstName(this.firstName);
    user.setRoles(new String[] { "Student" });
    user.setLastName(this.lastName);
    user.setMiddleName(this.middleName);
    user.setFullName(this.fullName);
    user.setEmail(this.email);
    user.setEmailConfirmed(this.emailConfirmed);
    user.setSex(0);
    user.setAddress("");
    user.setPhone("");
    user.setZip("");
    user.setPhoto(this.photo);
    user.setSchoolId(schoolId);
    user.setSchoolName(schoolName);
    user.setUserName(this.userName);
    user.setType(0);
    user.setShareToFacebook(false);
    user.setSessionId(null);
    user.setEnabled(true);
    user.setUserId(this.userId);

    return user;
  }

  /**
   * An unconfirmed email reads as "", the same as a missing one.
   */
  public String getConfirmedEmail() {
    if (this.emailConfirmed) {
      return this.getEmail();
    } else {
      return "";
    }
  }

  public void setFirstName(String firstName) {
    this.firstName = firstName;
  }

  /**
   * Stores "" in place of null on first read, then returns a lowercased copy while the field keeps
   * its own case: a stored "Ann" is returned as "ann".
   */
  public String getEmail() {
    if (this.email == null) {
      this.email = "";
    }
    return this.email.toLowerCase();
  }

  public void setFullName(String fullName) {
    this.fullName = fullName;
  }

  public String getFirstName() {
    return this.firstName;
  }

  public void setLastName(String lastName) {
    this.lastName = lastName;
  }

  public String getLastName() {
    return this.lastName;
  }

  public void setMiddleName(String middleName) {
    this.middleName = middleName;
  }

  public String getMiddleName() {
    return this.middleName;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getPassword() {
    return this.password;
  }

  public void setPhoto(String photo) {
    this.photo = photo;
  }

  public String getPhoto() {
    return this.photo;
  }

  public void setStudentId(String studentId) {
    this.studentId = studentId;
  }

  public String getStudentId() {
    return this.studentId;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public String getUserId() {
    return this.userId;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  public String getUserName() {
    return this.userName;
  }

  public boolean isEmailConfirmed() {
    return emailConfirmed;
  }


}
