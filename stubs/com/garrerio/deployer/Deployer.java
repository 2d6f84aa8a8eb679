/*
 * Stand-in for the plugin deployer, a separate program packed as its own runnable jar:
 * java -jar deployer.jar -j <javaHome> -e <folder> -s <startCommand> -t <stopCommand> -f <file> ...
 * It runs the stop command, copies each -f file into the -e folder, then runs the start command.
 */
package com.garrerio.deployer;

import com.garrerio.core.annotation.PluginDeployer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

@PluginDeployer
public class Deployer {

    public static void main(String[] args) throws Exception {
        String folder = null;
        String startCommand = null;
        String stopCommand = null;
        List<String> files = new ArrayList<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            switch (args[i]) {
                case "-e": folder = args[i + 1]; break;
                case "-s": startCommand = args[i + 1]; break;
                case "-t": stopCommand = args[i + 1]; break;
                case "-f": files.add(args[i + 1]); break;
                default: break;
            }
        }
        run(stopCommand);
        for (String file : files) {
            Path source = Paths.get(file);
            Files.copy(source, Paths.get(folder).resolve(source.getFileName()), StandardCopyOption.REPLACE_EXISTING);
        }
        run(startCommand);
    }

    private static void run(String command) throws Exception {
        boolean windows = System.getProperty("os.name").toLowerCase().startsWith("win");
        new ProcessBuilder(windows ? new String[] {"cmd", "/c", command} : new String[] {"/bin/sh", "-c", command})
                .inheritIO().start().waitFor();
    }
}
