package com.garrerio.center.util;

import java.io.IOException;

public class CmdUtil {


    public static void exec(String cmd) throws IOException {
        if (isWindows()) {
            winCmd(cmd);
        } else {
            shell(cmd);
        }
    }

    public static boolean isWindows() {
        // Any os.name starting with "win", in any case, counts as Windows.
        String os = System.getProperty("os.name");
        return os.toLowerCase().startsWith("win");
    }


    public static void winCmd(String cmd) throws IOException {
        // cmd /c runs the whole string through the Windows shell, then exits; it strips the outer
        // quotes added here and keeps the quotes inside the string.
        String[] cmds = {"cmd", "/c", "\"" + cmd + "\""};
        // The process is never awaited and its output is discarded.
        new ProcessBuilder(cmds).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
    }

    // runs the command detached in the background, discarding its output
    public static void shell(String cmd) throws IOException {
        cmd = "nohup " + cmd + " >/dev/null 2>&1 &";
        String[] cmds = {"/bin/sh", "-c", cmd};
        Runtime.getRuntime().exec(cmds);
    }

}
