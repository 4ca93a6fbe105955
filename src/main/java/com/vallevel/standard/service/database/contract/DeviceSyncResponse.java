/*
 * Carries one sync payload (course books, students, teacher, school, languages, profiles and
 * resources) together with a rule naming the devices it is meant for. matchesDevice applies that
 * rule; the getters for the type, tag name and device list store empty values in place of null, so
 * matching never meets a null field.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DeviceSyncResponse {
  @Expose
  private List<CourseBookIdentity> courseBooks;
  @Expose
  private String deviceSpecialTagName;
  @Expose
  private String deviceType; //2: special tag; 3: all devices; otherwise: listed devices only
  @Expose
  private List<String> devices;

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
  @Expose
  private TeacherAccount teacher;

  public List<CourseBookIdentity> getCourseBooks() {
    return courseBooks;
  }

  /**
   * Null arguments are treated as empty strings before matching. Type "3" matches any device; type
   * "2" compares the caller's tag value with the tag name, ignoring case; any other type,
   * including an empty one, needs deviceId to equal one entry in devices, ignoring case, so an
   * empty list matches nothing.
   */
  public boolean matchesDevice(String deviceId, String deviceSpecialTagValue) {
    if (deviceId == null) {
      deviceId = "";
    }
    if (deviceSpecialTagValue == null) {
      deviceSpecialTagValue = "";
    }

    String deviceType = this.getDeviceType();
    if ("3".equalsIgnoreCase(deviceType)) {
      return true;
    } else if ("2".equalsIgnoreCase(deviceType)) {
      String deviceSpecialTagName = this.getDeviceSpecialTagName();
      // a trailing "*" makes the tag name a prefix pattern
      if (deviceSpecialTagName.endsWith("*")) {
        // Cuts the name at its last "*" and tests the value's prefix: name "Lab*" matches value
        // "lab-07", and a name of just "*" leaves an empty prefix that matches every value.
        return deviceSpecialTagValue.toLowerCase().startsWith(deviceSpecialTagName.toLowerCase().substring(0, deviceSpecialTagName.lastIndexOf("*")));
      } else {
        return deviceSpecialTagName.equalsIgnoreCase(deviceSpecialTagValue);
      }
    } else {
      for (String device : this.getDevices()) {
        if (deviceId.equalsIgnoreCase(device)) {
          return true;
        }
      }
      return false;
    }
  }

  public String getDeviceSpecialTagName() {
    if (this.deviceSpecialTagName == null) {
      this.deviceSpecialTagName = "";
    }
    return this.deviceSpecialTagName;
  }

  public String getDeviceType() {
    if (this.deviceType == null) {
      this.deviceType = "";
    }
    return this.deviceType;
  }

  public List<String> getDevices() {
    if (this.devices == null) {
      this.devices = new ArrayList<String>();
    }
    return this.devices;
  }

  public List<AppLanguage> getLanguages() {
    return this.languages;
  }

  public List<KeyValue> getProfiles() {
    return this.profiles;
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

  public TeacherAccount getTeacher() {
    return this.teacher;
  }
}
