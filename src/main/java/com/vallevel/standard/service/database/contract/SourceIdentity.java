/*
 * Identifies a piece of content by its own id, the id of the content it came from, and the name of
 * its data file.
 */
package com.vallevel.standard.service.database.contract;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class SourceIdentity {
  @Expose
  protected String id;
  @Expose
  protected String sourceId;

  public String getId() {
    return id;
  }

  /**
   * Source id first, then own id, each lowercased and skipped when null or empty; this is the same
   * order as DeckResponse.getLowercaseIds.
   */
  public List<String> getLowercaseIds() {
    List<String> result = new ArrayList<String>();
    if (!TextUtils.isEmpty(sourceId)) {
      result.add(sourceId.toLowerCase());
    }
    if (!TextUtils.isEmpty(id)) {
      result.add(id.toLowerCase());
    }

    return result;
  }

  /**
   * The name of the file in the package that holds this content's data.
   */
  @Expose
  protected String dataFile;

  public String getDataFile() {
    return dataFile;
  }
}
