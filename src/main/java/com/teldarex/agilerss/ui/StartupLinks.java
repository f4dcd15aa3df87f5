/*
 * Adds and removes an autostart entry that starts the agilerss launcher from the JVM's working
 * directory when the user logs in. createLinks and removeLinks dispatch on the os.name property.
 * Windows gets a Run registry value through the reg command. Linux gets a desktop entry or, under
 * KDE, a symlink. Every other system only prints a message. Entry names carry the instance suffix,
 * and the launcher name carries the build suffix read at construction. Failures are printed to
 * standard output and never reach the caller.
 */
package com.teldarex.agilerss.ui;

import com.teldarex.AppUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Encapsulates logic required to control launching application at OS startup: Windows, Linux, Mac.
 *
 */
public class StartupLinks{
    
    /**
     * Appended to every entry name (desktop file, symlink, registry value), so removeLinks only
     * finds the entries made with the same suffix.
     */
    private final String instanceSuffix;
    /**
     * Read once from AppUtils in the constructor and appended to the launcher name, with .exe
     * added on Windows.
     */
    private String buildSuffix;
    
    // OS types: 0 = Linux, 1 = Windows, 2 = Mac OS, -1 = other
    public void createLinks() {
        // No branch reports a result, so the caller cannot tell whether an entry was made.
        switch (getOsType()) {
            case 0:
                createLinuxStartupLink();
                break;
            case 1:
                createWindowsStartupLink();
                break;
            case 2:
                createMacStartupLinks();
                break;
            default:
                createOtherStartupLinks();
        }
    }
    
    private void createOtherStartupLinks() {
        System.out.println("Create Other Startup Links - not implemented yet!");        
    }

    private void createMacStartupLinks() {
        System.out.println("Create MAC Startup Links - not implemented yet!");
        return;        
    }

    private void createWindowsStartupLink() {
        addRunKey();
    }

    private void createLinuxStartupLink() {
        String home = System.getProperty("user.home");
        String environmentType = System.getProperty("sun.desktop");
        // A null sun.desktop also takes this branch, so an unknown desktop gets a .desktop file;
        // the else branch runs only for exactly kde.
        if (!"kde".equals(environmentType)) {
            // For home /home/u this gives /home/u/.config/autostart/.
            String directory = home+"/.config/autostart/";
            writeDesktopEntry(directory);
        } else if ("kde".equals(environmentType)) {
            // For home /home/u this gives /home/u/.kde/Autostart/.
            String kdeDir = home+"/.kde/Autostart/";
            createKdeSymlink(kdeDir);
        }            
    }
    
    /**
     * Uses the same OS codes as createLinks; on Linux it also edits ~/.profile when the desktop
     * type is known.
     */
    public void removeLinks() {
        switch (getOsType()) {
            case 0:
                removeLinuxStartupLinks();
                break;
            case 1:
                removeWindowsStartupLink();
                break;
            case 2:
                removeMacStartupLinks();
                break;
            default:
                removeOtherStartupLinks();
        }
    }
    
    /**
     * Return the OS type
     */
    private int getOsType() {
        String osName = System.getProperty("os.name");
        // Matching is by prefix, so values such as Windows 10 or Mac OS X map to their family.
        if (osName.startsWith("Windows")) {
            return 1;
        } else if (osName.startsWith("Linux")) {
            return 0;
        } else if (osName.startsWith("Mac OS")) {
            return 2;
        } else {
            return -1;
        }
    }
    
    /**
     * Writes agilerss plus the instance suffix plus .desktop into path, after making sure the
     * folder exists; FileWriter truncates any existing file of that name.
     */
    private void writeDesktopEntry(String path) {
        BufferedWriter writer;
        try {
            File directory = new File(path);
            if (!directory.exists()) {            
                // For /home/u/.config/autostart/, ensureFile makes the directories up to the last
                // separator. File then drops the trailing slash, so the path names the directory
                // that now exists and no file is created. The boolean result is not checked; a
                // folder that still cannot be made shows up as the FileWriter IOException below.
                ensureFile(path, false); 
            }
            // With instance suffix -2 this is agilerss-2.desktop.
            String newFilePath = "agilerss"+instanceSuffix+ "." + "desktop";
            File newFile = new File(directory, newFilePath);
            FileWriter fileWriter = new FileWriter(newFile);
            writer = new BufferedWriter(fileWriter);
            writer.write("[Desktop Entry]\n");
            writer.write("Type=Application\n");
            writer.write("Name=AgileRss\n");
            writer.write("Encoding=UTF-8\n");
            writer.write("Version=1.0\n");
            // The target is built from user.dir, so it depends on the directory the JVM was
            // started from.
            writer.write("Exec="+System.getProperty("user.dir")+File.separator+"agilerss"+buildSuffix+"\n");
            writer.write("X-GNOME-Autostart-enabled=true\n");
            writer.close();
        } catch (IOException ex) {
            // Only the message is printed, so the caller cannot tell that the entry was not
            // written.
            System.out.println(ex.getMessage());
        }
    }
    
