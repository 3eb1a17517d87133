package amethyst.utils;

import javax.swing.JOptionPane;

public class NativeSupport {

    /**
     * Loads the HIDAPI native library, trying the 32-bit build first and then the 64-bit one.
     * Shows an error dialog and exits if neither can be loaded.
     **/
    public static void loadUsbLibrary() {

        if (tryLoadingLibrary("hidapi-32")) {
            return;
        }

        if (tryLoadingLibrary("hidapi-64")) {
            return;
        }

        // A plain load repeats the 32-bit attempt so that its UnsatisfiedLinkError reaches the
        // dialog.
        try {
            System.loadLibrary("hidapi-32");
        }
        catch (UnsatisfiedLinkError e) {
            showErrorWindow(e);
        }
    }

    private static boolean tryLoadingLibrary(String library) {
        try {
            System.loadLibrary(library);
            return true;
        } catch (Throwable throwable) {
            return false;
        }
    }

    private static boolean isLinux64bit() {
        return "Linux".equals(System.getProperty("os.name")) && "amd64".equals(System.getProperty("os.arch"));
    }

    private static void showErrorWindow(UnsatisfiedLinkError e) {
        // Each replaceFirst drops the text up to and including the next colon, so "a: b: c"
        // becomes " c".
        String message = e.getMessage().replaceFirst(".*?:", "").replaceFirst(".*?:", "");
        JOptionPane.showMessageDialog(null, "Your architecture is not supported: \n" + message, "Error", JOptionPane.ERROR_MESSAGE);
        System.exit(1);
    }
}
