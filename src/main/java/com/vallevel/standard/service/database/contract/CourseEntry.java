package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

/**
 * A course book as one entry of a list: its name, icon, owner, categories, number of decks, and
 * the names of the packages (zips) that hold it.
 */
public class CourseEntry extends ResponseBase {
    /**
     * Subclasses in this package set these fields directly when they copy an entry, bypassing the
     * getters' empty-list defaults.
     */
    @Expose
    protected String name;
    @Expose
    protected String iconUrl;
    @Expose
    protected String ownerId;
    @Expose
    protected int deckCount;
    @Expose
    protected List<String> categories;
    @Expose
    protected List<String> packageNames;

    public String getName() {
        return name;
    }

    /**
     * Never null; a missing list is stored as a new empty one.
     */
    public List<String> getCategories() {
        if (categories == null) {
            categories = new ArrayList<>();
        }
        return categories;
    }

    /**
     * Never null; a missing list is stored as a new empty one.
     */
    public List<String> getPackageNames() {
        if (packageNames == null) {
            packageNames = new ArrayList<>();
        }
        return packageNames;
    }
}
