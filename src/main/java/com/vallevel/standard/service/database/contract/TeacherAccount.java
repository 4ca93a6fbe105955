/*
 * A user account that also carries a password, with a factory that builds a placeholder teacher
 * when only the teacher's id and school are known.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.UUID;

public class TeacherAccount extends UserAccount {
  @Expose
  private String password;

  /**
   * The teacher id serves as id, userId and userName; every name field is "default" and the role
   * is Teacher. The password is a fresh random UUID string, so it differs on each call and is not
   * derived from any input.
   */
  public static TeacherAccount createTeacherAccount(String teacherId, String schoolId, String schoolName) {
    TeacherAccount teacherAccount = new TeacherAccount();

    teacherAccount.setId(teacherId);
    teacherAccount.setCreatedDate(new Date());
    teacherAccount.setFirstName("default");
    teacherAccount.setRoles(new String[] { "Teacher" });
    teacherAccount.setLastName("default");
    teacherAccount.setMiddleName("default");
    teacherAccount.setFullName("default");
    teacherAccount.setEmail("");
    teacherAccount.setEmailConfirmed(false);
    teacherAccount.setSex(0);
    teacherAccount.setAddress("");
    teacherAccount.setPhone("");
    teacherAccount.setZip("");
    teacherAccount.setPhoto("");
    teacherAccount.setSchoolId(schoolId);
    teacherAccount.setSchoolName(schoolName);
    teacherAccount.setUserName(teacherId);
    teacherAccount.setType(0);
    teacherAccount.setShareToFacebook(false);
    teacherAccount.setSessionId(null);
    teacherAccount.setEnabled(true);
    teacherAccount.setUserId(teacherId);
    teacherAccount.setPassword(UUID.randomUUID().toString());

    return teacherAccount;
  }

  public void setPassword(String password) {
    this.password = password;
  }

  public String getPassword() {
    return this.password;
  }
}
