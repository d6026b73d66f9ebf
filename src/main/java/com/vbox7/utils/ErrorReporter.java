/*
 * Catches uncaught exceptions and writes each one, with app and device details, to a ".stacktrace"
 * file in the app's private files directory. It then hands the exception to the handler that was
 * installed before it. On a later call, checkErrorAndSendMail gathers those files into one text,
 * deletes them and opens an email chooser addressed to a fixed recipient. initExceptionHandler
 * must run first, because it records the earlier handler, the context and the files path that
 * every other method reads. The single shared instance holds all of this state.
 */
package main.java.com.vbox7.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.text.format.Formatter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Random;

public class ErrorReporter implements Thread.UncaughtExceptionHandler {

    private static final String EMAIL = "crash-reports@mail.example";
    private static final String DELIMITER = "/";
    private static final String STACK = "stack-";
    private static final String STACKTRACE = ".stacktrace";
    private static final String CRASH_REPORT = "VBOX7 Crash Report";
    private static final String SEND_CRASH_REPORT_VIA_EMAIL = "Send crash report via email";
    private static final String MESSAGE_RFC822 = "message/rfc822";
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static ErrorReporter errorReporterInstance;
    private Context currrentContext;
    /**
     * Default handler that was in place before this one. uncaughtException forwards to it after
     * saving the report.
     */
    private Thread.UncaughtExceptionHandler previousHandler;

    private String versionName;
    private String packageName;
    private String filePath;
    private String phoneModel;
    private String androidVersion;
    private String board;
    private String brand;

