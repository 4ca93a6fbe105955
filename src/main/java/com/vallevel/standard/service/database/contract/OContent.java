package com.vallevel.standard.service.database.contract;

/**
 * One item of a question's extra content, as the server sends it; nothing here reads into it.
 */
public class OContent {
}
