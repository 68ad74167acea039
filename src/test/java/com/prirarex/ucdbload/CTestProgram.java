package com.prirarex.ucdbload;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Predicate;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

/**
 * A program of the tests: its own folder with ini, log, stand-in database and load files.
 * It runs the built jar as a process, or CUCYDBLoad.main in this JVM, where a System.exit
 * is caught and kept, and the showing dialogs are answered with their own buttons.
 */
final class CTestProgram {

    final Path ca_oDir;
    final Path ca_oIni;
    final Path ca_oLog;
    final Path ca_oDatabase;
    final Path ca_oDocu;
    /** Where the process finds the native library. */
    Path ca_oLibraryPath = Paths.get("target").toAbsolutePath();

    private Thread ca_oThread = null;
    private final AtomicReference<Throwable> ca_oFailure = new AtomicReference<>();
    /**
     * One trap for all programs, because the security manager is set for the whole JVM.
     */
    private static final CExitTrap ca_oExitTrap = new CExitTrap();

    /** Catches the program's System.exit in this JVM and keeps its status. */
    private static final class CExitTrap extends SecurityManager {
        volatile Integer ca_iStatus = null;

        /**
         * Empty on purpose: every permission is granted, so only System.exit is caught.
         */
        @Override
        public void checkPermission(Permission oPermission) {
        }

        @Override
        public void checkExit(int iStatus) {
            // The status is kept before the throw. The throw then unwinds main instead of ending
            // the JVM.
            ca_iStatus = iStatus;
            throw new SecurityException("exit " + iStatus);
        }
    }

    CTestProgram(Path oDir, String... saRecords) throws IOException {
        ca_oDir = oDir;
        ca_oIni = oDir.resolve("ucybdbld.ini");
        ca_oLog = oDir.resolve("ucybdbld.log");
        ca_oDatabase = oDir.resolve("ucybdbld.db");
        ca_oDocu = oDir.resolve("ucybdbld.chm");
        // The messages path is made absolute because the program runs in another folder.
        // PostgreSQL 16.4 decides which define_path lines match.
        Files.writeString(ca_oIni, "logfile=" + ca_oLog + "\nmessages=" + Paths.get("stubs/ucybdbld/uc.msl").toAbsolutePath()
                + "\ninputpath=" + oDir + "\ndocupath=" + ca_oDocu + "\ndatabase=" + ca_oDatabase
                + "\nproduct=PostgreSQL\nversion=16.4\n");
        // One record per line. Given no records, the file is empty.
        Files.write(ca_oDatabase, Arrays.asList(saRecords));
    }

    Path m_LoadFile(String sName, String... saLines) throws IOException {
        return Files.write(ca_oDir.resolve(sName), Arrays.asList(saLines));
    }

    String m_Log() throws IOException {
        // Before the first run there may be no log, which answers "".
        return Files.exists(ca_oLog) ? Files.readString(ca_oLog) : "";
    }

    List<String> m_Records() throws IOException {
        return Files.readAllLines(ca_oDatabase);
    }

    /** The program's arguments with -I of this folder after the given ones. */
    private String[] cf_Args(String... saArgs) {
        List<String> loArgs = new ArrayList<>(Arrays.asList(saArgs));
        // -I is added last, so callers of m_Start never pass it.
        loArgs.add("-I" + ca_oIni);
        return loArgs.toArray(new String[0]);
    }

