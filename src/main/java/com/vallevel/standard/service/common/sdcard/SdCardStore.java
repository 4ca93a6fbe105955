/*
 * Locates a data folder on mounted storage and answers account, language, tag and course queries
 * from the "summary_" zip packages kept there. Each query resolves the folder with
 * findWritableDir, lists it, and reads data.json from every summary zip with the same password. It
 * parses that text into a DeviceSyncResponse and drops packages that isValidPackage rejects for
 * the device id and model captured in the constructor. Course data is then completed from a detail
 * zip in the same folder, named by one of the book's package names. Identity decks, categories and
 * tags are merged over the detail, and any missing referenced files are extracted from the zip.
 */
package com.vallevel.standard.service.common.sdcard;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.vallevel.standard.service.common.HexCodec;
import com.vallevel.standard.service.common.Utils;
import com.vallevel.standard.service.database.contract.AppLanguage;
import com.vallevel.standard.service.database.contract.BookBuilder;
import com.vallevel.standard.service.database.contract.CourseBook;
import com.vallevel.standard.service.database.contract.CourseBookBundleResponse;
import com.vallevel.standard.service.database.contract.CourseBookDetailResponse;
import com.vallevel.standard.service.database.contract.CourseBookResponse;
import com.vallevel.standard.service.database.contract.CourseBookIdentity;
import com.vallevel.standard.service.database.contract.CourseEntry;
import com.vallevel.standard.service.database.contract.DeckResponse;
import com.vallevel.standard.service.database.contract.DeviceSyncResponse;
import com.vallevel.standard.service.database.contract.LessonResponse;
import com.vallevel.standard.service.database.contract.LessonSessionResponse;
import com.vallevel.standard.service.database.contract.LoginAccount;
import com.vallevel.standard.service.database.contract.ProgressCounter;
import com.vallevel.standard.service.database.contract.QuestionResponse;
import com.vallevel.standard.service.database.contract.ResponseBase;
import com.vallevel.standard.service.database.contract.SchoolInfo;
import com.vallevel.standard.service.database.contract.SessionContentResponse;
import com.vallevel.standard.service.database.contract.SessionResponse;
import com.vallevel.standard.service.database.contract.SourceIdentity;
import com.vallevel.standard.service.database.contract.StudentRegistration;
import com.vallevel.standard.service.database.contract.TagResponse;
import com.vallevel.standard.service.database.contract.TeacherAccount;
import com.vallevel.standard.service.database.contract.UserEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Reads course book data from summary packages on the SD card.
 */

public class SdCardStore {
	/**
	 * Result of loadCourseSummary: the assembled bundle plus the teacher of the package it came
	 * from; both stay null when no book, deck or lesson matches.
	 */
	public static class SummaryResult {
		public CourseBookBundleResponse book;
		public TeacherAccount owner;
	}

	/**
	 * Filled once by the constructor from DeviceFingerprint and compared with every package by
	 * isValidPackage; deviceModel is used the same way.
	 */
	public String deviceId = "";
	public String deviceModel = "";
	/**
	 * Candidate roots in priority order: mounted removable volumes, then other mounted volumes,
	 * then public external storage last. findWritableDir walks them in this order.
	 */
	private List<String> storageRoots;

	/**
	 * Captures the device fingerprint and builds the storage priority list once, so that every
	 * later lookup sees the same order.
	 */
	public SdCardStore(Context context) {
		DeviceFingerprint fp = new DeviceFingerprint();
		deviceId = fp.getFingerprint(context);
		deviceModel = fp.getModel();

		this.storageRoots = new ArrayList<String>();

		// check mounted storage list
		List<String> sdCards = new ArrayList<String>();
		List<String> otherStorages = new ArrayList<String>();

		ArrayList<StorageVolumes.VolumeInfo> volumes = StorageVolumes.listVolumes(context);
		for (int i = 0; i < volumes.size(); i++) {
			StorageVolumes.VolumeInfo v = volumes.get(i);
			String path = v.getPath();
			boolean removable = v.isRemovable();
			String state = v.getState();

			// Volumes whose state is not "mounted" (case-insensitive) are skipped entirely, so
			// unmounted cards never become candidates.
			if ("mounted".equalsIgnoreCase(state)) {
				if (removable) {
					sdCards.add(path);
				}
				else {
					otherStorages.add(path);
				}
			}
		}

		// prioritize removable storage over general storage.
		storageRoots.addAll(sdCards);
		storageRoots.addAll(otherStorages);

		// force public external storage to be last priority
		String publicPath = Environment.getExternalStorageDirectory().getPath();
		// The public path is removed and re-appended so it ends up last even when it was also
		// reported as a volume. Example: removable /sd plus non-removable /emu/0, with /emu/0 as
		// the public path, gives [/sd, /emu/0].
		if (storageRoots.contains(publicPath)) {
			storageRoots.remove(publicPath);
		}

		storageRoots.add(publicPath);
	}

