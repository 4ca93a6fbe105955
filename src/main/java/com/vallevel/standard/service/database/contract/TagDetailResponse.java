/*
 * Full details of a tag (name, description, image, type, parent tag and school) on top of
 * ResponseBase's shared fields. Some accessors differ from the field names: the image is read and
 * written through getIcon and setIcon, and parentTagId is read through getParentId.
 */
package com.vallevel.standard.service.database.contract;

import com.vallevel.standard.service.database.contract.TagResponse.TagType;
import com.google.gson.annotations.Expose;

public class TagDetailResponse extends ResponseBase {
  @Expose
  protected String description;
  @Expose
  protected String image;
  @Expose
  protected String name;
  @Expose
  protected String parentTagId;
  @Expose
  protected String schoolId;
  /**
   * Uses the TagType enum nested in TagResponse, so both classes share one set of tag kinds.
   */
  @Expose
  protected TagType type;

  public void setType(TagType type) {
    this.type = type;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getDescription() {
    return this.description;
  }

  public void setIcon(String image) {
    this.image = image;
  }

  public String getIcon() {
    return this.image;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public void setParentTagId(String id) {
    this.parentTagId = id;
  }

  public String getParentId() {
    return this.parentTagId;
  }

  public void setSchoolId(String schoolId) {
    this.schoolId = schoolId;
  }

  public String getSchoolId() {
    return this.schoolId;
  }

  public TagType getType() {
    return this.type;
  }
}
