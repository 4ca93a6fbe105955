package com.vallevel.standard.service.database.contract;

/**
 * A group within a teacher's class, as the server sends it; nothing here reads past its id.
 */
public class ClassGroup extends ResponseBase {
}
