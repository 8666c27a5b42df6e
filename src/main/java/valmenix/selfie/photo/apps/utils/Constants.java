/*
 * Android package names of three social-media apps, held as constants; the private constructor
 * blocks instantiation.
 */
package valmenix.selfie.photo.apps.utils;

public class Constants
{
    public static final String PACKAGE_INSTAGRAM = "com.instagram.android";
    public static final String PACKAGE_TWITTER = "com.twitter.android";
    public static final String PACKAGE_FACEBOOK = "com.facebook.katana";

    private Constants()
    {
    }
}
