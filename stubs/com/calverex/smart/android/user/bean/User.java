package com.calverex.smart.android.user.bean;

/** Stand-in for the maker SDK's user bean. */
public class User {
    private final String username;

    public User(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }
}
