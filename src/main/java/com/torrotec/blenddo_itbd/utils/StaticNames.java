/*
 * Keys and names shared across the app: shared-preference keys, database node and field names, and
 * fixed links and ids. Readers and writers of the same data use these constants, so a renamed key
 * changes all of them at once.
 */
package com.torrotec.blenddo_itbd.utils;

public class StaticNames {
    // shared preferences
    public static final String sharedTableName = "userInformation";
    public static final String sharedUserName = "userName";
    public static final String sharedUserEmail = "userEmail";
    public static final String sharedUserBalance = "userBalance";
    public static final String sharedUserId = "userId";
    public static final String sharedUserMobile = "userMobile";
    public static final String sharedYoutubePoint = "youtubePoint";
    public static final String sharedFacebookPoint = "facebookPoint";
    public static final String sharedUserPicLocation = "userPicLocation";
    public static final String sharedAdminMessage = "adminMessage";
    public static final String sharedWithdrawHistoryDate = "withdrawHistoryDate";
    public static final String isLoggedIn = "isLoggedIn";

    // database nodes; the user fields are the property names of models.Users
    public static final String FB_UserTableName = "Users";
    public static final String FB_UserBalance = "balance";
    public static final String FB_YoutubePoint = "youtubePoint";
    public static final String FB_FacebookPoint = "facebookPoint";
    public static final String FB_Courses = "Courses";
    public static final String FB_BuyNow = "BuyNow";
    public static final String FB_WithdrawTableName = "Withdraw";
    public static final String FB_AdminMessage = "AdminMessage";

    // links and ids (placeholders)
    public static final String mainActivityVideo = "introVideo0";
    public static final String youtubeApiKey = "YOUTUBE_API_KEY";
    /**
     * Appended to the Messenger address that the main screen's messenger button opens.
     */
    public static final String messengerPageName = "example.page";
    public static final String youtubePageLink = "https://www.youtube.com/channel/example";
    public static final String facebookPageLink = "https://www.facebook.com/example.page";
    public static final String authorEmail = "author@example.com";
    public static final String googleInterstitialAd = "ca-app-pub-0000000000000000/0000000000";
}
