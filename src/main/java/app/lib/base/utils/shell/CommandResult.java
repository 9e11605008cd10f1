package app.lib.base.utils.shell;

public class CommandResult {

    private String output;
    private int exitCode = -1;

    public CommandResult(int exitCode){
        this.exitCode = exitCode;
    }

    public String getOutput() {
        return output;
    }

    public int getExitCode() {
        return exitCode;
    }

    public void setOutput(String str){
        output = str;
    }
}
