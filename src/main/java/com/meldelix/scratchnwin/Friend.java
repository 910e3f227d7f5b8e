package com.meldelix.scratchnwin;

/**
 * A friend from the sign-in service; userFb tells whether the friend uses the app too.
 */
public class Friend {
	private String id;
	private String name;
	private String picture;
	private boolean userFb;

	/**
	 * userFb starts false; setUserFb marks a friend who uses the app.
	 */
	public Friend(String id, String name, String picture) {
		this.id = id;
		this.name = name;
		this.picture = picture;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPicture() {
		return picture;
	}

	public boolean isUserFb() {
		return userFb;
	}

	public void setUserFb(boolean userFb) {
		this.userFb = userFb;
	}
}
