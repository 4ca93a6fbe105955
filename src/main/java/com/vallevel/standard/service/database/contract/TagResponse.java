/*
 * Models a tag tree node with a parent link and a child list on top of TagDetailResponse; copy
 * makes a one-level duplicate without the links.
 */
package com.vallevel.standard.service.database.contract;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;
import java.util.List;

public class TagResponse extends TagDetailResponse {

    @Expose
    protected TagResponse parentTag;

    @Expose
    protected List<TagResponse> childTags;

    public enum TagType {
        CourseBook(1);

        public int value;

        TagType(int value) {
            this.value = value;
        }

        /**
         * Only code 1 is known: valueOf(1) gives CourseBook and any other code gives null.
         */
        public static TagType valueOf(int value) {
            switch (value) {
                case 1:
                    return CourseBook;
                default:
                    return null;
            }
        }
    }

    public void setChildTags(List<TagResponse> value) {
        childTags = value;
    }

    /**
     * Copies the inherited fields it names but not parentTag or the children. The new node gets
     * its own empty childTags list, so adding to it leaves the source's list untouched.
     */
    public TagResponse copy(){
        TagResponse t = new TagResponse();
        t.id=this.id;
        t.dateUpdated=this.dateUpdated;
        t.name=this.name;
        t.description=this.description;
        t.image=this.image;
        t.type=this.type;
        t.schoolId=this.schoolId;
        t.parentTagId=this.parentTagId;
        t.childTags=new ArrayList<>();
        return t;
    }

    public List<TagResponse> getChildren(){
        return childTags;
    }

    public TagResponse getParent(){
        return parentTag;
    }



}
