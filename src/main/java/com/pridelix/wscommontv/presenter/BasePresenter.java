package com.pridelix.wscommontv.presenter;

/**
 * The base of the presenters; V is the view the presenter drives.
 */
public abstract class BasePresenter<V> {
}