	/**
	 * Builds each relative path's absolute location under Utils.getResourceRoot() and keeps those
	 * whose resolved file does not exist. Only those entries are extracted from the zip at path
	 * into Utils.getExtractDir(). When nothing is missing, the zip is never opened and Success is
	 * returned.
	 */
	public ZipTool.UnZipStatus unzipMissingFiles(String path, List<String> fullPaths) {
		// check if have missing files then unzip
		List<String> missingFiles = new ArrayList<String>();

		for (String p : fullPaths) {
			// no use for http files
			if (p.startsWith("http")) {
				continue;
			}

			// normalize paths
			if (!p.startsWith("/")) {
				// Adding a leading slash makes the split start with an empty segment, which the
				// loop skips, so "a/b.png" and "/a/b.png" resolve to the same file.
				p = "/" + p;
			}

			// resource paths stay below the resource root
			if (hasParentSegment(p)) {
				continue;
			}

			// construct missing files array
			String condition = Utils.getResourceRoot();
			// Rebuilding the path segment by segment drops empty segments. Example: "/img//x.png"
			// becomes root + "/img/x.png".
			String[] segments = p.split("/");
			for (int i = 0; i < segments.length; i++) {
				String segment = segments[i];

				if (segment.equals("")) {
					continue;
				}

				condition += ("/" + segment);

				// Only the complete path is tested for existence; the shorter prefixes just
				// accumulate into condition.
				if (i == segments.length - 1) {
					File resourceFile = Utils.resolveFile(new File (condition), false);

					// The contains check keeps each missing path once, even when the input lists
					// it several times.
					if (!resourceFile.exists() && !missingFiles.contains(condition)) {
						missingFiles.add(condition);
					}
				}
			}
		}

		if (missingFiles.size() > 0) {
			// extract the missing files
			return ZipTool.extractResources (new File(path), new File (Utils.getExtractDir()), missingFiles, getZipPassword());
		}

		return ZipTool.UnZipStatus.Success;
	}

