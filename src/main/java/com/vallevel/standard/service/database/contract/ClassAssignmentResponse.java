/*
 * Describes one teacher's class for a grade and school, with its start and end dates, its student
 * count and the teacher's id and name, on top of the shared fields of ResponseBase. It is a plain
 * JSON carrier for Gson with accessors only.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.Date;

public class ClassAssignmentResponse extends ResponseBase {
  @Expose
  private Date endDate;
  @Expose
  private Grade grade;
  @Expose
  private String schoolId;
  @Expose
  private Date startDate;
  /**
   * Has no setter or getter here, so it keeps the int default of 0 unless Gson fills it from JSON;
   * teacherName likewise has only a setter.
   */
  @Expose
  private int studentCount;
  @Expose
  private String teacherClassName;
  @Expose
  private String teacherId;
  @Expose
  private String teacherName;

  public void setGrade(Grade grade) {
    this.grade = grade;
  }

  public void setSchoolId(String schoolId) {
    this.schoolId = schoolId;
  }

  public void setEndDate(Date endDate) {
    this.endDate = endDate;
  }

  public Date getEndDate() {
    return this.endDate;
  }

  public void setTeacherClassName(String teacherClassName) {
    this.teacherClassName = teacherClassName;
  }

  public void setStartDate(Date startDate) {
    this.startDate = startDate;
  }

  public Grade getGrade() {
    return this.grade;
  }

  public void setTeacherId(String teacherId) {
    this.teacherId = teacherId;
  }

  public String getSchoolId() {
    return this.schoolId;
  }

  public void setTeacherName(String teacherName) {
    this.teacherName = teacherName;
  }

  public Date getStartDate() {
    return this.startDate;
  }

  public String getTeacherClassName() {
    return this.teacherClassName;
  }

  public String getTeacherId() {
    return this.teacherId;
  }
}