    /**
     * Makes a symlink named agilerss plus the instance suffix in the KDE autostart folder,
     * pointing at the launcher, by running ln -s as a separate process.
     */
    private void createKdeSymlink(String kdePath) {
        String fileAlias = "agilerss"+instanceSuffix;
        String newFileWithPath = kdePath+fileAlias;
        // An argument array runs without a shell, so paths containing spaces stay single
        // arguments.
        String[] command = new String[4];
        command[0] = "ln";
        command[1] = "-s";
        command[2] = System.getProperty("user.dir")+File.separator+"agilerss"+buildSuffix;
        // With instance suffix -2 this is /home/u/.kde/Autostart/agilerss-2.
        command[3] = newFileWithPath;
        try {
            File kdeDirectory = new File(kdePath);
            // The folder is made first because ln -s does not create missing parent directories.
            if (!kdeDirectory.exists()) {
                ensureFile(kdePath, false);
            }
            // The process is started and not waited on, so ln's exit status and output are never
            // read.
            Runtime.getRuntime().exec(command);
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
        }
    }
    
    /**
     * Adds a REG_SZ value named agilerss plus the instance suffix under the current user's Run
     * key; its data is the path of the .exe launcher.
     */
    private void addRunKey() {
        String appAlias = "agilerss"+instanceSuffix;
        String[] command = new String[9];
        command[0] = "reg";
        command[1] = "add";
        // Windows starts the programs listed under this key when the user logs on.
        command[2] = "HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Run";
        command[3] = "/v";
        command[4] = appAlias;
        command[5] = "/t";
        command[6] = "reg_sz";
        command[7] = "/d";
        // A working directory C:\App and build suffix _b give C:\App\agilerss_b.exe.
        command[8] = System.getProperty("user.dir")+File.separatorChar+"agilerss"+buildSuffix+".exe";
        try {
            Runtime.getRuntime().exec(command);
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
        }
    }

    public StartupLinks(String instanceSuffix) {
        this.instanceSuffix = instanceSuffix;
        buildSuffix = AppUtils.getBuildSuffix();
    }

    /**
     * Makes the parent directories of fileWithPath, then creates the file if it is absent; with
     * needNewFile, an existing file is deleted and created again empty. Returns false when a
     * mkdirs, delete or create step fails. An IOException from createNewFile is printed and
     * rethrown with a message naming the path.
     */
    private boolean ensureFile(String fileWithPath, boolean needNewFile) throws IOException {
        if (null == fileWithPath) {
            throw new NullPointerException("fileWithPath == null");
        }
        boolean success = true;
        // Index 0 means the only separator is the root, as in /x, so there is no parent to create;
        // with no separator at all, this step is skipped as well.
        if (fileWithPath.lastIndexOf(File.separatorChar) > 0) {
            String path = fileWithPath.substring(0, fileWithPath.lastIndexOf(File.separatorChar));
            File directory = new File(path);
            if (!directory.exists()) {
                success = directory.mkdirs();
            }
        }
        if (success) {            
            File file = new File(fileWithPath);
            if (!file.exists()) {
                try {
                    success = file.createNewFile();
                } catch (IOException ex) {
                    String errorMessage = "Could not create file:"+fileWithPath;
                    System.out.println(errorMessage);
                    throw new IOException(errorMessage);
                }
            } else if (success) {
                if (needNewFile) {
                    try {
                        // Delete comes first because createNewFile returns false, instead of
                        // emptying the file, when the file already exists.
                        success = file.delete();
                        if (success) {
                            success = file.createNewFile();
                        }
                    } catch (IOException ex) {
                        String errorMessage = "Could not create file:"+fileWithPath;
                        System.out.println(errorMessage);
                        throw new IOException(errorMessage);
                    }
                }
            } else {
                String errorMessage = "Could not create requested file "+fileWithPath;
                System.out.println(errorMessage);
            }
        }
        return success;
    }


