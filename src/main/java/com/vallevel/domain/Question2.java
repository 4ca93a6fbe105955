/*
 * Models a question item with optional child questions and up to maxRecordings image recordings.
 * Static helpers search a list of questions one level deep, and buildPath turns a match into an
 * index path. Recording operations go through getRecordings, which prunes and caps the stored list
 * in place before returning it, so reading the list can change it. Upload state depends on the
 * record type: Audio answers are judged by the recording string, Image answers by whether each
 * recording has a server id.
 */
package com.vallevel.domain;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Question2 extends ContentItem {
    /**
     * Upper bound on stored recordings, enforced by the cap in getRecordings, the stop in
     * addRecordings and getRemainingSlots; it is static, so a change applies to every question.
     */
    public static int maxRecordings;

    static {
        maxRecordings = 5;
    }

    /**
     * Checks each top-level question and then its direct children through findById, returning the
     * first match; grandchildren are not searched, and a null list gives null.
     */
    public static Question2 findQuestion(final List<Question2> list, final String id) {
        if (list != null) {
            for (final Question2 question : list) {
                final Question2 byId = question.findById(id);
                if (byId != null) {
                    return byId;
                }
            }
        }
        return null;
    }

    /**
     * Gives the index of the top-level question that is, or directly contains, the id, so a
     * child's id yields its parent's position; -1 when nothing matches or the list is null.
     */
    public static int indexOfQuestion(final List<Question2> list, final String id) {
        if (list != null) {
            for (int i = 0; i < list.size(); ++i) {
                if (list.get(i).findById(id) != null) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Returns "index" when this question has the id and "index.i" when direct child i has it, e.g.
     * index 2 and a match at child 1 give "2.1"; any other case gives "".
     */
    public String buildPath(final int index, final String id) {
        if (this.getId().equals(id)) {
            return String.valueOf(index);
        }
        String suffix = "";
        search:
        {
            if (this.childQuestions != null && this.childQuestions.size() > 0) {
                for (int i = 0; i < this.childQuestions.size(); ++i) {
                    if (this.childQuestions.get(i).getId().equals(id)) {
                        suffix = "." + String.valueOf(i);
                        break search;
                    }
                }
                suffix = "";
            }
        }
        if (!TextUtils.isEmpty(suffix)) {
            return String.valueOf(index) + suffix;
        }
        return "";
    }

    public void setResponse(final Content response) {
        this.response = response;
    }

    /**
     * Rebuilds the stored list without any entry whose uuid equals the given one; since
     * getRecordings runs first, the result is also pruned and capped.
     */
    public void removeRecording(Recording recording) {
        if (recording != null) {
            final List<Recording> recordings = this.getRecordings();
            final ArrayList<Recording> list = new ArrayList<Recording>();
            for (final Recording existing : recordings) {
                if (!recording.getUuid().equals(existing.getUuid())) {
                    list.add(existing);
                }
            }
            this.recordings.clear();
            this.recordings.addAll(list);
        }
    }

    /**
     * Appends new recordings until the cap is reached, e.g. 3 stored and 4 offered add only 2. A
     * local recording (no id) is dropped when a stored local recording has the same url;
     * recordings with an id skip this check.
     */
    public void addRecordings(final List<Recording> list) {
        if (list == null || list.size() == 0) {
            return;
        }
        final List<Recording> recordings = this.getRecordings();
        // Returning when full means the size is below the cap when the loop below starts, so the
        // check after each add stops exactly at maxRecordings.
        if (recordings.size() >= Question2.maxRecordings) {
            return;
        }
        final ArrayList<Recording> newRecordings = new ArrayList<Recording>();
        for (final Recording recording : list) {
            boolean isNew = true;
            // a local recording without an id is skipped when one with the same url is already present
            duplicateCheck:
            {
                if (TextUtils.isEmpty(recording.getId())) {
                    for (final Recording existing : recordings) {
                        if (TextUtils.isEmpty(existing.getId()) && recording.getUrl().equals(existing.getUrl())) {
                            isNew = false;
                            break duplicateCheck;
                        }
                    }
                }
            }
            if (isNew) {
                newRecordings.add(recording);
            }
        }
        for (final Recording added : newRecordings) {
            this.recordings.add(added);
            if (this.recordings.size() >= Question2.maxRecordings) {
                break;
            }
        }
    }

    /**
     * Matches by uuid: on a hit, url, id and type are copied onto the stored entry, which keeps
     * its own uuid; a miss goes through addRecordings, so it is still dropped when the list is
     * full or is a local duplicate of a stored url.
     */
    public void upsertRecording(final Recording recording) {
        if (recording == null) {
            return;
        }
        final List<Recording> recordings = this.getRecordings();
        final boolean initialFound = false;
        final Iterator<Recording> iterator = recordings.iterator();
        boolean found;
        while (true) {
            // found is reset to false on each pass and set true only on a match, so it is false
            // whenever the iterator runs out.
            final boolean foundSoFar = initialFound;
            found = foundSoFar;
            if (!iterator.hasNext()) {
                break;
            }
            final Recording existing = iterator.next();
            if (recording.getUuid().equals(existing.getUuid())) {
                existing.copyFrom(recording);
                found = true;
                break;
            }
        }
        if (!found) {
            final ArrayList<Recording> list = new ArrayList<Recording>();
            list.add(recording);
            this.addRecordings(list);
        }
    }

    public Question2 findById(final String id) {
        if (this.getId().equals(id)) {
            return this;
        }
        if (this.childQuestions != null && this.childQuestions.size() > 0) {
            for (final Question2 child : this.childQuestions) {
                if (child.getId().equals(id)) {
                    return child;
                }
            }
        }
        return null;
    }

    /**
     * Strips at most one leading and one trailing double quote, so a value wrapped in quotes is
     * stored bare; null is stored unchanged.
     */
    public void setRecording(String recording) {
        if (recording != null) {
            if (recording.startsWith("\"")) {
                recording = recording.substring(1);
            }
            if (recording.endsWith("\"")) {
                recording = recording.substring(0, recording.length() - 1);
            }
        }
        this.recording = recording;
    }

    public int getRemainingSlots() {
        // E.g. a cap of 5 with 3 stored leaves 2; the clamp keeps the result from going below 0.
        final int remaining = Question2.maxRecordings - this.getRecordings().size();
        if (remaining < 0) {
            return 0;
        }
        return remaining;
    }

    public String getBody() {
        return this.body;
    }

    public List<Question2> getLinkedQuestions() {
        if (this.linkedQuestions == null) {
            this.linkedQuestions = new ArrayList<Question2>();
        }
        return this.linkedQuestions;
    }

    public String getRecording() {
        return this.recording;
    }

    /**
     * Creates the list on first use and rewrites the stored list itself, not a copy, so every
     * caller sees the pruned list; entries past maxRecordings are dropped from the end, keeping
     * the first ones.
     */
    public List<Recording> getRecordings() {
        if (this.recordings == null) {
            this.recordings = new ArrayList<Recording>();
        }
        // keep only images that are uploaded or whose local file still exists
        final ArrayList<Recording> list = new ArrayList<Recording>();
        for (final Recording recording : this.recordings) {
            if ("Image".equalsIgnoreCase(recording.getType()) && (!TextUtils.isEmpty(recording.getId()) || new File(recording.getUrl()).exists())) {
                list.add(recording);
            }
        }
        if (list.size() != this.recordings.size()) {
            this.recordings.clear();
            this.recordings.addAll(list);
        }
        if (this.recordings.size() > Question2.maxRecordings) {
            final ArrayList<Recording> capped = new ArrayList<Recording>();
            for (int i = 0; i < Question2.maxRecordings; ++i) {
                capped.add(this.recordings.get(i));
            }
            this.recordings.clear();
            this.recordings.addAll(capped);
        }
        return this.recordings;
    }

    public Content getResponse() {
        return this.response;
    }

    /**
     * True only for an Image record type with at least one recording lacking a server id.
     */
    public boolean needsUpload() {
        if (this.getRecordType() == EnumType.EnumRecordType.Image) {
            final Iterator<Recording> iterator = this.getRecordings().iterator();
            while (iterator.hasNext()) {
                if (TextUtils.isEmpty(iterator.next().getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * For Audio, true when the recording string is non-empty; for Image, true when any recording
     * has an id; every other type gives false. XOR with true negates isEmpty.
     */
    public boolean hasUploadedContent() {
        final EnumType.EnumRecordType recordType = this.getRecordType();
        if (recordType == EnumType.EnumRecordType.Audio) {
            return TextUtils.isEmpty(this.recording) ^ true;
        }
        if (recordType == EnumType.EnumRecordType.Image) {
            final Iterator<Recording> iterator = this.getRecordings().iterator();
            while (iterator.hasNext()) {
                if (TextUtils.isEmpty(iterator.next().getId()) ^ true) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean hasContent() {
        return this.getRecordType() != EnumType.EnumRecordType.Nothing;
    }

    /**
     * The same search as findQuestion, under the name the session screen calls it by.
     */
    public static Question2 findById(final List<Question2> list, final String id) {
        return findQuestion(list, id);
    }

    public List<Question2> getChildren() {
        if (this.childQuestions == null) {
            this.childQuestions = new ArrayList<Question2>();
        }
        return this.childQuestions;
    }

    /**
     * The parts of the item: its child questions.
     */
    public List<Question2> getItems() {
        return this.getChildren();
    }

    /**
     * The pages the second pane moves through: the linked questions.
     */
    public List<Question2> getPages() {
        return this.getLinkedQuestions();
    }

    /**
     * The answer pages of an item, shown on the second pane once it is submitted: the linked
     * questions.
     */
    public List<Question2> getAnswerImages() {
        return this.getLinkedQuestions();
    }

    /**
     * A document item's address is its body.
     */
    public String getDocumentUrl() {
        return this.body;
    }

    /**
     * The address of the audio recording the student submitted, or "" when there is none.
     */
    public String getRecordUrl() {
        return this.recording;
    }

    public void setRecordUrl(final String url) {
        this.setRecording(url);
    }

    /**
     * This and the next two methods delegate to hasUploadedContent and needsUpload, so they follow
     * the same record-type rules.
     */
    public boolean getRecordedFile() {
        return this.hasUploadedContent();
    }

    public boolean hasRecord() {
        return this.hasUploadedContent();
    }

    public boolean hasUnsubmittedImages() {
        return this.needsUpload();
    }

    /**
     * The state of the submitted answer, or null before one is submitted.
     */
    public AnswerState getAnswer() {
        return this.response == null ? null : new AnswerState(this.response.getAnswer());
    }

    @Expose
    private String body;
    @Expose
    private List<Question2> childQuestions;
    private List<Question2> linkedQuestions;
    @Expose
    private String recording;
    @Expose
    private List<Recording> recordings;
    @Expose
    private Content response;
}
