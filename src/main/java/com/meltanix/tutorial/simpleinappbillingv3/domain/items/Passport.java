/*
 * Holds process-wide mutable state in public static fields: a string identifier, an image path, a
 * position and several integer counters, with no instance data.
 */
package com.meltanix.tutorial.simpleinappbillingv3.domain.items;

public class Passport {
    /**
     * Stays null until some code assigns it, as does IMAGEPATH.
     */
    public static String SKU;
    /**
     * Every int field starts at zero.
     */
    public static int Count;
    public static int Count_photo;
    public static int Count_consultation;
    public static int Count_email;

    public static String IMAGEPATH;

    public static int topics_to_talk_about;
    public static int how_to_get_a_girlfriend;
    public static int how_to_get_out_of_the_friendzone;

    public static int item_consultant;
    public static int item_mail;
    public static int item_photo;

    public static int POSITION;
}
