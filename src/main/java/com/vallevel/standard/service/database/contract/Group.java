package com.vallevel.standard.service.database.contract;

/**
 * A student group, as the server sends it; nothing here reads past its id.
 */
public class Group extends ResponseBase {
}
