package com.galvonex.userdetail.ipresenter;

/**
 * Presenter of a colleague's part-time jobs: loading them and submitting one.
 */
public interface IPartTimeJobPresenter {

}
