package com.vallevel.standard.service.database.contract;

/**
 * A course book as one line of the server's course-book pages (CourseBookListResponse).
 */
public class CourseBookSimpleResponse extends ResponseBase {
}
