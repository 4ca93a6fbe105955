/*
 * Describes a session in Gson-exposed fields, together with small integer-coded enums for its
 * status, visibility, type, result display and group type, each of which turns a stored code back
 * into a constant through valueOf(int). Most members only store or return a field. The logic lies
 * in resolveUrl, in getOrientation's Landscape default and in the starting values of a few boolean
 * flags. Related records such as the deck, group, class group and teacher class sit beside their
 * id strings, and nothing here keeps an object and its id in step. Dates other than dateAdded are
 * kept as plain strings.
 */
package com.vallevel.standard.service.database.contract;

import com.vallevel.standard.service.database.enums.EnumType;
import com.google.gson.annotations.Expose;

import java.util.Date;
import java.util.List;

public class SessionResponse extends ResponseBase {
    /**
     * Codes run from 0 (All) to 3 (Completed); ClientShowResult also starts at 0, while
     * SessionVisibility, SessionType and SessionGroupType start at 1.
     */
    public enum SessionStatus{
        All(0),
        New(1),
        Active(2),
        Completed(3);

        /**
         * Unless a custom adapter is registered, Gson writes and reads these enums by constant
         * name, so this integer matters only to code that reads value or calls valueOf(int).
         */
        public int value;

        SessionStatus(int value){
            this.value = value;
        }

        /**
         * Overloads the compiler-made valueOf(String), and an int argument selects this switch.
         * For example, valueOf(2) gives Active, while valueOf(4) or valueOf(-1) falls to default
         * and returns null, so callers must handle null.
         */
        public static SessionStatus valueOf(int value) {
            switch (value) {
                case 0:
                    return All;
                case 1:
                    return New;
                case 2:
                    return Active;
                case 3:
                    return Completed;
                default:
                    return null;
            }
        }
    }

    public enum SessionVisibility{
        Private (1),
        AllowReg(2),
        Public(3),
        PublicWithPwd(4);

        public int value;

        SessionVisibility(int value){
            this.value = value;
        }


        /**
         * Codes 1 to 4 map to the constants; 0 and anything above 4 return null instead of
         * throwing, so valueOf(4) is PublicWithPwd and valueOf(0) is null.
         */
        public static SessionVisibility valueOf(int value) {
            switch (value) {
                case 1:
                    return Private;
                case 2:
                    return AllowReg;
                case 3:
                    return Public;
                case 4:
                    return PublicWithPwd;
                default:
                    return null;
            }
        }
    }

    /**
     * Public(3) here and SessionVisibility.Public(3) are separate constants that share a name and
     * a code.
     */
    public enum SessionType{
        Interactive(1),
        SelfPaced(2),
        Public(3),
        OfflineSession(4),
        Survey(5);

        public int value;

        SessionType(int value){
            this.value = value;
        }


        /**
         * Covers codes 1 to 5; for example, valueOf(5) gives Survey and valueOf(6) gives null.
         */
        public static SessionType valueOf(int value) {
            switch (value) {
                case 1:
                    return Interactive;
                case 2:
                    return SelfPaced;
                case 3:
                    return Public;
                case 4:
                    return OfflineSession;
                case 5:
                    return Survey;
                default:
                    return null;
            }
        }
    }


    @Expose
    private String title;
    @Expose
    private SessionType type;
    /**
     * Kept as the raw JSON string; nothing in this class parses or checks its format, and the same
     * holds for endDate, dueDate and processing.
     */
    @Expose
    private String startDate;
    @Expose
    private String endDate;
    @Expose
    private String processing;
    /**
     * Under Gson's built-in enum handling an unknown status name leaves this null, the same
     * outcome valueOf(int) gives for an unknown code.
     */
    @Expose
    private SessionStatus status;
    @Expose
    private String correctImage;
    @Expose
    private String inCorrectImage;
    @Expose
    private String correctAudio;
    @Expose
    private String inCorrectAudio;
    @Expose
    private boolean clientShowIsCorrect;
    /**
     * The only java.util.Date field, so Gson parses it with whatever date format the Gson instance
     * in use is set up with.
     */
    @Expose
    private Date dateAdded;
    @Expose
    private boolean isAllowEditAfterSubmit;
    @Expose
    private String description;
    @Expose
    private String ownerId;
    @Expose
    private String dueDate;

    /**
     * Public, so it can be read or assigned directly as well as through getGroupType and
     * setGroupType.
     */
    @Expose
    public SessionGroupType groupType;
    @Expose
    private String studentGroupId;
    @Expose
    private String deckId;
    @Expose
    private String schoolId;
    @Expose
    private String sessionCode;
    @Expose
    private DeckResponse deck;
    @Expose
    private ClientShowResult clientShowResult;
    @Expose
    private boolean useZoom;
    @Expose
    private String zoomMeetingID;
    /**
     * Declared with element type Object, so Gson fills it with generic JSON values: maps for
     * objects, lists, strings, booleans, and numbers as Double.
     */
    @Expose
    private List<Object> customizeLabels;
    @Expose
    private String classGroupId;
    @Expose
    private ClassGroup classGroup;
    @Expose
    private Group group;
    @Expose
    public String certificate;
    @Expose
    private boolean isConvert;
    @Expose
    private String convertedSessionId;
    /**
     * Public, so it is reachable without the accessors as well; a missing JSON value leaves 0.0.
     */
    @Expose
    public float completePercentage;
    @Expose
    private String teacherClassId;
    @Expose
    private ClassAssignmentResponse teacherClass;
    @Expose
    private SessionVisibility sessionVisibility;