    /** Runs the built jar in this folder as a user does; answers its exit code, its output in saOut[0]. */
    int m_RunProcess(String[] saOut, String... saArgs) throws IOException, InterruptedException {
        List<String> loCommand = new ArrayList<>(List.of(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "-Djava.library.path=" + ca_oLibraryPath, "-jar",
                Paths.get("target", "ucybdbld.jar").toAbsolutePath().toString()));
        loCommand.addAll(Arrays.asList(saArgs));
        // The process runs in ca_oDir, so relative arguments such as "-Xload" are resolved there.
        // Error output is merged into the normal output.
        Process loProcess = new ProcessBuilder(loCommand).directory(ca_oDir.toFile()).redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot stall the process.
        saOut[0] = new String(loProcess.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        return loProcess.waitFor();
    }

    /** Starts CUCYDBLoad.main in this JVM on its own thread. */
    void m_Start(String... saArgs) {
        // The trap is set once and left in place for later starts.
        if (System.getSecurityManager() != ca_oExitTrap) {
            System.setSecurityManager(ca_oExitTrap);
        }
        // Cleared so that an exit from an earlier start is not reported for this one.
        ca_oExitTrap.ca_iStatus = null;
        String[] saAll = cf_Args(saArgs);
        ca_oThread = new Thread(() -> {
            try {
                CUCYDBLoad.main(saAll);
            } catch (Throwable oThrowable) {
                // A throwable after a caught exit is the trap's own exception and is expected.
                // Anything else is kept for m_WaitForEnd.
                if (ca_oExitTrap.ca_iStatus == null) {
                    ca_oFailure.set(oThrowable);
                }
            }
        });
        ca_oThread.start();
    }

    /** Waits until main has ended; answers the exit status, or null when main returned. */
    Integer m_WaitForEnd() throws Exception {
        // Waits at most 30 seconds.
        ca_oThread.join(30000);
        if (ca_oThread.isAlive()) {
            throw new AssertionError("the program has not ended");
        }
        if (ca_oFailure.get() != null) {
            throw new AssertionError(ca_oFailure.get());
        }
        // null means main returned without calling System.exit.
        return ca_oExitTrap.ca_iStatus;
    }

    /** The first component of the type in a showing window that fits, waiting for it. */
    <T extends Component> T m_Find(Class<T> oType, Predicate<T> oFits) throws InterruptedException {
        // Up to 300 tries at 100 ms, about 30 seconds.
        for (int li = 0; li < 300; li++) {
            for (Window loWindow : Window.getWindows()) {
                // Window.getWindows also lists windows already disposed, so only showing ones are
                // searched.
                T loFound = loWindow.isShowing() ? cf_Find(loWindow, oType, oFits) : null;
                if (loFound != null) {
                    return loFound;
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("no showing " + oType.getSimpleName());
    }

    private static <T extends Component> T cf_Find(Container oContainer, Class<T> oType, Predicate<T> oFits) {
        for (Component loComponent : oContainer.getComponents()) {
            // The predicate runs only after the type check, so the cast always holds.
            if (oType.isInstance(loComponent) && loComponent.isShowing() && oFits.test(oType.cast(loComponent))) {
                return oType.cast(loComponent);
            }
            if (loComponent instanceof Container) {
                T loFound = cf_Find((Container) loComponent, oType, oFits);
                if (loFound != null) {
                    return loFound;
                }
            }
        }
        return null;
    }

    /** Presses the enabled button with that text in a showing window. */
    void m_Click(String sText) throws Exception {
        // Requiring an enabled button means waiting until it becomes enabled, for example OK once
        // its fields are filled.
        AbstractButton loButton = m_Find(AbstractButton.class, o -> sText.equals(o.getText()) && o.isEnabled());
        SwingUtilities.invokeAndWait(loButton::doClick);
    }

    /** Waits for the load's success message with that insert, presses OK; main must then have returned. */
    void m_WaitForSuccess(String sText) throws Exception {
        // The text is the message, one space, then the insert. An empty insert leaves the trailing
        // space.
        m_Find(JLabel.class, o -> o.getText().equals("The load has ended successfully. " + sText));
        m_Click("OK");
        // After the success message main must return. An exit status means the program called
        // System.exit.
        if (m_WaitForEnd() != null) {
            throw new AssertionError("the program has exited");
        }
    }

    /** Closes every window the test left open; System.exit ends the JVM again. */
    static void m_DisposeAll() throws Exception {
        SwingUtilities.invokeAndWait(() -> Arrays.stream(Window.getWindows()).forEach(Window::dispose));
        // Without the trap, a later System.exit ends the JVM.
        System.setSecurityManager(null);
    }
}
