package app.lib.base.utils.shell;

import java.io.BufferedReader;
import java.io.InputStreamReader;

import sdk.base.core.utils.ValueUtil;

public final class CommandRunner {
    public static CommandResult execute(String command){
        if(ValueUtil.isEmpty(command))
            return new CommandResult(-1);
        StringBuffer outRs = new StringBuffer();
        StringBuffer outErr = new StringBuffer();
        Process process = null;
        BufferedReader bufrIn = null;
        BufferedReader bufrError = null;
        try {
            process = Runtime.getRuntime().exec(command);
            bufrIn = new BufferedReader(new InputStreamReader(process.getInputStream()));
            bufrError = new BufferedReader(new InputStreamReader(process.getErrorStream()));
            // the error stream is read beside the output, so that neither pipe fills and stops the command
            final BufferedReader errorReader = bufrError;
            Thread errorDrain = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String line;
                        while((line = errorReader.readLine()) != null){
                            outErr.append(line).append("\n");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            errorDrain.start();
            String line;
            while((line = bufrIn.readLine()) != null){
                outRs.append(line).append("\n");
            }
            errorDrain.join();
        } catch (Exception e) {
            e.printStackTrace();
            outErr.append(e).append("\n");
        }finally {
            if(bufrIn != null){
                try{
                    bufrIn.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(bufrError != null){
                try{
                    bufrError.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            if(process != null){
                try{
                    process.destroy();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
        if(ValueUtil.isEmptyObject(outErr)) {
            CommandResult result = new CommandResult(0);
            result.setOutput(outRs.toString());
            return result;

        }else {
            return new CommandResult(-1);
        }
    }
}
