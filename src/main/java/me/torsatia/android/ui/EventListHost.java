package me.torsatia.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.processors.BehaviorProcessor;

import me.torsatia.lib.api.EventList;

/**
 * A page of the event list screen. The host activity supplies the list; each page shows it once
 * its view exists, and again whenever the host publishes a new one.
 */
public abstract class EventListHost extends BaseFragment {

    /** Implemented by the activity that hosts the pages. */
    public interface EventListSupplier {
        BehaviorProcessor<EventList> getEventListSubject();
    }

    public EventListSupplier eventListSupplier;

    public abstract void onEventListLoaded(EventList eventList);

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        eventListSupplier = (EventListSupplier) context;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        eventListSupplier.getEventListSubject()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(this::onEventListLoaded, this::handleError);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        eventListSupplier = null;
    }
}
