package im.getsocial.sdk.ui.activities;

import android.view.View;

import im.getsocial.sdk.GetSocial;
import im.getsocial.sdk.ui.activities.internal.AbstractActivitiesViewBuilder;
import im.getsocial.sdk.ui.window.WindowContentMvp;
import im.getsocial.sdk.ui.window.WindowModel;
import im.getsocial.sdk.ui.window.WindowView;

/**
 * Opens a single activity by id. A placeholder presenter loads the activity, then hands off to the
 * feed and comments views.
 */
public class ActivityDetailsViewBuilder extends AbstractActivitiesViewBuilder<ActivityDetailsViewBuilder>
{

    private final String _activityId;
    boolean _showFeed;
    boolean _readOnly;

    private ActivityDetailsViewBuilder(String activityId)
    {
        _activityId = activityId;
        // The feed is shown by default, and read-only is off unless set.
        _showFeed = true;
    }

    /**
     * Factory method to create new Details for given activity id.
     *
     * @return new instance of {@link ActivityDetailsViewBuilder}
     */
    public static ActivityDetailsViewBuilder create(String activityId)
    {
        return new ActivityDetailsViewBuilder(activityId);
    }

    /**
     * Whether Activity Feed should be shown together with Comments view.
     *
     * @param showFeedView whether to show Activity Feed view
     *
     * @return current instance of {@link ActivityDetailsViewBuilder}
     */
    public ActivityDetailsViewBuilder setShowActivityFeedView(boolean showFeedView)
    {
        _showFeed = showFeedView;
        return this;
    }

    /**
     * Enables read-only mode.
     *
     * @return current instance of {@link ActivityDetailsViewBuilder}
     */
    @Override
    public ActivityDetailsViewBuilder setReadOnly(boolean readOnly)
    {
        _readOnly = readOnly;
        return this;
    }

    @Override
    protected WindowContentMvp.Presenter buildMvp()
    {
        return createPlaceholderView();
    }

    private WindowContentMvp.Presenter createPlaceholderView()
    {
        // The model holds nothing; the loaded post goes to the views opened by
        // ActivityLoadCallback.
        WindowModel model = new WindowModel() {};
        DetailsView view = new DetailsView();
        return new DetailsPresenter(view, model);
    }

    /**
     * Non-static so getBuilder can expose the enclosing builder's flags, title and listeners to
     * ActivityLoadCallback.
     */
    final class DetailsPresenter extends WindowContentMvp.Presenter<WindowView, WindowModel>
    {

        public DetailsPresenter(WindowView view, WindowModel model)
        {
            super(view, model);
        }

        @Override
        protected String getTitle()
        {
            return _localization.strings().ActivityTitle;
        }

        @Override
        public String getViewId()
        {
            return "activities";
        }

        @Override
        public void onStart()
        {
            // ActivityLoadCallback hides this indicator on both success and failure.
            getView().showLoading();
            GetSocial.getActivity(_activityId, new ActivityLoadCallback(this));
        }

        ActivityDetailsViewBuilder getBuilder()
        {
            return ActivityDetailsViewBuilder.this;
        }
    }

    /**
     * Empty placeholder shown while the activity is loading.
     */
    class DetailsView extends WindowView
    {

        @Override
        protected View createView()
        {
            // A bare view, since nothing is displayed until the activity arrives.
            return new View(getContext());
        }

        @Override
        protected void bindView()
        {

        }
    }

}
