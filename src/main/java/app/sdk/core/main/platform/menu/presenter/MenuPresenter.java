package app.sdk.core.main.platform.menu.presenter;

import sdk.game.platform.core.manager.feature.presenter.MainLoader;

/**
 * {@link MainLoader} under the name the float ball uses.
 */
public class MenuPresenter extends MainLoader {

    public MenuPresenter(Object context) {
        super(context);
    }
}
