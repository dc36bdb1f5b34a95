/*
 * Runs an external command in a given directory and returns everything it prints as one string.
 */
package com.valleren.analysis;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

public class CMDExecute {

    public CMDExecute() {
    }

    /**
     * Synchronized, so one instance runs a single command at a time.
     */
    public synchronized String run(String[] cmd, String workdirectory)
            throws IOException {
        String result = "";
        try {
            ProcessBuilder builder = new ProcessBuilder(cmd);
            InputStream in = null;
            // With a null directory no process starts and the empty string is returned.
            if (workdirectory != null) {
                builder.directory(new File(workdirectory));
                // Merging stderr into stdout lets one read loop drain all output.
                builder.redirectErrorStream(true);
                Process process = builder.start();
                in = process.getInputStream();
                byte[] buffer = new byte[1024];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    result = result + new String(buffer, 0, count);
                }
            }
            if (in != null) {
                in.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including a failure to start the process, reaches the caller as an
            // IOException.
            throw new IOException(ex);
        }
        return result;
    }
}
