/*
 * Holds SERVER_URL as a public static string that any code may reassign.
 */
package com.evdeto.data.model;

public class Global {
    public static String SERVER_URL = "magcamevilbWFnY2FtZXZpbGFIUjBjRG92TDJKbFpXNW5ieTVvYjIxbGJHbHVkWGd1WTI5dE9qZ3hPREU9";
}
