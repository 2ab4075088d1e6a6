/*
 * Eagerly created process-wide singleton holding the logged-in user's name and id; JobsTest
 * expects login to fill both. The fields are plain and unsynchronized.
 */
package com.telrano.touch.app;

/**
 * Holds the logged-in user for the running app.
 */
public class UserManager {
    private static final UserManager instance = new UserManager();
    private String userName;
    private int userId;

    public static UserManager getInstance() {
        return instance;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }
}