	/**
	 * Takes the first valid summary package that lists lessonId and whose teacher userId equals
	 * studentId. It reads that book's detail zip and builds a bundle holding one session for
	 * deckId. The returned SummaryResult is left empty when the folder can't be listed, no package
	 * matches, or the deck or its lesson is missing.
	 */
	public SummaryResult loadCourseSummary(String lessonId, String studentId, String deckId) {
		SummaryResult summary = new SummaryResult();

		String parent = getRootDir();

		File dir = new File (parent);
		File[] children = dir.listFiles();

		// listFiles yields null when the directory can't be listed, so the empty result is
		// returned.
		if (children == null) {
			return summary;
		}

		List<String> entries = new ArrayList<String>();
		entries.add("data.json");

		String summaryPath = "";
		DeviceSyncResponse data = null;
		CourseBookIdentity bookIdentity = null;

		for (File child : children) {
			if (isSummaryZip(child)) {
				List<String> contents = ZipTool.readEntries(child, entries, getZipPassword());
				if (contents.size() > 0) {

					// read data json
					try {
						data = Utils.fromJson(contents.get(0), DeviceSyncResponse.class);

					} catch (Exception e1) {
					}

					if (data != null) {
						// check package validity
						if (!isValidPackage(data)) {
							continue;
						}

						// find lesson detail identity
						List<CourseBookIdentity> books = data.getCourseBooks();
						for (CourseBookIdentity book : books) {
							// Both conditions must hold: the book id matches case-insensitively,
							// and the package's teacher userId equals studentId.
							if (book.getId().equalsIgnoreCase(lessonId) && studentId.equalsIgnoreCase(data.getTeacher().getUserId())) {
								bookIdentity = book;
								summaryPath = child.getPath();
								break;
							}
						}
					}
				}
			}

			// Scanning stops at the first matching zip, so the listing order of the folder decides
			// which package wins.
			if (bookIdentity != null) {
				break;
			}
		}

		if (bookIdentity != null) {
			String resourcesDir = getDataDir();

			// "%1$s" is replaced by each package name in turn, giving <dataDir>/<name>.zip; the
			// first of these that exists is used.
			File lessonDetailZip = findFirstExisting(bookIdentity.getPackageNames(), resourcesDir + File.separator + "%1$s.zip");

			if (lessonDetailZip != null) {
				if (lessonDetailZip.exists()) {
					// read data json
					List<String> contents = ZipTool.readEntries(lessonDetailZip, entries, getZipPassword());
					if (contents.size() > 0) {
						CourseBookDetailResponse detail = null;

						// read data json
						try {
							detail = Utils.fromJson(contents.get(0), CourseBookDetailResponse.class);

						} catch (Exception e1) {
						}

						if (detail != null) {
							// merge the deck and tag information of the identity (json file) into the detail

							// found target lesson
							CourseBook lesson = detail.getCourseBook();
							// The summary identity overrides the detail's id, name, decks and
							// categories; everything else comes from the detail zip.
							lesson.setId(bookIdentity.getId());
							lesson.setName(bookIdentity.getName());
							lesson.getDecks().clear();
							lesson.getDecks().addAll(bookIdentity.getDecks());

							lesson.getCategories().clear();
							lesson.getCategories().addAll(bookIdentity.getCategories());

							// Both tag lists are normalized into top-level trees. Icons from the
							// detail tags are copied onto identity tags with the same id, and the
							// identity tree then replaces the detail tags.
							List<TagResponse> lessonTags = mergeTags(lesson.getTags());
							List<TagResponse> normalizeTags = mergeTags(bookIdentity.getTags());
							attachTagIcons (normalizeTags, lessonTags);

							lesson.getTags().clear();
							lesson.getTags().addAll(normalizeTags);

							// find session content of the deck
							SessionContentResponse lessonDetail = null;

							// Picks the first session content whose session deck id equals deckId,
							// ignoring case.
							for (SessionContentResponse content : bookIdentity.getSessionContents()) {
								if (content.getSession().getDeckId().equalsIgnoreCase(deckId)) {
									lessonDetail = content;
									break;
								}
							}

							// find lesson belonging to the deck
							LessonResponse lessonSummary = null;

							if (lessonDetail == null || lessonDetail.getSession() == null || lessonDetail.getSession().getDeck() == null) {
								return summary;
							}
							
							// Takes the first detail item whose lowercased lessonId appears in the
							// deck's lowercase id list.
							for (LessonResponse responseLessonDetail : detail.getItems()) {
								if (lessonDetail.getSession().getDeck().getLowercaseIds().contains(responseLessonDetail.getLessonId().toLowerCase())) {
									lessonSummary = responseLessonDetail;
									break;
								}
							}

							if (lessonDetail == null || lessonSummary == null) {
								return summary;
							}

							CourseBookBundleResponse course = new CourseBookBundleResponse();
							course.setSchool(data.getSchool());
							course.setProfiles(data.getProfiles());
							course.setStudents(data.getStudents());
							course.setLanguages(data.getLanguages());

							// resources for merge zip files
							HashMap resources = new HashMap();
							HashMap tempResources = data.getResources();
							Set<String> keys = tempResources.keySet();

							for (String key : keys) {
								resources.put(summaryPath + "|" + UUID.randomUUID().toString(), tempResources.get(key));
							}

							// lesson resources are all in one container. Need to separate them into correct zip path and avoids replacing
							tempResources = lessonSummary.getResources();
							for (String key : (Set<String>) tempResources.keySet()) {
								resources.put(lessonDetailZip.getPath() + "|" + UUID.randomUUID().toString(), tempResources.get(key));
							}

							course.setResources(resources);
							course.setCourseBook(lesson);

							List<LessonSessionResponse> sessions = new ArrayList<LessonSessionResponse>();
							LessonSessionResponse session = new LessonSessionResponse();

							SessionResponse sessionResponse = lessonDetail.getSession();
							// The session is stamped with studentId so it is attributed to the
							// requesting user.
							sessionResponse.setUserId(studentId);
							session.setSession(sessionResponse);

							// Each question takes the data file of the first source identity
							// listing its id, together with the user and school ids. Questions
							// with no matching source keep their parsed values.
							for (QuestionResponse question : lessonSummary.getContents()) {
								String questionId = question.getId();

								for (SourceIdentity source : lessonDetail.getContents()) {
									if (source.getLowercaseIds().contains(questionId.toLowerCase())) {
										question.setDataFile(source.getDataFile());
										question.setUserId(studentId);
										question.setSchoolId (data.getSchool().getId());
										break;
									}
								}
							}

							session.setContents(lessonSummary.getContents());

							// Attaches the lesson deck whose id matches deckId; when none matches,
							// the session's lesson is simply not set.
							List<DeckResponse> decks = lesson.getDecks();
							for (DeckResponse deckResponse : decks) {
								if (deckResponse.getId().equalsIgnoreCase(deckId)) {
									session.setLesson(deckResponse);
									break;
								}
							}

							sessions.add(session);
							course.setItems(sessions);

							summary.book = course;
							summary.owner = data.getTeacher();
						}
					}
				}
			}
		}

		return summary;
	}

	/**
	 * Depth-first search comparing ids exactly (case-sensitive); returns the first match found, or
	 * null when no tag at any depth has that id.
	 */
	public TagResponse findTagById (List<TagResponse> tags, String id) {
		TagResponse value = null;

		for (TagResponse tag : tags) {
			if (tag.getId().equals(id)) {
				value = tag;
			}
			else {
				// scan child tags if exist
				List<TagResponse> children = tag.getChildren();
				if (children != null && children.size() > 0) {
					value = findTagById(children, id);
				}
			}

			if (value != null) {
				break;
			}
		}

		return value;
	}

