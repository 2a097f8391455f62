/*
 * Russian set: the superclass initializers first fill every field with English, then this
 * constructor overwrites all of them, so no English text remains here.
 */
package im.getsocial.sdk.sharedl10n.generated;

/**
 * The UI's texts in Russian.
 */
public class RussianLanguageStrings extends LanguageStrings {
    /**
     * A field added to LanguageStrings shows in English under a Russian locale until a matching
     * assignment is added here.
     */
    public RussianLanguageStrings() {
        ActivityTitle = "Лента";
        ActivityPostPlaceholder = "Напишите что-нибудь...";
        ActivityAllNoActivitiesPlaceholderTitle = "Пока нет записей";
        ActivityAllNoActivitiesPlaceholderMessage = "Опубликуйте здесь первую запись";
        CancelButton = "Отмена";
        CommentsTitle = "Комментарии";
        CommentsPostPlaceholder = "Напишите комментарий...";
        CommentsMoreCommentsButton = "Загрузить ещё комментарии";
        ConnectionLostTitle = "Нет соединения";
        ConnectionLostMessage = "Проверьте подключение к интернету и попробуйте снова";
        DeleteActivity = "Удалить запись";
        DeleteComment = "Удалить комментарий";
        PullDownToRefresh = "Потяните вниз, чтобы обновить";
        ReleaseToRefresh = "Отпустите, чтобы обновить";
        PullUpToLoadMore = "Потяните вверх, чтобы загрузить ещё";
        ReleaseToLoadMore = "Отпустите, чтобы загрузить ещё";
        ReportAsSpam = "Пожаловаться на спам";
        ReportAsInappropriate = "Пожаловаться на неприемлемое содержание";
        // The three comment fields, like the three like fields below, hold the forms Russian uses
        // after counts such as 1, 2 and 5: nominative singular, genitive singular and genitive
        // plural.
        ViewCommentLink = "комментарий";
        ViewCommentsLink = "комментария";
        ViewComments2Link = "комментариев";
        ViewLikeLink = "лайк";
        ViewLikesLink = "лайка";
        ViewLikes2Link = "лайков";
    }
}
