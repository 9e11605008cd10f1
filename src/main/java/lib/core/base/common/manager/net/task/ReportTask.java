package lib.core.base.common.manager.net.task;

import sdk.game.platform.core.manager.feature.presenter.SubmitTask;

/**
 * The heartbeat, {@link SubmitTask} under the name the heartbeat services use: it tells the server
 * the session is alive when a user with a role is logged in. The server's answer comes back to the
 * service through its callback (a flag set means the session is over).
 */
public class ReportTask extends SubmitTask {
}
