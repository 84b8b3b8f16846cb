/* Stand-in for the host platform's Log: prints "log: ..." to the shell's output. */
package kd.bos.logging;

import kd.bos.stub.Host;

public class Log {

    public void info(String format, Object arg) {
        Host.print("log: " + format.replace("{}", Host.text(arg)).trim());
    }
}
