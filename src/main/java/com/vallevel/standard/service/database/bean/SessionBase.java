/*
 * Maps the Session table's stored columns: ids, codes, the numeric codes of the session's enums,
 * flags and three dates. The second constructor turns a SessionResponse from the server into a
 * row, and the setters fill what that constructor leaves empty: the course book, the status and
 * the time window. Session extends this class with lookups of related rows.
 */
package com.vallevel.standard.service.database.bean;

import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.vallevel.standard.service.database.contract.SessionResponse;

import java.util.Date;

/**
 * A classroom session kept on the device (table Session). Ids are kept lower-cased; Status, Type,
 * GroupType and SessionVisibility hold the codes of SessionResponse's enums.
 */
@DatabaseTable(tableName = "Session")
public class SessionBase {
    @DatabaseField(columnName = "Id", id = true)
    protected String id;
    @DatabaseField(columnName = "SessionCode")
    protected String sessionCode;
    @DatabaseField(columnName = "Title")
    protected String title;
    @DatabaseField(columnName = "CourseBookId")
    protected String courseBookId;
    /**
     * When null, Session.getDeckObj returns null and GetAllContent reads SessionContent rows
     * instead of the deck's.
     */
    @DatabaseField(columnName = "DeckId")
    protected String deckId;
    @DatabaseField(columnName = "OwnerId")
    protected String ownerId;
    @DatabaseField(columnName = "SchoolId")
    protected String schoolId;
    /**
     * Status, Type, GroupType and SessionVisibility hold 0 when the server sent no value.
     */
    @DatabaseField(columnName = "Status")
    protected int status;
    @DatabaseField(columnName = "Type")
    protected int type;
    @DatabaseField(columnName = "GroupType")
    protected int groupType;
    @DatabaseField(columnName = "SessionVisibility")
    protected int sessionVisibility;
    @DatabaseField(columnName = "Sequence")
    protected int sequence;
    @DatabaseField(columnName = "AllowEditAfterSubmit")
    protected boolean allowEditAfterSubmit;
    /**
     * DATE_LONG stores each date as a long count of milliseconds, so these columns sort as
     * numbers.
     */
    @DatabaseField(columnName = "StartDate", dataType = DataType.DATE_LONG)
    protected Date startDate;
    @DatabaseField(columnName = "EndDate", dataType = DataType.DATE_LONG)
    protected Date endDate;
    @DatabaseField(columnName = "DateAdded", dataType = DataType.DATE_LONG)
    protected Date dateAdded;

    public SessionBase() {
    }

    /**
     * The session as the server sends it, to keep on the device: added now, with no time limits
     * and no course book.
     */
    public SessionBase(SessionResponse session, int sequence) {
        // The server id must be non-null here: it is lowercased without the null check the codes
        // below get.
        this.id = session.getId().toLowerCase();
        this.sessionCode = session.getSessionCode() == null ? null : session.getSessionCode().toLowerCase();
        this.title = session.getTitle();
        // The deck id is copied as sent, without lowercasing.
        this.deckId = session.getDeckId();
        this.ownerId = session.getOwnerId() == null ? null : session.getOwnerId().toLowerCase();
        this.schoolId = session.getSchoolId() == null ? null : session.getSchoolId().toLowerCase();
        // A missing enum becomes code 0; otherwise its value field is stored, which BookBuilder
        // turns back into the enum with valueOf.
        this.status = session.getStatus() == null ? 0 : session.getStatus().value;
        this.type = session.getType() == null ? 0 : session.getType().value;
        this.groupType = session.getGroupType() == null ? 0 : session.getGroupType().value;
        this.sessionVisibility = session.getSessionVisibility() == null ? 0 : session.getSessionVisibility().value;
        // The position comes from the caller, not from the response.
        this.sequence = sequence;
        this.allowEditAfterSubmit = session.isAllowEditAfterSubmit();
        // Stamps the time of saving; startDate, endDate and courseBookId stay null until setDates
        // and setCourseBookId.
        this.dateAdded = new Date();
    }

    public String getId() {
        return id;
    }

    public String getSessionCode() {
        return sessionCode;
    }

    public String getTitle() {
        return title;
    }

    public String getCourseBookId() {
        return courseBookId;
    }

    public void setCourseBookId(String courseBookId) {
        this.courseBookId = courseBookId;
    }

    public String getDeckId() {
        return deckId;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public int getGroupType() {
        return groupType;
    }

    public int getSessionVisibility() {
        return sessionVisibility;
    }

    public boolean isAllowEditAfterSubmit() {
        return allowEditAfterSubmit;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    /**
     * The time window in which the session can be used; null leaves that side open.
     */
    public void setDates(Date startDate, Date endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public Date getDateAdded() {
        return dateAdded;
    }
}
