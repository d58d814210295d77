/*
 * Packs a single file or a whole directory tree into a zip archive and unpacks an archive under a
 * root directory, using the zip classes in the app's own zip package. zip collects regular files
 * recursively with getSubFiles, names each entry relative to the source directory with
 * getAbsFileName, and copies the bytes through zipFile. unzip walks the entries, creating
 * directories or writing files to paths built by getRealFileName. Errors are printed rather than
 * thrown; only unzip reports success, through its return value.
 */
package com.brivivan.miao.utils;

import com.brivivan.miao.utils.zip.ZipEntry;
import com.brivivan.miao.utils.zip.ZipFile;
import com.brivivan.miao.utils.zip.ZipOutputStream;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * ZipUtils - Zip压缩/解压缩
 */
public class ZipUtils {

    private ZipUtils() {
        // 禁止外界实例化
    }

    /**
     * For zipDir "/a/b" and file "/a/b/c/d.txt" the entry becomes "c/d.txt"; when zipDir is a
     * single file its entry is just its own name.
     */
    public static void zip(String zipDir, String outZipFile) {
        File tmpFile = new File(zipDir);
        File outFile = new File(outZipFile);
        ZipOutputStream os = null;
        try {
            List<File> tmpF;
            if (tmpFile.isFile()) {
                os = new ZipOutputStream(new FileOutputStream(outFile));
                ZipUtils.zipFile(zipDir, tmpFile, os);
            } else {
                // The output stream is opened only after listing, so a missing source directory
                // fails here and no archive file is created.
                tmpF = ZipUtils.getSubFiles(tmpFile);
                os = new ZipOutputStream(new FileOutputStream(outFile));
                for (File f : tmpF) {
                    ZipUtils.zipFile(zipDir, f, os);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            ZipUtils.close(os);
        }
    }

    /**
     * Returns true only if every entry was handled without an exception; entries skipped by the
     * path check below do not make it false.
     */
    public static boolean unzip(String rootPath, String zipName) {
        boolean ret = false;
        OutputStream os = null;
        InputStream is = null;
        ZipFile zipHandle = null;
        try {
            zipHandle = new ZipFile(zipName);
            ZipEntry tmpEntry;
            Enumeration<ZipEntry> tmpList = zipHandle.getEntries();
            // One buffer is reused for every entry.
            byte[] buffer = new byte[1024];
            while (tmpList.hasMoreElements()) {
                tmpEntry = tmpList.nextElement();
                if (tmpEntry.isDirectory()) {
                    File dist = new File(rootPath + File.separator + tmpEntry.getName());
                    dist.mkdirs();
                } else {
                    // skip entries that would be written outside rootPath
                    String rootCanonical = new File(rootPath).getCanonicalPath() + File.separator;
                    if (!new File(rootPath, tmpEntry.getName()).getCanonicalPath().startsWith(rootCanonical)) {
                        continue;
                    }
                    // getRealFileName also creates any missing parent directories for the entry.
                    os = new BufferedOutputStream(new FileOutputStream(ZipUtils.getRealFileName(rootPath, tmpEntry.getName())));
                    is = new BufferedInputStream(zipHandle.getInputStream(tmpEntry));
                    int readLen = 0;
                    while ((readLen = is.read(buffer, 0, 1024)) != -1) {
                        os.write(buffer, 0, readLen);
                    }
                    // Each entry's streams are closed before the next entry reassigns them; the
                    // finally block covers the last pair if an exception interrupts the copy.
                    ZipUtils.close(is);
                    ZipUtils.close(os);
                }
            }
            zipHandle.close();
            ret = true;
        } catch (Throwable t) {
            t.printStackTrace();
        } finally {
            ZipUtils.close(is);
            ZipUtils.close(os);
            if (null != zipHandle) {
                try {
                    zipHandle.close();
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
        }

        return ret;
    }

    private static void zipFile(String baseDir, File file, ZipOutputStream os) throws IOException {
        byte[] buffer = new byte[1024];
        ZipEntry e = new ZipEntry(getAbsFileName(baseDir, file));
        // Size and modification time come from the source file, so the archive keeps the original
        // timestamps.
        e.setSize(file.length());
        e.setTime(file.lastModified());
        os.putNextEntry(e);
        InputStream is = new BufferedInputStream(new FileInputStream(file));
        try {
            int readLen = 0;
            while ((readLen = is.read(buffer, 0, 1024)) != -1) {
                os.write(buffer, 0, readLen);
            }
        } finally {
            ZipUtils.close(is);
        }
    }


    /**
     * Only regular files are returned, with subdirectories recursed into, so empty directories
     * produce no entry in the archive.
     */
    private static List<File> getSubFiles(File baseDir) {
        List<File> ret = new ArrayList<File>();
        File[] tmp = baseDir.listFiles();
        for (int i = 0, len = tmp.length; i < len; i++) {
            if (tmp[i].isFile()) {
                ret.add(tmp[i]);
            }
            if (tmp[i].isDirectory()) {
                ret.addAll(ZipUtils.getSubFiles(tmp[i]));
            }
        }
        return ret;
    }


    /**
     * Walks up the parents, prepending each name until it reaches base. For base "/a" and
     * "/a/b/c.txt": "c.txt", then parent "/a/b" gives "b/c.txt", then parent "/a" equals base and
     * stops. File.equals compares pathnames, not canonical paths; if base is never reached every
     * name up to the root is prepended.
     */
    public static String getAbsFileName(String baseDir, File realFileName) {
        File real = realFileName;
        File base = new File(baseDir);
        String ret = real.getName();
        if(real.equals(base)){
            return ret;
        }
        while (true) {
            real = real.getParentFile();
            if (null != real) {
                if (real.equals(base)) {
                    break;
                } else {
                    ret = real.getName() + File.separator + ret;
                }
            } else {
                break;
            }

        }
        return ret;
    }


    /**
     * Splits on "/", the zip entry separator. For baseDir "/r" and "x/y/z.txt" it creates "/r/x/y"
     * and returns "/r/x/y/z.txt"; a name with no "/" creates no directory and returns "/r/name".
     */
    public static File getRealFileName(String baseDir, String absFileName) {
        String[] dirs = absFileName.split("/");
        File ret = new File(baseDir);
        int len = dirs.length;
        if (len > 1) {
            for (int i = 0; i < len - 1; i++) {
                ret = new File(ret, dirs[i]);
            }
            if (!ret.exists()) {
                ret.mkdirs();
            }
        }
        ret = new File(ret, dirs[len - 1]);
        return ret;
    }


    /**
     * Null is ignored and a failed close is printed, so this can be called on streams that were
     * never opened or are already closed.
     */
    public static void close(Closeable c) {
        if (c != null) {
            try {
                c.close();
            }catch (Throwable t){
                t.printStackTrace();
            }
        }
    }
}