	/**
	 * Scans valid packages in listing order, checking the teacher before the students of each one.
	 * It stops at the first package in which anyone matches. Status 1 means no match, 2 means a
	 * match with a different password (account stays null), and 3 means success. When precondition
	 * is set, the account's status becomes 1, and a non-empty type is recorded as the only login
	 * type.
	 */
	public ProgressCounter checkLogin(String username, String password, String socialId, String type, boolean precondition) {
		ProgressCounter counter = new ProgressCounter();

		String parent = getRootDir();
		File dir = new File(parent);
		File[] children = dir.listFiles();

		if (children == null)
			return counter;

		List<String> entries = new ArrayList<String>();
		entries.add("data.json");

		DeviceSyncResponse data;

		LoginAccount account = null;
		// 1: account not found, 2: wrong password, 3: login success
		int status = 1;

		for (File child : children) {
			if (isSummaryZip(child)) {
				List<String> contents = ZipTool.readEntries(child, entries, getZipPassword());
				if (contents.size() > 0) {
					// read data json

					try {
						data = Utils.fromJson(contents.get(0), DeviceSyncResponse.class);

					} catch (Exception e1) {
						e1.printStackTrace();
						data = null;
					}

					if (data != null) {
						// check package validity
						if (!isValidPackage(data)) {
							continue;
						}

						// Get School information
						SchoolInfo school = data.getSchool();

						String schoolId = "", schoolName = "";
						// Without school info, empty school id and name are passed on to the
						// matching and to the student account.
						if (school != null) {
							schoolId = school.getId();
							schoolName = school.getName();
						}

						boolean studentFound = false;

						TeacherAccount teacher = data.getTeacher();

						if (com.vallevel.standard.service.common.Utils.matchesAccount(teacher.getUserName(), teacher.getId(), schoolId, "Teacher", username, socialId, type)) {
							if (teacher.getPassword().equals(password)) {
								account = new LoginAccount(teacher);
								status = 3;
							}
							else {
								account = null;
								status = 2;
							}

							// teacher has been found
							break;
						}

						List<StudentRegistration> students = data.getStudents();
						if (students != null) {
							for (StudentRegistration student : students) {
								if (com.vallevel.standard.service.common.Utils.matchesAccount(student.getUserName(), student.getEmail(), schoolId, "Student", username, socialId, type)) {
									studentFound = true;

									if (student.getPassword().equals(password)) {
										account = new LoginAccount(student.createStudentAccount(schoolId, schoolName));
										status = 3;
									}
									else {
										account = null;
										status = 2;
									}

									break;
								}
							}
						}

						// A matching student ends the scan the same way, even when the password
						// was wrong.
						if (studentFound) {
							// student has been found
							break;
						}
					}
				}
			}
		}

		if (account != null && precondition) {
			account.setStatus(1);
		}

		if (account != null && !TextUtils.isEmpty(type)) {
			account.setLoginTypes(new String[] { type });
		}

		counter.setStatus(status);
		counter.setAccount(account);
		return counter;
	}

	/**
	 * Delegates to findWritableDir, so the result is an empty string when the chosen folder is
	 * unreadable.
	 */
	public String getRootDir() {
		return findWritableDir();
	}

	/**
	 * Collects one UserEntry for every teacher or student, in every valid package, whose login
	 * matches loginId. There is no early stop, so an id present in several packages or roles
	 * yields several entries, each carrying that package's school.
	 */
	public List<UserEntry> listAccountsFor(String loginId) {
		List<UserEntry> accounts = new ArrayList<UserEntry>();

		String parent = getRootDir();
		File dir = new File(parent);
		File[] children = dir.listFiles();

		if (children == null)
			return accounts;

		List<String> entries = new ArrayList<String>();
		entries.add("data.json");

		DeviceSyncResponse data;

		for (File child : children) {
			if (isSummaryZip(child)) {
				List<String> contents = ZipTool.readEntries(child, entries, getZipPassword());

				if (contents.size() > 0) {
					// read data json
					try {
						data = Utils.fromJson(contents.get(0), DeviceSyncResponse.class);

					} catch (Exception e1) {
						e1.printStackTrace();
						data = null;
					}

					if (data != null) {
						// check for validity of correspond package
						if(!isValidPackage(data)) {
							continue;
						}

						// Get School information
						SchoolInfo school = data.getSchool();

						String schoolId = "", schoolName = "";
						if (school != null) {
							schoolId = school.getId();
							schoolName = school.getName();
						}

						// search accounts having same login id
						TeacherAccount teacher = data.getTeacher();
						if (com.vallevel.standard.service.common.Utils.matchesLogin(teacher.getUserName(), teacher.getId(), loginId)) {
							UserEntry account = new UserEntry(loginId, teacher.getPassword(), schoolId, schoolName,
									"Teacher");

							accounts.add(account);
						}

						List<StudentRegistration> students = data.getStudents();

						if (students != null) {
							for (StudentRegistration student : students) {
								if (com.vallevel.standard.service.common.Utils.matchesLogin(student.getUserName(), student.getEmail(),
										loginId)) {
									UserEntry account = new UserEntry(loginId, student.getPassword(),
											schoolId, schoolName, "Student");

									accounts.add(account);
								}
							}
						}
					}
				}
			}
		}

		return accounts;
	}

