package com.vallevel.standard.service.database.contract;

/**
 * A school grade (year level) as the server sends it; nothing here reads past its id.
 */
public class Grade extends ResponseBase {
}
