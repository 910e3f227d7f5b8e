/*
 * Stand-in for the Simple Facebook sign-in library, a sign-in service that is not rebuilt. Login
 * succeeds only for the account that a run or test signed in with SimpleFacebook.signIn; profile,
 * friends and invites answer from that account, on the main looper.
 */
package com.sromku.simple.fb.entities;

public class Profile {
    private final String id;
    private final String name;
    private final String email;
    private final String picture;

    public Profile(String id, String name, String email, String picture) {
        this.id = id;
        this.name = name;
        this.email = email;
        this.picture = picture;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPicture() {
        return picture;
    }
}