	/**
	 * Groups tags by top-level id, each top-level tag holding children de-duplicated by id. A tag
	 * counts as top level when its parent id is empty or equals the fixed id compared below. A
	 * child whose parent object is not attached can only join a parent already seen, so order
	 * matters. Example: [C with parent id P, P] drops C, while [P, C] attaches C under P.
	 */
	public List<TagResponse> mergeTags(List<TagResponse> tags) {
		// merge tags into one tag object
		HashMap <String, TagResponse> topTags = new HashMap <String, TagResponse>();

		if (tags != null) {
			for (TagResponse tag : tags) {
				// level 1 tag does not have parent.
				String parentId = tag.getParentId();
				boolean topLevel = TextUtils.isEmpty(parentId) || "".equals(parentId) || "00000000-0000-0000-0000-000000000000".equalsIgnoreCase(parentId);

				List<TagResponse> subTags = new ArrayList<TagResponse>();
				TagResponse parentTag = null;

				if (topLevel) {
					if (!topTags.containsKey(tag.getId())) {
						// add top level tag
						parentTag = tag.copy();
						topTags.put(tag.getId(), parentTag);
					}
					else {
						// update top level tag
						parentTag = topTags.get(tag.getId());
					}

					if (tag.getChildren() != null) {
						subTags.addAll(tag.getChildren());
					}
				}
				else {
					TagResponse top = tag.getParent();

					// when the parent tag is not attached, look it up by parent id.
					if (top != null) {
						if (!topTags.containsKey(top.getId())) {
							// add top level tag
							parentTag = top.copy();
							topTags.put(top.getId(), parentTag);
						}
						else {
							// update top level tag
							parentTag = topTags.get(top.getId());
						}

						if (top.getChildren() != null) {
							subTags.addAll(top.getChildren());
						}
					}
					else if (topTags.containsKey(parentId)) {
						parentTag = topTags.get(parentId);
					}

					// add or update sub level tags
					subTags.add(0, tag);
				}

				if (parentTag != null) {
					for (TagResponse subTag : subTags) {
						boolean found = false;
						for (TagResponse t : parentTag.getChildren()) {
							// Children are compared by id ignoring case, so a child already
							// present under the parent is not added again.
							if (subTag.getId().equalsIgnoreCase(t.getId())) {
								found = true;
								break;
							}
						}

						if (!found) {
							parentTag.getChildren().add(subTag);
						}
					}
				}
			}
		}

		// The result follows HashMap iteration order, not the input order.
		List<TagResponse> result = new ArrayList<TagResponse>();
		Set<String> keys = topTags.keySet();
		for (String key : keys) {
			result.add(topTags.get(key));
		}

		return result;
	}

	/**
	 * The first list is the one modified: each tag at every depth takes the icon of the same-id
	 * tag found anywhere in normalizeTags. Tags without a match keep their icon. Callers pass
	 * identity tags first, so detail icons flow onto them.
	 */
	public void attachTagIcons (List<TagResponse> tags, List<TagResponse> normalizeTags) {
		for (TagResponse tag : tags) {
			// attach icons collected in other tag list
			TagResponse found = findTagById (normalizeTags, tag.getId());
			if (found != null) {
				tag.setIcon(found.getIcon());
			}

			List<TagResponse> subTags = tag.getChildren();
			if (subTags != null && subTags.size() > 0) {
				attachTagIcons(subTags, normalizeTags);
			}
		}
	}

	/**
	 * A null package is rejected; otherwise the package itself decides, given the device id and
	 * model captured at construction.
	 */
	public boolean isValidPackage(DeviceSyncResponse data) {
		if (data != null) {
			return data.matchesDevice(deviceId, deviceModel);
		}

		return false;
	}

	/**
	 * Both the prefix and the extension are checked case-insensitively, so "Summary_A.ZIP"
	 * qualifies; directories never do.
	 */
	public boolean isSummaryZip(File file) {
		String name = file.getName().toLowerCase();
		return file.isFile() && name.endsWith(".zip") && name.startsWith("summary_");
	}

	/**
	 * Returns the first candidate file that exists, skipping names with a ".." segment; returns
	 * null when the list is empty or nothing exists. A null name is not skipped and is formatted
	 * as "null".
	 */
	public File findFirstExisting(List<String> packageNames, String format) {
		// return the first existing file
		for (int j = 0; j < packageNames.size(); j++) {
			String name = packageNames.get(j);
			if (name != null && hasParentSegment(name)) {
				continue;
			}

			File zipPath = new File (String.format(format, name));
			if (zipPath.exists()) {
				return zipPath;
			}
		}

		return null;
	}

	/**
	 * Same folder as getRootDir, so detail zips are looked up beside the summary zips.
	 */
	public String getDataDir() {
		return findWritableDir();
	}

	/**
	 * Returns the languages of the first valid package whose school id matches schoolId (ignoring
	 * case) and whose list is non-empty. Returns null when the folder can't be listed or nothing
	 * matches.
	 */
	public List<AppLanguage> getLanguages(String schoolId) {
		String parent = getRootDir();
		File dir = new File (parent);
		File[] children = dir.listFiles();

		if (children == null) {
			return null;
		}

		List<String> entries = new ArrayList<String>();
		entries.add("data.json");

		for (File child : children) {
			if (isSummaryZip(child)) {
				List<String> contents = ZipTool.readEntries(child, entries, getZipPassword());

				if (contents.size() > 0) {
					// read data json
					DeviceSyncResponse data = null;

					try {
						data = Utils.fromJson(contents.get(0), DeviceSyncResponse.class);

					} catch (Exception e1) {
						e1.printStackTrace();
						data = null;
					}

					if (data != null) {
						// check package validity
						if (!isValidPackage(data)) {
							continue;
						}

						// match the school id
						ResponseBase school = data.getSchool();
						List<AppLanguage> languages = null;

						if (school != null && school.getId().equalsIgnoreCase(schoolId)) {
							languages = data.getLanguages();
						}

						if (languages != null && languages.size() > 0) {
							return languages;
						}
					}
				}
			}
		}

		return null;
	}

