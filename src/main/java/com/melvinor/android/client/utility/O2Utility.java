/*
 * Gathers stateless static helpers for the client: hex encoding, file creation and copying, MIME
 * lookup by extension, time flooring and zone shifting, readable size text, Java serialization of
 * several SDK types, mapping between plain and ".secure" file names, and file-name validation. The
 * typed toByteArray overloads and the typed getters all pass through the private toByteArray and
 * fromByteArray pair. getConvertedLocalTime depends on getNearestTime, and the three name arrays
 * feed isFileNameValid. Bytes from toByteArray can be turned into text with
 * fromByteArrayToSerializableString and back with fromSerializableStringToByteArray before
 * decoding.
 */
package com.melvinor.android.client.utility;

import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.melvinor.sdk.O2File;
import com.melvinor.sdk.O2Folder;
import com.melvinor.sdk.O2PINLockInfo;
import com.melvinor.sdk.O2SessionInfo;
import com.melvinor.sdk.O2Space;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.nio.channels.FileChannel;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class O2Utility {

    /**
     * Matched only against the whole lower-cased name, so "aux" is rejected while "aux.txt"
     * passes.
     */
    public static final String[] RESERVED_WINDOWS_NAMES = new String[] { "com0", "com1", "com2", "com3", "com4", "com5", "com6",
            "com7", "com8", "com9", "lpt0", "lpt1", "lpt2", "lpt3", "lpt4", "lpt5", "lpt6", "lpt7", "lpt8", "lpt9", "con",
            "prn", "aux", "clock$", "nul" };

    public static final String[] RESERVED_UNIX_NAMES = new String[] { ".", ".." };

    /**
     * Each entry is matched as a substring anywhere in the name, so a single occurrence rejects
     * it.
     */
    public static final String[] ILLEGAL_WINDOWS_FILENAME_CHARACTERS = new String[] { "\\", "/", "?", "<", ">", ":", "|", "\"", "^", "*" };

    public static String byteToHex(byte[] bytes) {
        StringBuffer buf = new StringBuffer("");
        for (int i = 0; i < bytes.length; i++) {
            // Adding 0x100 forces three hex digits, so substring(1) keeps exactly two, including
            // any leading zero. Byte 0x0A gives 266, then "10a", then "0a". Byte -1 is masked to
            // 255, giving 511, "1ff", then "ff".
            buf.append(Integer.toString((bytes[i] & 0xff) + 0x100, 16).substring(1));
        }
        return buf.toString();
    }

    public static Boolean createFile(File file) throws IOException {
        File parent = file.getParentFile();
        // Creates any missing ancestor folders. The method returns false here only when the parent
        // is absent and mkdirs fails.
        if (!parent.exists() && !parent.mkdirs()) {
                return false;
        }
        // An existing file is deleted and then recreated, so success always leaves a new empty
        // file. The method returns false if either the delete or the create reports failure.
        if (file.exists() && !file.delete()) {
            return false;
        } else if (!file.createNewFile()) {
            return false;
        }
        return true;
    }

    public static void copyFile(File sourceFile, File destinationFile) throws IOException {
        copyFile(sourceFile, destinationFile, false);
    }

    public static void copyFile(File sourceFile, File destinationFile, Boolean retainSourceModifiedTime) throws IOException {
        // The FileOutputStream below truncates an existing destination, so none of its earlier
        // content survives the copy.
        if (!destinationFile.exists()) {
            destinationFile.createNewFile();
        }

        FileChannel source = null;
        FileChannel destination = null;
        try {
            source = new FileInputStream(sourceFile).getChannel();
            destination = new FileOutputStream(destinationFile).getChannel();
            // Copies the source in one transferFrom call that starts at destination position 0,
            // sized from the source channel at this moment.
            destination.transferFrom(source, 0, source.size());

        } finally {
            // Both channels are closed in finally, so an IOException during opening or transfer
            // still releases whichever one was opened.
            if (source != null) {
                source.close();
            }
            if (destination != null) {
                destination.close();
            }
        }

        // Applied after the copy, since writing the content updates the modified time.
        if(retainSourceModifiedTime) {
            destinationFile.setLastModified(sourceFile.lastModified());
        }
    }

    public static String getMimeType(String filePath) {
        // The extension is the text after the last dot, lower-cased: "Photo.JPG" gives "jpg". A
        // path with no dot uses the whole path as the extension. MimeTypeMap returns null when it
        // knows no type.
        String[] fileNameSplit = filePath.split("\\.");
        String extension = fileNameSplit[fileNameSplit.length-1].toLowerCase();
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
    }

    public static long getConvertedLocalTime(long utcTimeMillis) {
        // The input is first floored to a multiple of ten seconds, so the result drops anything
        // finer than ten seconds.
        long nearestSecondUtcTimeMillis = O2Utility.getNearestTime(utcTimeMillis);

        GregorianCalendar gc = new GregorianCalendar();
        gc.setTimeInMillis(nearestSecondUtcTimeMillis);

        // Adds the default time zone's raw and daylight offsets at that instant. In a zone at
        // UTC+2 without daylight saving, 7,200,000 ms is added.
        Date convertedDate = new Date(nearestSecondUtcTimeMillis + gc.get(Calendar.ZONE_OFFSET)
                + gc.get(Calendar.DST_OFFSET));
        return convertedDate.getTime();
    }

    public static long getNearestTime(long epochTimeInMillis) {
        // Two integer divisions floor to ten seconds: 1,234,567 ms becomes 1234 s, then 123, then
        // 1230 s, then 1,230,000 ms. Negative inputs truncate toward zero instead.
        long secondsTime = epochTimeInMillis/1000;
        long tensOfSecondsTime = secondsTime/10;
        long nearestFlooredSecondsTime = tensOfSecondsTime * 10;

        return nearestFlooredSecondsTime*1000;
    }


    public static String calculateSize(long size) {
        String sizeText = "";
        if(size<1024) { //1 Kb
            sizeText = size + O2Resources.BYTES;
        } else if(size<1024*1024) { //1 Mb
            // Integer division with no rounding, so 1536 bytes shows as "1" followed by the KB
            // text.
            sizeText = size/1024 + O2Resources.KB;
        } else if(size<1024*1024*1024) { //1 Gb
            // 1,572,864 bytes becomes 1.5 and prints as "1.5". The "#.#" pattern keeps at most one
            // decimal, drops a trailing zero and uses the default locale's separator.
            double tempSize = (double)size/1024/1024;
            DecimalFormat df = new DecimalFormat("#.#");
            sizeText = df.format(tempSize) + O2Resources.MB;
        } else {
            double tempSize = (double)size/1024/1024/1024;
            DecimalFormat df = new DecimalFormat("#.##");
            sizeText = df.format(tempSize) + O2Resources.GB;
        }

        return sizeText;
    }

    public static String calculateSizeReturnInIntFormat(long size) {
        String sizeText = "";
        if(size<1024) { //1 Kb
            // Any size under 1024 bytes, including 0, reports as 1 KB.
            sizeText = 1 + " " + O2Resources.KB;
        } else if(size<1024*1024) { //1 Mb
            // Every tier truncates, so 2047 bytes shows as 1 KB and 1.9 MB shows as 1 MB.
            sizeText = (size/1024) + " " + O2Resources.KB;
        } else if(size<1024*1024*1024) { //1 Gb
            sizeText = (size/1024/1024) + " " + O2Resources.MB;
        } else {
            sizeText = (size/1024/1024/1024) + " " + O2Resources.GB;
        }

        return sizeText;
    }

    /*
      The following methods convert Objects to byte[] and vice versa.
    */

    public static byte[] toByteArray(O2Space space) throws IOException {
        return toByteArray((Object) space);
    }

    public static byte[] toByteArray(O2File file) throws IOException {
        return toByteArray((Object) file);
    }

    public static byte[] toByteArray(O2Folder folder) throws IOException {
        return toByteArray((Object) folder);
    }

    public static byte[] toByteArray(O2SessionInfo sessionInfo) throws IOException {
        return toByteArray((Object) sessionInfo);
    }

    public static byte[] toByteArray(O2PINLockInfo pinlockInfo) throws IOException {
        return toByteArray((Object) pinlockInfo);
    }

    public static  O2Space getO2Space(byte[] spaceByteArray) throws IOException, ClassNotFoundException {
        // Throws ClassCastException if the bytes decode to an object of another class; the sibling
        // getters behave the same.
        return (O2Space)fromByteArray(spaceByteArray);
    }

    public static O2File getO2File(byte[] fileByteArray) throws IOException, ClassNotFoundException {
        return  (O2File)fromByteArray(fileByteArray);
    }

    public static O2Folder getO2Folder(byte[] folderByteArray) throws IOException, ClassNotFoundException {
        return  (O2Folder)fromByteArray(folderByteArray);
    }

    public static O2SessionInfo getSessionInfo(byte[] sessionInfoByteArray) throws IOException, ClassNotFoundException {
        return  (O2SessionInfo)fromByteArray(sessionInfoByteArray);
    }

    public static O2PINLockInfo getPinlockInfo(byte[] pinlockInfoByteArray) throws IOException, ClassNotFoundException {
        return  (O2PINLockInfo)fromByteArray(pinlockInfoByteArray);
    }

    /*
     Maps encrypted files to their decrypted counterparts by stripping the '.secure.new' or '.secure' extension.
     */

    public static File[] getDecryptedFiles(File[] encryptedFiles) {
        int length = encryptedFiles.length;
        File[] decryptedFiles = new File[length];

        for(int i=0; i<length; i++) {
            File encryptedFile = encryptedFiles[i];
            String encryptedFileName = encryptedFile.getName();

            File parentFolder = encryptedFile.getParentFile();

            // The cut falls at the first occurrence, so everything after it is dropped:
            // "a.txt.secure.new" becomes "a.txt".
            int fileExtensionIndex = encryptedFileName.indexOf(".secure.new");
            if(fileExtensionIndex<0) {
                fileExtensionIndex = encryptedFileName.indexOf(".secure");
            }

            // If neither suffix is present the index is -1 and substring throws
            // StringIndexOutOfBoundsException, so every input name must contain ".secure".
            String decryptedFileName = encryptedFileName.substring(0, fileExtensionIndex);
            decryptedFiles[i] = new File(parentFolder, decryptedFileName);
        }

        return decryptedFiles;
    }

    public static File[] getEncryptedFiles(File[] decryptedFiles) {
        int length = decryptedFiles.length;
        File[] encryptedFiles = new File[length];

        for(int i=0; i<length; i++) {
            File decryptedFile = decryptedFiles[i];
            // Appends ".secure" in the same folder, which getDecryptedFiles reverses for names
            // carrying that one suffix.
            encryptedFiles[i] = new File(decryptedFile.getParentFile(), decryptedFile.getName() + ".secure");
        }

        return encryptedFiles;
    }

    public static boolean isFileNameValid(String fileName) {

        // Lower-casing first makes every check case-insensitive, so "CON" matches "con" and
        // "x.CLOUD" is rejected.
        String fileNameLowerCase = fileName.toLowerCase();

        if(fileNameLowerCase.endsWith(".") || fileNameLowerCase.endsWith(".cloud")
                || fileNameLowerCase.startsWith(".")) {
            return false;
        }

        // An empty name passes the checks above and is rejected here; length is counted in chars.
        if(fileNameLowerCase.length() > 260 || fileNameLowerCase.length() < 1) {
            return false;
        }

        for(int i=0; i<RESERVED_WINDOWS_NAMES.length; i++) {
            if(fileNameLowerCase.equals(RESERVED_WINDOWS_NAMES[i])) {
                return false;
            }
        }

        for(int i=0; i<ILLEGAL_WINDOWS_FILENAME_CHARACTERS.length; i++) {
            if(fileNameLowerCase.contains(ILLEGAL_WINDOWS_FILENAME_CHARACTERS[i])) {
                return false;
            }
        }

        for(int i=0; i<RESERVED_UNIX_NAMES.length; i++) {
            if(fileNameLowerCase.equals(RESERVED_UNIX_NAMES[i])) {
                return false;
            }
        }

        return true;
    }

    private static byte[] toByteArray(Object o) throws IOException {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutput out = new ObjectOutputStream(baos);
        // Every object in the graph must be Serializable, or writeObject throws
        // NotSerializableException.
        out.writeObject(o);
        byte[] oByteArray = baos.toByteArray();
        out.close();
        baos.close();

        return oByteArray;
    }

    private static Object fromByteArray(byte[] bytes) throws IOException, ClassNotFoundException {
        Object o = null;

        ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
        ObjectInput in = new ObjectInputStream(bis);
        // Reads exactly one object; the typed getters cast it to the expected class.
        o = in.readObject();
        bis.close();
        in.close();

        return  o;
    }

    public static String fromByteArrayToSerializableString(byte[] bytes) {
        // Android Base64 with DEFAULT may insert line breaks in long output; decoding with the
        // same flag restores the bytes.
        return Base64.encodeToString(bytes, Base64.DEFAULT);
    }

    public static byte[] fromSerializableStringToByteArray(String serializedString) {
        return Base64.decode(serializedString, Base64.DEFAULT);
    }
}
