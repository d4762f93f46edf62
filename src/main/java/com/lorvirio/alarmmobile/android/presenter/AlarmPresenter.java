package com.lorvirio.alarmmobile.android.presenter;

/**
 * Defines the contract for a presenter of the Model View Presenter Pattern. The hosting view calls
 * the lifecycle hooks in order and attaches itself while it is shown.
 */
public interface AlarmPresenter<V, C> {
    void onCreate();
    void onStart();
    void onResume();
    void onPause();
    void onStop();
    void onViewCreated();
    void onDestroyView();
    void onDestroy();

    void attachView(V view);
    void detachView();
    boolean isViewAttached();

    /**
     * Called when the user asks the view to refresh its content.
     */
    void doRefreshCalled();
}