	/**
	 * Finds the first valid package listing lessonId, whoever owns it, and loads that book's
	 * detail zip. It merges the identity over the detail, extracts the book icon if missing, and
	 * builds the response with the package teacher's userId. Returns null when any step finds
	 * nothing.
	 */
	public CourseBookResponse loadCourseBook(String lessonId) {
		String parent = getRootDir();

		File dir = new File(parent);
		File[] children = dir.listFiles();

		if (children == null)
			return null;

		List<String> entries = new ArrayList<String>();
		entries.add("data.json");

		List<String> packageNames = new ArrayList<String>();
		CourseBookIdentity bookIdentity = null;
		String studentId = "";

		for (File child : children) {
			if (isSummaryZip(child)) {
				List<String> contents = ZipTool.readEntries(child, entries, getZipPassword());
				if (contents.size() > 0) {
					DeviceSyncResponse data = null;

					// read data json
					try {
						data = Utils.fromJson(contents.get(0), DeviceSyncResponse.class);

					} catch (Exception e1) {
					}

					if (data != null) {
						// check package validity
						if (!isValidPackage(data)) {
							continue;
						}

						// find lesson detail identity
						List<CourseBookIdentity> books = data.getCourseBooks();
						for (CourseBookIdentity book : books) {
							if (book.getId().equalsIgnoreCase(lessonId)) {
								bookIdentity = book;
								packageNames = book.getPackageNames();
								studentId = data.getTeacher().getUserId();
								break;
							}
						}
					}
				}
			}

			// The scan stops only once a matching book has package names; a match with an empty
			// list lets later packages be tried.
			if (packageNames.size() > 0) {
				break;
			}
		}

		String resourcesDir = getDataDir();

		// With no match, packageNames is still empty, findFirstExisting returns null, and the
		// method falls through to null.
		File lessonDetailZip = findFirstExisting(packageNames, resourcesDir + File.separator + "%1$s.zip");

		if (lessonDetailZip != null) {
			if (lessonDetailZip.exists()) {
				// read data json
				List<String> contents = ZipTool.readEntries(lessonDetailZip, entries, getZipPassword());

				if (contents.size() > 0) {
					CourseBookDetailResponse detail = null;

					// read data json
					try {
						detail = Utils.fromJson(contents.get(0), CourseBookDetailResponse.class);

					} catch (Exception e1) {
					}

					if (detail != null) {
						// merge the deck and tag information of the identity (json file) into the detail
						List<String> relativePath = new ArrayList<String>();

						// found target lesson
						CourseBook lesson = detail.getCourseBook();
						lesson.setId(bookIdentity.getId());
						lesson.setName(bookIdentity.getName());

						lesson.getDecks().clear();
						lesson.getDecks().addAll(bookIdentity.getDecks());

						lesson.getCategories().clear();
						lesson.getCategories().addAll(bookIdentity.getCategories());

						List<TagResponse> lessonTags = mergeTags(lesson.getTags());
						List<TagResponse> normalizeTags = mergeTags(bookIdentity.getTags());
						attachTagIcons (normalizeTags, lessonTags);

						lesson.getTags().clear();
						lesson.getTags().addAll(normalizeTags);
						relativePath.add(lesson.getIconPath());

						// The extraction status is not checked; the response is built either way.
						unzipMissingFiles(lessonDetailZip.getPath(), relativePath);

						return BookBuilder.build(BookBuilder.prepare(lesson, studentId), lesson.getCategories(), lesson.getDecks(), lesson.getTags());
					}
				}
			}
		}

		return null;
	}

	/**
	 * Walks storageRoots in priority order for the first existing "EQLSDCard" folder. If that
	 * folder is unreadable, an empty string is returned without trying other roots. If no root has
	 * the folder, path keeps the last root's candidate and mkdirs creates it. Example: roots [/sd,
	 * /pub], neither has the folder, so the method returns /pub/EQLSDCard after creating it.
	 */
	public String findWritableDir() {
		// find the first existing data folder
		String path = "";
		
		for (String parent : storageRoots) {
			path = parent + File.separator + "EQLSDCard";
			File dir = new File (path);
			if (dir.exists()) {
				// check if we have the folder with read permissions
				if (!dir.canRead()) {
					// Clearing the path also skips the mkdirs step below.
					path = "";
				}

				// working dir has been found.
				break;
			}
		}

		if (!TextUtils.isEmpty(path)) {
			File dir = new File(path);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		}
		
		return path;
	}

