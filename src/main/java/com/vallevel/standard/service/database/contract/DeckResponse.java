/*
 * Describes a deck of content with its code, title, description, content count, screen orientation
 * and the id of the deck it was copied from, plus two download-status flags, on top of
 * ResponseBase's shared fields.
 */
package com.vallevel.standard.service.database.contract;

import android.text.TextUtils;

import com.vallevel.standard.service.database.enums.EnumType;
import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class DeckResponse extends ResponseBase {
  @Expose
  protected int contentCount;
  @Expose
  protected String copyFromDeckId;
  @Expose
  protected String deckCode;
  @Expose
  protected String deckDescription;
  @Expose
  protected String deckTitle;
  @Expose
  protected boolean isDownloadSuccess = false;
  @Expose
  protected boolean isDownloadFileSuccess = false;
  @Expose
  protected EnumType.EnumOrientation orientation;

  public void setContentCount(int contentCount) {
    this.contentCount = contentCount;
  }

  public void setOrientation(EnumType.EnumOrientation orientation) {
    this.orientation = orientation;
  }

  public void setDownloadFileSuccess(boolean isDownloadFileSuccess) {
    this.isDownloadFileSuccess = isDownloadFileSuccess;
  }

  public void setDeckCode(String deckCode) {
    this.deckCode = deckCode;
  }

  public void setDownloadSuccess(boolean isDownloadSuccess) {
    this.isDownloadSuccess = isDownloadSuccess;
  }

  /**
   * Returns the lowercased copy-source id first, then the lowercased own id inherited from
   * ResponseBase; a null or empty id is left out, so the list holds 0, 1 or 2 entries, which may
   * be equal. For example copyFromDeckId "AB" and id "Cd" give ["ab", "cd"].
   */
  public List<String> getLowercaseIds() {
    List<String> result = new ArrayList<>();
    if (!TextUtils.isEmpty(this.copyFromDeckId)) {
      result.add(this.copyFromDeckId.toLowerCase());
    }
    if (!TextUtils.isEmpty(this.id)) {
      result.add(this.id.toLowerCase());
    }
    return result;
  }

  public void setDeckDescription(String deckDescription) {
    this.deckDescription = deckDescription;
  }

  public String getDeckCode() {
    return this.deckCode;
  }

  public void setDeckTitle(String deckTitle) {
    this.deckTitle = deckTitle;
  }

  public String getDeckDescription() {
    return this.deckDescription;
  }

  public String getDeckTitle() {
    return this.deckTitle;
  }

  public EnumType.EnumOrientation getOrientation() {
    // A missing orientation is written back as Landscape on first read, so later reads and any
    // serialising after this call also see Landscape.
    if (this.orientation == null) {
      this.orientation = EnumType.EnumOrientation.Landscape;
    }
    return this.orientation;
  }
}