    /**
     * Removes agilerss plus the instance suffix plus .desktop from path. path already ends with /,
     * so the added separator doubles it, which File normalizes.
     */
    private void deleteDesktopEntry(String path) {
        String desktopFileName = "agilerss"+instanceSuffix+"." + "desktop";
        String desktopFileWithPath = path+File.separatorChar+desktopFileName;
        File desktopFile = new File(desktopFileWithPath);
        if (desktopFile.exists()) {
            desktopFile.delete();
        }
    }

    private void deleteKdeSymlink(String path) {
        // kdePath ends with /, so the link name is appended directly, matching the name
        // createKdeSymlink used.
        String filename = "agilerss"+instanceSuffix;
        String fullPath = path+filename;
        File file = new File(fullPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Runs reg delete with /f, so the value is removed without a confirmation prompt; reg's exit
     * status is never read.
     */
    private void deleteRunKey() {
        String appAlias = "agilerss"+instanceSuffix;
        String[] command = new String[6];
        command[0] = "reg";
        command[1] = "delete";
        command[2] = "HKEY_CURRENT_USER\\Software\\Microsoft\\Windows\\CurrentVersion\\Run";
        command[3] = "/v";
        command[4] = appAlias;
        command[5] = "/f";
        try {
            Runtime.getRuntime().exec(command);
        } catch (IOException ex) {
            System.out.println(ex.getMessage());
        }
    }

    private void removeOtherStartupLinks() {
        System.out.println("Remove Other Startup Links - not implemented yet!");
    }

    private void removeMacStartupLinks() {
        System.out.println("Remove MAC Startup Links - not implemented yet!");
        return;        
    }

    private void removeWindowsStartupLink() {
        deleteRunKey();
    }

    /**
     * Removes the autostart entry of the detected desktop environment and the profile entry,
     * or both autostart entries when the desktop environment is unknown.
     */
    private void removeLinuxStartupLinks() {
        String home = System.getProperty("user.home");
        String environmentType = System.getProperty("sun.desktop");
        String path = home+"/.config/autostart/";
        String kdePath = home+"/.kde/Autostart/";
        // Tracing the branches: gnome deletes the .desktop file and edits .profile; kde deletes
        // the symlink and edits .profile; unset deletes both entries and leaves .profile alone.
        if (null != environmentType) {
            if (!environmentType.equals("kde")) {
                deleteDesktopEntry(path);
            } else if (environmentType.equals("kde")) {
                deleteKdeSymlink(kdePath);
            }            
            removeProfileEntry();
        } else {
            deleteDesktopEntry(path);
            deleteKdeSymlink(kdePath);        
        }
    }

    /**
     * Removes agilerss<buildsuffix> from profile
     */
    private void removeProfileEntry() {
        String home = System.getProperty("user.home");
        String profilePath = home+"/.profile";
        // Only a line exactly equal to this full launcher path is dropped; a line that adds
        // arguments or spaces is kept.
        String buildVersionStringInProfile = System.getProperty("user.dir")+File.separator+"agilerss"+buildSuffix;
        File file = new File(profilePath);
        File newFile = new File(profilePath+"~");
        StringBuffer fileContents = new StringBuffer();
        // When .profile does not exist, nothing is read or written.
        if (file.exists()) {
            BufferedReader reader = null;
            BufferedWriter writer = null;
            boolean isApplicationCommandRemoved= false;
            try {
                String currentLine = null;
                reader = new BufferedReader(new FileReader(file));
                // Each kept line is written back followed by the platform line separator, so a
                // file without a final newline gains one.
                while ((currentLine = reader.readLine()) != null) {
                    if (currentLine.equals(buildVersionStringInProfile)) {
                        isApplicationCommandRemoved = true;
                    } else {
                        fileContents.append(currentLine);
                        fileContents.append(System.getProperty("line.separator"));
                    }
                }
            } catch (FileNotFoundException ex) {
            } catch (IOException ex) {
            }
            // The new contents go to .profile~ and then replace .profile by rename; a leftover
            // .profile~ is deleted first.
            if (newFile.exists()) {
                newFile.delete();
            }            
            try {
                newFile.createNewFile();
                writer = new BufferedWriter( new FileWriter(newFile));
                writer.write(fileContents.toString());
                writer.close();
                // If the rename reports failure, .profile keeps its old contents and the edited
                // copy stays in .profile~.
                newFile.renameTo(file);
            } catch (IOException ex1) {
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException ex2) {
                    }
                }
            }
        }
    }
}
