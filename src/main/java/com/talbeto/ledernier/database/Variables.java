/*
 * Holds the table and column names that the DAO builds its SQL from, and that the adapters use as
 * keys to read row maps, so each key must match a column name in the query results.
 */
package com.talbeto.ledernier.database;

/**
 * To Access the variables use: Variables.VARIABLE_NAME
 */
public class Variables {
    // Table Names
    public static final String TABLE_POSTS = "posts";
    public static final String TABLE_CATEGORIES = "categories";
    
    // Column names
    public static final String CATEGORY_ID = "_caid";
    public static final String CATEGORY_NAME = "ca_name";
    public static final String CATEGORY_DESCRIPTION = "ca_description";
    public static final String CATEGORY_IMAGE = "ca_image";
    
    public static final String POST_ID = "_poid";
    public static final String POST_CATEGORY = "po_category";
    public static final String POST_DESCRIPTION = "po_description";
    public static final String POST_NAME = "po_name";
    public static final String POST_IMAGE = "po_image";
    public static final String POST_FAVORITE = "po_favorite";
    public static final String POST_LANGUAGE = "po_language";
    public static final String POST_SHARE = "po_share";
    public static final String POST_NOTE = "po_note";
    public static final String POST_VISITS = "po_visits";
    
    /**
     * KEY_COUNT is the alias the DAO gives its COUNT results; KEY_POSTS_NUM is the key the
     * category adapter reads for a category's post count.
     */
    public static final String KEY_COUNT = "count";
    public static final String KEY_POSTS_NUM = "posts_num";
}
