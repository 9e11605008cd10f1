/*
 * Runs real shell commands through CommandRunner and checks the exit code and the captured output
 * it reports for a successful command, for error output, for a blank or unstartable command, and
 * for error output larger than a pipe holds.
 */
package app.lib.base.utils.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class CommandRunnerTest {

    @Test
    public void outputOfACommandThatSucceeds() {
        CommandResult result = CommandRunner.execute("echo one two");
        assertEquals(0, result.getExitCode());
        // The output keeps the newline that echo prints.
        assertEquals("one two\n", result.getOutput());
    }

    @Test
    public void failsOnEmptyCommandErrorOutputOrACommandThatCannotStart() {
        // A blank command gives -1, and so does a command that writes to standard error, which
        // also has null output.
        assertEquals(-1, CommandRunner.execute(" ").getExitCode());
        CommandResult stderr = CommandRunner.execute("ls /no/such/dir/here");
        assertEquals(-1, stderr.getExitCode());
        assertNull(stderr.getOutput());
        // A command that cannot be started gives -1 as well.
        assertEquals(-1, CommandRunner.execute("no-such-command-here").getExitCode());
    }

    /**
     * If the command blocks on a full error pipe, the 10 second timeout fails the test instead of
     * letting it hang.
     */
    @Test(timeout = 10000)
    public void moreErrorOutputThanThePipeHoldsEndsTheCommand() {
        // about 150 KB of errors, more than a pipe holds, while the output stays open
        StringBuilder command = new StringBuilder("ls");
        // 3000 missing paths, each of which makes ls write one error line.
        for (int i = 0; i < 3000; i++) {
            command.append(" /no/such/dir/").append(i);
        }
        assertEquals(-1, CommandRunner.execute(command.toString()).getExitCode());
    }
}