    /**
     * Ints default to 0 when absent, so an explicit 0 cannot be told apart from a missing value;
     * startType and startWeekDay are strings and stay null instead.
     */
    @Expose
    protected int startMonthlyDay;
    @Expose
    protected int startAnnuallyMonth;
    @Expose
    protected String startWeekDay;
    @Expose
    protected String startType;

    /**
     * Public, so direct reads skip getOrientation's default and may see null.
     */
    @Expose
    public EnumType.EnumOrientation orientation;

    @Expose
    public List<String> studentIds;

    /**
     * Starts true, as displayUserIcon and isAllowClickMenuItems do, while isDownloadFileSuccess
     * starts false; since the class has an implicit no-argument constructor, Gson keeps these
     * values when the JSON omits the field.
     */
    @Expose
    private boolean canDownload = true;

    @Expose
    private boolean isDownloadFileSuccess = false;

    @Expose
    private boolean isDownload;

    @Expose
    protected String clientTimeZoneOffset;

    @Expose
    private boolean displayUserIcon = true;

    @Expose
    public String prerequisiteSessionId;

    @Expose
    public String prerequisiteSessionName;

    @Expose
    private boolean isAllowClickMenuItems = true;

    // Prefixes a relative URL with the root; empty or absolute URLs are returned as they are.
    public static String resolveUrl(String root, String relativeUrl){
        if(relativeUrl == null || relativeUrl.trim().equals("") ||
                relativeUrl.toLowerCase().startsWith("http://") ||
                relativeUrl.toLowerCase().startsWith("https://"))
            return relativeUrl;
        // Any other form, such as one starting with "//" or with another scheme, is treated as
        // relative. Root and URL are joined with no separator: root "/files/" and "img/a.png" give
        // "/files/img/a.png", but root "/files" would give "/filesimg/a.png".
        return root + relativeUrl;
    }

    public void setCompletePercentage(float completePercentage) {
        this.completePercentage = completePercentage;
    }

