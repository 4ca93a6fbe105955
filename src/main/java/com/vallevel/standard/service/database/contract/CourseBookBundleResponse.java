/*
 * Bundles what is needed to work with one course book: the book itself, its lesson sessions (each
 * pairing a deck, a session and its questions), the app languages, the profiles as key-value
 * pairs, a string-to-string resource map, the school and the registered students. All seven fields
 * are exposed to Gson and each has both a getter and a setter. Nothing is copied or checked: the
 * lists and map handed in are stored and returned as they are.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.HashMap;
import java.util.List;

public class CourseBookBundleResponse {
  @Expose
  private CourseBook courseBook;
  @Expose
  private List<LessonSessionResponse> items;
  @Expose
  private List<AppLanguage> languages;
  @Expose
  private List<KeyValue> profiles;
  @Expose
  private HashMap<String, String> resources;
  @Expose
  private SchoolInfo school;
  @Expose
  private List<StudentRegistration> students;

  public CourseBook getCourseBook() {
    return courseBook;
  }

  public void setCourseBook(CourseBook courseBook) {
    this.courseBook = courseBook;
  }

  public void setSchool(SchoolInfo school) {
    this.school = school;
  }

  public void setResources(HashMap<String, String> resources) {
    this.resources = resources;
  }

  public void setItems(List<LessonSessionResponse> items) {
    this.items = items;
  }

  public List<LessonSessionResponse> getItems() {
    return this.items;
  }

  public void setLanguages(List<AppLanguage> languages) {
    this.languages = languages;
  }

  public List<AppLanguage> getLanguages() {
    return this.languages;
  }

  public void setProfiles(List<KeyValue> profiles) {
    this.profiles = profiles;
  }

  public List<KeyValue> getProfiles() {
    return this.profiles;
  }

  public void setStudents(List<StudentRegistration> students) {
    this.students = students;
  }

  public HashMap<String, String> getResources() {
    return this.resources;
  }

  public SchoolInfo getSchool() {
    return this.school;
  }

  public List<StudentRegistration> getStudents() {
    return this.students;
  }
}