    private ErrorReporter() {
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call. The
     * check and the assignment are not synchronized.
     */
    public static ErrorReporter getInstance() {
        if (errorReporterInstance == null) {
            errorReporterInstance = new ErrorReporter();
        }
        return errorReporterInstance;
    }

    /**
     * Records the earlier default handler before replacing it, so crashes still reach it. Device
     * info, including filePath, is collected before currrentContext is stored.
     */
    public void initExceptionHandler(Context context) {
        previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
        collectDeviceInformation(context);
        currrentContext = context;
    }

    /**
     * Reads saved reports, appends them line by line under a header, deletes each file and sends
     * the combined text by email. Any exception in the process is caught and only printed.
     */
    public void checkErrorAndSendMail(Context context) {
        try {
            if (isThereAnyErrorFile()) {

                String saveErrorString = "New Trace Collected\n===================\n";

                int maximumNumberOfStacktraces = 0;

                for (String errorFile : getErrorFileList()) {

                    // The counter starts at 0 and the test is <= 5, so at most six files are read.
                    // With eight files, the first six are read and all eight are deleted, so the
                    // last two never reach the mail.
                    if (maximumNumberOfStacktraces <= 5) {
                        String filePath = this.filePath + DELIMITER + errorFile;
                        BufferedReader errorFileReader = new BufferedReader(new FileReader(filePath));
                        String line;
                        while ((line = errorFileReader.readLine()) != null) {
                            saveErrorString += line + "\n";
                        }
                        errorFileReader.close();
                    }
                    // Deletion happens for every listed file, read or not, so old reports do not
                    // pile up across launches.
                    File errorfile = new File(this.filePath + DELIMITER + errorFile);
                    errorfile.delete();
                    maximumNumberOfStacktraces++;
                }
                // Called once, after the loop, so all collected traces go out in a single message.
                sendErrorMail(context, saveErrorString);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private long getAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSize();
        long availableBlocks = statFs.getAvailableBlocks();
        // Free space in bytes is free blocks times block size. For example, 100000 blocks of 4096
        // bytes gives 409600000 bytes.
        return availableBlocks * blockSize;
    }

    private long getTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs statFs = new StatFs(path.getPath());
        long blockSize = statFs.getBlockSize();
        long totalBlocks = statFs.getBlockCount();
        return totalBlocks * blockSize;
    }

    private void collectDeviceInformation(Context context) {
        PackageManager packageManager = context.getPackageManager();
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            versionName = packageInfo.versionName;
            packageName = packageInfo.packageName;
            filePath = context.getFilesDir().getAbsolutePath();

            phoneModel = Build.MODEL;
            androidVersion = Build.VERSION.RELEASE;
            board = Build.BOARD;
            brand = Build.BRAND;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    private String createInformationString() {
        // Formatter.formatFileSize turns the byte counts into a readable size string for the
        // stored context's locale. This is why currrentContext must already be set.
        String formattedTotalMemory = Formatter.formatFileSize(currrentContext, getTotalInternalMemorySize());
        String formattedAvailableMemory = Formatter.formatFileSize(currrentContext, getAvailableInternalMemorySize());
        String returnVal = "Version: %s\n Package: %s\n" +
                " Phone Model: %s\n Android Version: %s\n Main Board: %s\n Device Brand: %s\n Total Internal Memory: %s\n Available Internal Memory: %s\n";
        return String.format(returnVal, versionName, packageName, phoneModel, androidVersion, board, brand, formattedTotalMemory, formattedAvailableMemory);
    }

    @Override
    public void uncaughtException(Thread theThread, Throwable theException) {

        Date currentDate = new Date();

        StringWriter traceWriter = new StringWriter();
        PrintWriter writer = new PrintWriter(traceWriter);
        theException.printStackTrace(writer);

        String stackTrace = traceWriter.toString();

        // The same PrintWriter and StringWriter keep accumulating text. When the loop ends,
        // causeOfException holds the whole buffer: the main trace followed by each cause's trace.
        // It stays empty when there is no cause.
        Throwable cause = theException.getCause();
        String causeOfException = "";
        while (cause != null) {
            writer.flush();
            cause.printStackTrace(writer);
            causeOfException = traceWriter.toString();
            cause = cause.getCause();
        }
        writer.close();

        String statementError = "Error Report collected on: %s\n\n Device Information\n==================\n\n%s \n\nStack\n============\n\n%s \n\nCause\n============\n\n%s \n\n=======================\nEnd Of Current Report";
        String errorReport = String.format(statementError, currentDate.toString(), createInformationString(), stackTrace, causeOfException);
        // The report is written to disk before delegating, because the earlier handler may end the
        // process.
        saveAsFile(errorReport);

        // Forwarding keeps the platform's normal crash handling after the report is saved.
        previousHandler.uncaughtException(theThread, theException);
    }

    private void sendErrorMail(Context _context, String errorContent) {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        String subject = CRASH_REPORT;
        String body = errorContent;
        // EXTRA_EMAIL takes an array of addresses. The "message/rfc822" type set below limits the
        // chooser to apps that handle email-style messages.
        sendIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{EMAIL});
        sendIntent.putExtra(Intent.EXTRA_TEXT, body);
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        sendIntent.setType(MESSAGE_RFC822);
        _context.startActivity(Intent.createChooser(sendIntent, SEND_CRASH_REPORT_VIA_EMAIL));
    }

    private void saveAsFile(String errorContent) {
        try {
            Random r = new Random();
            // The file name is "stack-" plus a number from 0 to 99998 plus ".stacktrace". If a
            // name is reused, the earlier file with that name is overwritten.
            String randomFileName = STACK + r.nextInt(99999) + STACKTRACE;
            // 0 is the value of Context.MODE_PRIVATE. In this mode openFileOutput truncates an
            // existing file, and the file stays private to the app.
            int MODE_PRIVATE = 0;
            FileOutputStream trace = currrentContext.openFileOutput(randomFileName, MODE_PRIVATE);
            trace.write(errorContent.getBytes());
            trace.close();
        } catch (IOException ioe) {
            ioe.printStackTrace();
        }
    }

    private String[] getErrorFileList() {
        // The path comes from filePath, which is set in initExceptionHandler. mkdir has no effect
        // if the directory already exists.
        File dir = new File(filePath + DELIMITER);
        dir.mkdir();

        FilenameFilter filter = new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                // Only names ending in ".stacktrace" are returned, which matches the suffix
                // saveAsFile uses.
                return name.endsWith(STACKTRACE);
            }
        };

        return dir.list(filter);
    }

    private boolean isThereAnyErrorFile() {
        return getErrorFileList().length > 0;
    }
}
