/*
 * Ukrainian set: the superclass initializers fill English first, then this constructor overwrites
 * every field, so no English text remains here.
 */
package im.getsocial.sdk.sharedl10n.generated;

/**
 * The UI's texts in Ukrainian.
 */
public class UkrainianLanguageStrings extends LanguageStrings {
    /**
     * A field added to LanguageStrings shows in English under a Ukrainian locale until a matching
     * assignment is added here.
     */
    public UkrainianLanguageStrings() {
        ActivityTitle = "Стрічка";
        ActivityPostPlaceholder = "Напишіть щось...";
        ActivityAllNoActivitiesPlaceholderTitle = "Ще немає дописів";
        ActivityAllNoActivitiesPlaceholderMessage = "Опублікуйте тут перший допис";
        CancelButton = "Скасувати";
        CommentsTitle = "Коментарі";
        CommentsPostPlaceholder = "Напишіть коментар...";
        CommentsMoreCommentsButton = "Завантажити ще коментарі";
        ConnectionLostTitle = "Немає з'єднання";
        ConnectionLostMessage = "Перевірте підключення до інтернету і спробуйте ще раз";
        DeleteActivity = "Видалити допис";
        DeleteComment = "Видалити коментар";
        PullDownToRefresh = "Потягніть униз, щоб оновити";
        ReleaseToRefresh = "Відпустіть, щоб оновити";
        PullUpToLoadMore = "Потягніть угору, щоб завантажити ще";
        ReleaseToLoadMore = "Відпустіть, щоб завантажити ще";
        ReportAsSpam = "Поскаржитися на спам";
        ReportAsInappropriate = "Поскаржитися на неприйнятний вміст";
        // The three comment fields, like the three like fields below, hold the forms Ukrainian
        // uses after counts such as 1, 2 and 5: nominative singular, nominative plural and
        // genitive plural.
        ViewCommentLink = "коментар";
        ViewCommentsLink = "коментарі";
        ViewComments2Link = "коментарів";
        ViewLikeLink = "лайк";
        ViewLikesLink = "лайки";
        ViewLikes2Link = "лайків";
    }
}