	/**
	 * Keeps packages where studentId is the teacher or a registered student and isValidPackage
	 * passes. For each book with a readable detail zip, it gathers detail tags, identity tags, and
	 * the zip path for each merged tag and its direct children. Both lists are then merged, detail
	 * icons are copied onto identity tags, missing icons are extracted, and icon URLs are
	 * resolved.
	 */
	public List<TagResponse> loadTagsForUser(String studentId) {
		List<TagResponse> tags = new ArrayList<TagResponse>();

		String parent = getRootDir();
		File dir = new File (parent);
		File[] children = dir.listFiles();

		if (children == null) {
			return tags;
		}

		List<String> entries = new ArrayList<String>();
		entries.add("data.json");

		List<DeviceSyncResponse> datas = new ArrayList<DeviceSyncResponse>();
		for (File child : children) {
			if (isSummaryZip(child)) {
				List<String> contents = ZipTool.readEntries(child, entries, getZipPassword());

				if (contents.size() > 0) {
					DeviceSyncResponse data = null;

					// read data json
					try {
						data = Utils.fromJson(contents.get(0), DeviceSyncResponse.class);

					} catch (Exception e1) {
					}

					if (data != null) {
						datas.add(data);
					}
				}
			}
		}

		List<TagResponse> bookTags = new ArrayList<TagResponse>();
		HashMap <String, String> tagPaths = new HashMap <String, String>();
		List<String> tagIds = new ArrayList<String>();
		List<String> bookTagIds = new ArrayList<String>();
		String resourceDir = getDataDir();

		for (DeviceSyncResponse data : datas) {
			// find lesson detail identity
			boolean found = data.getTeacher().getUserId().equalsIgnoreCase(studentId);
			if (!found) {
				List<StudentRegistration> ss = data.getStudents();
				if (ss != null) {
					for (StudentRegistration s : ss) {
						if (s != null) {
							if (studentId.equalsIgnoreCase(s.getUserId())) {
								found = true;
								break;
							}
						}
					}
				}
			}

			// check for validity of correspond identity
			if (!found || !isValidPackage(data)) {
				continue;
			}

			// read course books
			List<CourseBookIdentity> books = data.getCourseBooks();

			for (CourseBookIdentity book : books) {
				// find temporary zip file to read
				File lessonDetailZip = findFirstExisting(book.getPackageNames(), resourceDir + File.separator + "%1$s.zip");
				if (lessonDetailZip != null) {
					if (lessonDetailZip.exists()) {
						// read data json
						List<String> contents = ZipTool.readEntries(lessonDetailZip, entries, getZipPassword());

						if (contents.size() > 0) {
							CourseBookDetailResponse detail = null;

							// read data json
							try {
								detail = Utils.fromJson(contents.get(0), CourseBookDetailResponse.class);

							} catch (Exception e1) {
							}

							if (detail != null) {
								List<TagResponse> tmpTags;

								// collect tags of the book detail
								tmpTags = detail.getCourseBook().getTags();
								for (TagResponse tag : tmpTags) {
									// bookTagIds lives across all books, so a detail tag id is
									// collected only once overall.
									if (!bookTagIds.contains(tag.getId())) {
										bookTags.add(tag);
										bookTagIds.add(tag.getId());
									}
								}

								// collect tags of the book identity
								tagIds.clear();
								tmpTags = new ArrayList<TagResponse>();

								for (TagResponse tag : book.getTags()) {
									if (!tagIds.contains(tag.getId())) {
										tags.add(tag);
										tagIds.add(tag.getId());
										tmpTags.add(tag);
									}
								}

								List<TagResponse> mergedTags = mergeTags(tmpTags);
								for (TagResponse tag : mergedTags) {
									// A later book overwrites the recorded zip path for a tag id
									// seen in an earlier book.
									tagPaths.put(tag.getId(), lessonDetailZip.getPath());

									if(tag.getChildren() != null) {
										for (TagResponse t : tag.getChildren()) {
											tagPaths.put(t.getId(), lessonDetailZip.getPath());
										}
									}
								}
							}
						}
					}
				}
			}
		}

		List<TagResponse> group = mergeTags(bookTags);
		tags = mergeTags(tags);

		attachTagIcons (tags, group);

		// extract tag icons and resolve their urls
		for (TagResponse tag : tags) {
			// Icons are extracted only for tags with a recorded zip; resolveUrl is applied to
			// every tag either way.
			if (tagPaths.containsKey(tag.getId())) {
				if (!TextUtils.isEmpty(tag.getIcon())) {
					List<String> paths = Arrays.asList(new String [] {tag.getIcon()});
					unzipMissingFiles(tagPaths.get(tag.getId()), paths);
				}
			}
			
			tag.setIcon(SessionResponse.resolveUrl(Utils.getResourceBaseDir(), tag.getIcon()));

			if(tag.getChildren() != null) {
				// Only direct children are handled here; deeper levels are neither extracted nor
				// resolved.
				for (TagResponse t : tag.getChildren()) {
					
					if (tagPaths.containsKey(t.getId())) {
						if (!TextUtils.isEmpty(t.getIcon())) {
							List<String> paths = Arrays.asList(new String [] {t.getIcon()});
							unzipMissingFiles(tagPaths.get(t.getId()), paths);
						}
					}
					
					t.setIcon(SessionResponse.resolveUrl(Utils.getResourceBaseDir(), t.getIcon()));
				}
			}
		}

		return tags;
	}

