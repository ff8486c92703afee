package com.mirezo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into zip archives and unpacks them.
 */
public class ZipFileToolKit {

    private static final int BUFFER_SIZE = 8192;

    /**
     * Unpacks the zip file at zipPath into the directory targetDir.
     */
    public static void unPackZip(String zipPath, String targetDir) throws IOException {
        // A file that is no zip throws here (a zip stream would read it as having no entries).
        new ZipFile(zipPath).close();
        InputStream in = new FileInputStream(zipPath);
        try {
            unZip(in, targetDir);
        } finally {
            ToolKit.Close(in);
        }
    }

    /**
     * Unpacks a zip stream into the directory targetDir, creating it and the entries' folders.
     */
    public static void unZip(InputStream in, String targetDir) throws IOException {
        File root = new File(targetDir);
        if (!root.exists()) {
            root.mkdirs();
        }
        ZipInputStream zipIn = new ZipInputStream(in);
        String rootPath = root.getCanonicalPath();
        if (!rootPath.endsWith(File.separator)) {
            rootPath += File.separator;
        }
        ZipEntry entry;
        byte[] buffer = new byte[BUFFER_SIZE];
        while ((entry = zipIn.getNextEntry()) != null) {
            File target = new File(root, entry.getName());
            if (!(target.getCanonicalPath() + File.separator).startsWith(rootPath)) {
                throw new IOException("Zip entry lies outside the target directory: " + entry.getName());
            }
            if (entry.isDirectory()) {
                target.mkdirs();
                continue;
            }
            File parent = target.getParentFile();
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            OutputStream out = new FileOutputStream(target);
            try {
                int len;
                while ((len = zipIn.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                ToolKit.Close(out);
            }
        }
    }

    /**
     * Writes the file or directory source into out as a zip archive.
     *
     * @param keepDirStructure true keeps the folders below source (and empty ones) as entries;
     *                         false puts every file at the archive's root.
     */
    public static void toZip(File source, OutputStream out, boolean keepDirStructure) throws IOException {
        ZipOutputStream zipOut = new ZipOutputStream(out);
        compress(source, zipOut, source.getName(), keepDirStructure);
        zipOut.finish();
    }

    private static void compress(File source, ZipOutputStream zipOut, String name, boolean keepDirStructure) throws IOException {
        if (source.isFile()) {
            zipOut.putNextEntry(new ZipEntry(name));
            InputStream in = new FileInputStream(source);
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    zipOut.write(buffer, 0, len);
                }
            } finally {
                ToolKit.Close(in);
            }
            zipOut.closeEntry();
            return;
        }
        File[] children = source.listFiles();
        if (children == null || children.length == 0) {
            if (keepDirStructure) {
                zipOut.putNextEntry(new ZipEntry(name + "/"));
                zipOut.closeEntry();
            }
            return;
        }
        for (File child : children) {
            compress(child, zipOut, keepDirStructure ? name + "/" + child.getName() : child.getName(), keepDirStructure);
        }
    }
}
