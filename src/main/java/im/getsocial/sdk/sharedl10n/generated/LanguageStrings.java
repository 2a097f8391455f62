/*
 * Holds every UI text as a public field with its English default. A language subclass reassigns
 * the fields in its constructor after these initializers have run, so any field it skips stays in
 * English.
 */
package im.getsocial.sdk.sharedl10n.generated;

/**
 * The UI's texts in one language.
 */
public class LanguageStrings {
    public String ActivityTitle = "Activity";
    public String ActivityPostPlaceholder = "Say something...";
    public String ActivityAllNoActivitiesPlaceholderTitle = "No posts yet";
    public String ActivityAllNoActivitiesPlaceholderMessage = "Be the first to post here";
    public String CancelButton = "Cancel";
    public String CommentsTitle = "Comments";
    public String CommentsPostPlaceholder = "Write a comment...";
    public String CommentsMoreCommentsButton = "Load more comments";
    public String ConnectionLostTitle = "Connection lost";
    public String ConnectionLostMessage = "Check your internet connection and try again";
    public String DeleteActivity = "Delete post";
    public String DeleteComment = "Delete comment";
    public String PullDownToRefresh = "Pull down to refresh";
    public String ReleaseToRefresh = "Release to refresh";
    public String PullUpToLoadMore = "Pull up to load more";
    public String ReleaseToLoadMore = "Release to load more";
    public String ReportAsSpam = "Report as spam";
    public String ReportAsInappropriate = "Report as inappropriate";
    /**
     * ViewCommentLink, ViewCommentsLink and ViewComments2Link are three forms of one word, as are
     * the three ViewLike fields. In English the last two of each trio hold the same text, while
     * the Russian and Ukrainian sets give all three distinct forms.
     */
    public String ViewCommentLink = "comment";
    public String ViewCommentsLink = "comments";
    public String ViewComments2Link = "comments";
    public String ViewLikeLink = "like";
    public String ViewLikesLink = "likes";
    public String ViewLikes2Link = "likes";
}
