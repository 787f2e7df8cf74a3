/*
 * Stand-in for the host platform: a logger writing to stderr; {} takes the next argument.
 */
package kd.bos.logging;

public class Log {

    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message, Object... args) {
        write("INFO", message, args);
    }

    public void warn(String message, Object... args) {
        write("WARN", message, args);
    }

    public void error(String message, Object... args) {
        write("ERROR", message, args);
    }

    public void error(Throwable error) {
        write("ERROR", String.valueOf(error), new Object[]{error});
    }

    private void write(String level, String message, Object[] args) {
        StringBuilder text = new StringBuilder(String.valueOf(message));
        Throwable error = null;
        for (Object arg : args) {
            int at = text.indexOf("{}");
            if (arg instanceof Throwable) {
                error = (Throwable) arg;
            } else if (at >= 0) {
                text.replace(at, at + 2, String.valueOf(arg));
            }
        }
        System.err.println(level + " " + name + " - " + text);
        if (error != null) {
            error.printStackTrace();
        }
    }
}
