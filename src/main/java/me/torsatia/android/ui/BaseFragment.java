package me.torsatia.android.ui;

import android.content.Context;

import com.trello.rxlifecycle3.components.support.RxFragment;

import me.torsatia.lib.api.Event;

/**
 * Base of the app's fragments: the page title the host shows for it, and the host's error
 * handling and log-in.
 */
public abstract class BaseFragment extends RxFragment {

    /** What the host's toolbar shows for a page: a title, or the city chooser. */
    public static class PageTitle {
        public enum Kind { TITLE, LOCATION_CHOOSER }

        public final Kind kind;
        public final CharSequence title;

        public PageTitle(Kind kind, CharSequence title) {
            this.kind = kind;
            this.title = title;
        }

        public static PageTitle of(String title) {
            return new PageTitle(Kind.TITLE, title);
        }

        /** No title: the toolbar shows the city chooser. */
        public static PageTitle none() {
            return new PageTitle(Kind.LOCATION_CHOOSER, null);
        }
    }

    public PageTitle pageTitle;

    public PageTitle getPageTitle(Context context) {
        return pageTitle != null ? pageTitle : PageTitle.none();
    }

    public void setPageTitle(PageTitle pageTitle) {
        this.pageTitle = pageTitle;
    }

    /** Reloads what the page shows. */
    public void refresh() {
    }

    /** The page's tab was selected again while showing. */
    public void onReselected() {
    }

    /** True when the page took the back press. */
    public boolean handleBackPressed() {
        return false;
    }

    public void onRetry() {
    }

    public boolean hasMorePages() {
        return false;
    }

    public boolean requiresLogin() {
        return false;
    }

    public void onEventUpdated(Event event) {
    }

    /** Whether the host's app bar casts a shadow over this page. */
    public boolean hasElevation() {
        return true;
    }

    public boolean handleError(Throwable e) {
        return getActivity() instanceof AppActivity && ((AppActivity) getActivity()).handleError(e);
    }

    /** The page has nothing to show without its data: the screen closes. */
    public void handleMissingData() {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    public void startSignIn() {
        if (getActivity() instanceof AppActivity) {
            ((AppActivity) getActivity()).requestLogin();
        }
    }
}
