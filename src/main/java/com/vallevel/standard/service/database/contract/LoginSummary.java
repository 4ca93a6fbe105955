package com.vallevel.standard.service.database.contract;

/**
 * What the server sums up about a login; an offline login starts with an empty one.
 */
public class LoginSummary {
}