    public void setDeck(DeckResponse deck) {
        this.deck = deck;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public void setClientShowResult(ClientShowResult clientShowResult) {
        this.clientShowResult = clientShowResult;
    }

    public void setGroupType(SessionGroupType groupType) {
        this.groupType = groupType;
    }

    public void setStatus(SessionStatus status) {
        this.status = status;
    }

    public void setType(SessionType type) {
        this.type = type;
    }

    public ClassAssignmentResponse getTeacherClass() {
        return this.teacherClass;
    }

    public SessionVisibility getSessionVisibility() {return this.sessionVisibility; }

    public ClassGroup getClassGroup() {
        return this.classGroup;
    }

    public void setSessionVisibility(SessionVisibility value){
        sessionVisibility = value;
    }

    public void setClassGroup(ClassGroup value){
        classGroup = value;
    }

    public void setTeacherClass(ClassAssignmentResponse value){
        teacherClass = value;
    }

    public int getStartMonthlyDay() {
        return startMonthlyDay;
    }

    public int getStartAnnuallyMonth() {
        return startAnnuallyMonth;
    }

    public void setStartAnnuallyMonth(int startAnnuallyMonth) {
        this.startAnnuallyMonth = startAnnuallyMonth;
    }

    public String getStartWeekDay() {
        return startWeekDay;
    }

    /**
     * Applies the same lazy default as QuestionBase: a null orientation becomes Landscape and is
     * written back, so the first call changes the object.
     */
    public EnumType.EnumOrientation getOrientation() {
        if(this.orientation == null)
            this.orientation = EnumType.EnumOrientation.Landscape;
        return orientation;
    }

    public void setOrientation(EnumType.EnumOrientation orientation) {
        this.orientation = orientation;
    }

    public void setStartMonthlyDay(int startMonthlyDay) {
        this.startMonthlyDay = startMonthlyDay;
    }

    public String getStartType() {
        return startType;
    }

    public void setStartType(String startType) {
        this.startType = startType;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public void setDateAdded(Date dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setAllowEditAfterSubmit(boolean allowEditAfterSubmit) {
        isAllowEditAfterSubmit = allowEditAfterSubmit;
    }

    public String getCertificate(){
        return certificate;
    }

    public void setClassGroupId(String classGroupId) {
        this.classGroupId = classGroupId;
    }

    public void setCanDownload(boolean canDownload) {
        this.canDownload = canDownload;
    }

    public String getClassGroupId() {
        return classGroupId;
    }

    public void setClientShowIsCorrect(boolean clientShowIsCorrect) {
        this.clientShowIsCorrect = clientShowIsCorrect;
    }

    public void setClientTimeZoneOffset(String clientTimeZoneOffset) {
        this.clientTimeZoneOffset = clientTimeZoneOffset;
    }

    public void setConvertedSessionId(String convertedSessionId) {
        this.convertedSessionId = convertedSessionId;
    }

    public void setDisplayUserIcon(boolean displayUserIcon) {
        this.displayUserIcon = displayUserIcon;
    }

    public ClientShowResult getClientShowResult() {
        return clientShowResult;
    }

    public void setCorrectAudio(String correctAudio) {
        this.correctAudio = correctAudio;
    }

    public void setDownloadFileSuccess(boolean downloadFileSuccess) {
        isDownloadFileSuccess = downloadFileSuccess;
    }

    public String getClientTimeZoneOffset() {
        return clientTimeZoneOffset;
    }

    public void setCorrectImage(String correctImage) {
        this.correctImage = correctImage;
    }

    public void setConvert(boolean convert) {
        isConvert = convert;
    }

    public float getCompletePercentage() {
        return completePercentage;
    }

    public void setDeckId(String deckId) {
        this.deckId = deckId;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }

    public String getConvertedSessionId() {
        return convertedSessionId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUseZoom(boolean useZoom) {
        this.useZoom = useZoom;
    }

    public String getCorrectAudio() {
        return correctAudio;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getCorrectImage() {
        return correctImage;
    }

    public void setInCorrectAudio(String inCorrectAudio) {
        this.inCorrectAudio = inCorrectAudio;
    }

    public Date getDateAdded() {
        return dateAdded;
    }

    public void setInCorrectImage(String inCorrectImage) {
        this.inCorrectImage = inCorrectImage;
    }

    public DeckResponse getDeck() {
        return deck;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public String getDeckId() {
        return deckId;
    }

    public void setPrerequisiteSessionId(String prerequisiteSessionId) {
        this.prerequisiteSessionId = prerequisiteSessionId;
    }

    public String getDescription() {
        return description;
    }

    public void setPrerequisiteSessionName(String prerequisiteSessionName) {
        this.prerequisiteSessionName = prerequisiteSessionName;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setProcessing(String processing) {
        this.processing = processing;
    }

    public Group getGroup() {
        return group;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public SessionGroupType getGroupType() {
        return groupType;
    }

    public void setSessionCode(String sessionCode) {
        this.sessionCode = sessionCode;
    }

    public String getInCorrectAudio() {
        return inCorrectAudio;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getInCorrectImage() {
        return inCorrectImage;
    }

    public void setStartWeekDay(String startWeekDay) {
        this.startWeekDay = startWeekDay;
    }

    public boolean isConvert() {
        return isConvert;
    }

    public void setStudentGroupId(String studentGroupId) {
        this.studentGroupId = studentGroupId;
    }

    public String getOwnerId(){return ownerId;}

    public void setTeacherClassId(String teacherClassId) {
        this.teacherClassId = teacherClassId;
    }

    public String getPrerequisiteSessionId() {
        return prerequisiteSessionId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public String getSessionCode() {
        return sessionCode;
    }

    public SessionType getType() {
        return type;
    }

    public SessionStatus getStatus() {
        return status;
    }

    /**
     * Returns the stored list itself, so changes the caller makes to it change this session.
     */
    public List<String> getStudentIds() {
        return studentIds;
    }

    public void setStudentIds(List<String> studentIds) {
        this.studentIds = studentIds;
    }

    public void setAllowClickMenuItems(boolean allowClickMenuItems) {
        isAllowClickMenuItems = allowClickMenuItems;
    }

    public boolean isAllowClickMenuItems() {
        return isAllowClickMenuItems;
    }

    public String getTitle() {
        return title;
    }

    public boolean isDisplayUserIcon() {
        return displayUserIcon;
    }

    public boolean isAllowEditAfterSubmit() {
        return isAllowEditAfterSubmit;
    }

    public String getTeacherClassId() {
        return teacherClassId;
    }

    public String getStudentGroupId() {
        return studentGroupId;
    }

    public boolean isClientShowIsCorrect() {
        return clientShowIsCorrect;
    }

    public enum ClientShowResult{
        Last(0),
        All(1),
        None(2);

        public int value;

        ClientShowResult(int value){
            this.value = value;
        }

        /**
         * valueOf(1) gives All and valueOf(3) gives null; this All is a separate constant from
         * SessionStatus.All, though the two share a name.
         */
        public static ClientShowResult valueOf(int value) {
            switch (value) {
                case 0:
                    return Last;
                case 1:
                    return All;
                case 2:
                    return None;
                default:
                    return null;
            }
        }

    }

    public enum SessionGroupType{
        StudentGroup(1),
        TrainingGroup(2),
        Class(3),
        ClassGroup(4);

        public int value;

        SessionGroupType(int value){
            this.value = value;
        }

        /**
         * valueOf(4) gives this enum's ClassGroup constant, which has nothing to do with the
         * ClassGroup type of the classGroup field; codes outside 1 to 4 give null.
         */
        public static SessionGroupType valueOf(int value) {
            switch (value) {
                case 1:
                    return StudentGroup;
                case 2:
                    return TrainingGroup;
                case 3:
                    return Class;
                case 4:
                    return ClassGroup;
                default:
                    return null;
            }
        }
    }
}