	/**
	 * True as soon as one file is named like a summary zip; the file is not opened and its
	 * validity is not checked.
	 */
	public boolean hasSummaryPackage() {
		String parent = getRootDir();
		File dir = new File (parent);
		File[] children = dir.listFiles();

		if (children != null) {
			for (File child : children) {
				if (isSummaryZip(child)) {
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Filters packages the same way as loadTagsForUser. It returns one CourseEntry, carrying the
	 * deck count, for each book whose detail zip exists and parses. The entry is prepared with the
	 * package teacher's userId (identity), not the userId argument, and each book's icon is
	 * extracted if missing.
	 */
	public List<CourseEntry> listCoursesForUser(String userId) {
		List<CourseEntry> lessons = new ArrayList<CourseEntry>();

		String parent = getRootDir();
		File dir = new File(parent);
		File[] children = dir.listFiles();

		if (children == null) {
			return lessons;
		}

		List<String> entries = new ArrayList<String>();
		entries.add("data.json");

		List<DeviceSyncResponse> datas = new ArrayList<DeviceSyncResponse>();

		// read data json file for all summary zip files found in the data folder
		for (File child : children) {
			if (isSummaryZip(child)) {
				List<String> contents = ZipTool.readEntries(child, entries, getZipPassword());

				if (contents.size() > 0) {
					DeviceSyncResponse data = null;

					// read data json
					try {
						data = Utils.fromJson(contents.get(0), DeviceSyncResponse.class);

					} catch (Exception e1) {
						e1.printStackTrace();
					}

					if (data != null) {
						datas.add(data);
					}
				}
			}
		}
		
		String resourceDir = getDataDir();

		// find lesson for signed in user
		for (DeviceSyncResponse data : datas) {
			// find lesson detail identity
			String identity = data.getTeacher().getUserId();
			boolean found = identity.equalsIgnoreCase(userId);
			if (!found) {
				List<StudentRegistration> ss = data.getStudents();
				if (ss != null) {
					for (StudentRegistration s : ss) {
						if (s != null) {
							if (userId.equalsIgnoreCase(s.getUserId())) {
								found = true;
								break;
							}
						}
					}
				}
			}

			// check for validity of correspond identity
			if (!found || !isValidPackage(data)) {
				continue;
			}

			// read course books
			List<CourseBookIdentity> books = data.getCourseBooks();
			for (CourseBookIdentity book : books) {
				// find temporary zip file to read
				File lessonDetailZip = findFirstExisting(book.getPackageNames(), resourceDir + File.separator + "%1$s.zip");

				if (lessonDetailZip != null) {
					if (lessonDetailZip.exists()) {
						// This list holds just the book icon path that is handed to
						// unzipMissingFiles below.
						List<String> tags = new ArrayList<String>();

						// read data json
						List<String> contents = ZipTool.readEntries(lessonDetailZip, entries, getZipPassword());

						if (contents.size() > 0) {
							CourseBookDetailResponse detail = null;

							try {
								detail = Utils.fromJson(contents.get(0), CourseBookDetailResponse.class);

							} catch (Exception e1) {
							}

							if (detail != null) {
								// merge the deck and tag information of the identity (json file) into the detail
								
								// found target lesson
								CourseBook lesson = detail.getCourseBook();
								lesson.setId(book.getId());
								lesson.setName(book.getName());

								lesson.getDecks().clear();
								lesson.getDecks().addAll(book.getDecks());

								lesson.getCategories().clear();
								lesson.getCategories().addAll(book.getCategories());

								List<TagResponse> lessonTags = mergeTags(lesson.getTags());
								List<TagResponse> normalizeTags = mergeTags(book.getTags());
								attachTagIcons (normalizeTags, lessonTags);

								lesson.getTags().clear();
								lesson.getTags().addAll(normalizeTags);
								tags.add(lesson.getIconPath());

								unzipMissingFiles(lessonDetailZip.getPath(), tags);
								
								CourseEntry entry = BookBuilder.buildEntry(BookBuilder.prepare(lesson, identity), lesson.getCategories(), lesson.getDecks().size());
								lessons.add(entry);
							}
						}
					}
				}
			}
		}

		return lessons;
	}

	/**
	 * Splits on both '/' and '\' and reports a segment that is exactly "..". Example: "a/../b"
	 * gives true, while "a..b" gives false.
	 */
	private static boolean hasParentSegment(String path) {
		for (String part : path.split("[/\\\\]")) {
			if ("..".equals(part)) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Decodes the fixed hex constant into bytes and builds a String with the platform default
	 * charset, on every call. Any decoding failure yields an empty string, which is then used for
	 * every zip read.
	 */
	private String getZipPassword() {
		String password = "";
		try {
			// the zip password is stored hex encoded
			password = new String(HexCodec.decode("45093092af8f6dda6916c1fed638"));
		} catch (Exception e) {
		}

		return password;
	}
}
