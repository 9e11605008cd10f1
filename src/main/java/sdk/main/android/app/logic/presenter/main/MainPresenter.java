package sdk.main.android.app.logic.presenter.main;

import sdk.game.platform.core.manager.feature.presenter.MainLoader;

/**
 * {@link MainLoader} under the name the SDK's main activity uses.
 */
public class MainPresenter extends MainLoader {

    public MainPresenter(Object context) {
        super(context);
    }
}
