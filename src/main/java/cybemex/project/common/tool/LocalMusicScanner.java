/*
 * Builds the list of playable local songs from the device's MediaStore audio table, and reads
 * cover art from files. getMusicData walks the query cursor and keeps only rows whose display name
 * ends in mp3 and whose size is under the limit. It then calls checkFile to confirm that the first
 * bytes of the file match an accepted signature, and only after that fills in artist and duration.
 * checkFile, isMp3File and isMp4File open the file the same way, chosen by Android version, and
 * compare the header bytes as lowercase hex from bytesToHexFun. All of this disk and decoder work
 * runs synchronously on the calling thread.
 */
package cybemex.project.common.tool;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import com.garteria.FileToolKit;
import com.garteria.PLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import cybemex.project.MainApplication;
import cybemex.project.music.daoentity.MusicInfo;

public class LocalMusicScanner {
    private static final String TAG = "LocalMusicScanner";

    /**
     * Upper bound on the reported file size, 10 * 1024 * 1024 = 10485760 bytes; files at or above
     * it are skipped.
     */
    private static final int MUSIC_MAX_SIZE = 10 * 1024 * 1024;

    public static List<MusicInfo> getMusicData(Context context) {
        long start = System.currentTimeMillis();//当前时间
        List<MusicInfo> list = new ArrayList<>();//存放歌曲数据
        //内容解析器
        ContentResolver resolver = context.getContentResolver();
        //查询
        Cursor cursor = resolver.query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE_KEY);
        // Rows come sorted by TITLE_KEY, so the returned list keeps that order; a null cursor
        // yields an empty list.
        if (cursor != null) {
            //遍历
            try {
            while (cursor.moveToNext()) {
                MusicInfo musicInfo = new MusicInfo();
                //获取全名 包含后缀
                String fileName = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DISPLAY_NAME));
                // Names shorter than three characters cannot hold the extension and are skipped,
                // so the substring below never gets a negative start.
                if (fileName == null || fileName.length() < 3) {
                    continue;
                }
                //获取后三位
                String fiveStr = fileName.substring(fileName.length() - 3, fileName.length()).toLowerCase();
                //文件大小
                long fileSize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
                musicInfo.filesize = fileSize;
                // The extension check ignores case, e.g. "Song.MP3" yields "mp3"; any other
                // extension, or a size of 10485760 bytes or more, drops the row without logging.
                if (fiveStr.equals("mp3") && musicInfo.filesize < MUSIC_MAX_SIZE) {//.mp3文件
                    long id = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));//获取ID
                    // The content URI built from the row _ID is what the header checks use to get
                    // the file on Android 10 and later.
                    Uri albumArtUri = ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id);
                    musicInfo.uri = albumArtUri;
                    String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));//文件路径
                    musicInfo.localPath = path;
                    // checkFile reads both uri and localPath, so it must run after they are set;
                    // it may also set isNoMp3.
                    if (!checkFile(musicInfo)) {
                        PLog.debug(TAG, fileName + " not a mp3/mp4 file");
                        continue;
                    }
                    musicInfo.song_name = fileName;//获取全名 包含后缀
                    String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST));//歌手
                    musicInfo.author_name = (name);
                    // Only the literal "<unknown>" artist is swapped for a fixed display label;
                    // any other value, including null, is kept as is.
                    if ("<unknown>".equals(musicInfo.author_name)) {
                        musicInfo.author_name = "未知製作人";
                    }

                    int time = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION));//时长
                    musicInfo.timelength = time;
                    // A zero duration from MediaStore is retried from the file's duration
                    // metadata; a missing or non-numeric value makes parseInt throw and leaves it
                    // at zero.
                    if (musicInfo.timelength == 0) {
                        //无效mp3 通过MediaMetadataRetriever解码
                        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                        try {
                            mmr.setDataSource(musicInfo.localPath);
                            musicInfo.timelength = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            try {
                                mmr.release();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // Second, slower fallback: fully preparing a MediaPlayer on the file, tried
                    // only when the metadata read also gave zero.
                    if (musicInfo.timelength == 0) {
                        //无效mp3
                        MediaPlayer player = new MediaPlayer();
                        try {
                            player.setDataSource(musicInfo.localPath);
                            player.prepare();
                            musicInfo.timelength = player.getDuration();
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            player.release();
                        }
                    }
                    // Only songs with a non-zero duration after both fallbacks are returned; the
                    // rest are logged and dropped.
                    if (musicInfo.timelength != 0) {
                        list.add(musicInfo);//将一个歌曲数据添加进list
                    } else {
                        PLog.e(TAG, "Wrong mp3:" + musicInfo.song_name);
                    }
                }
            }
            } finally {
                // Closing in finally releases the cursor even when getColumnIndexOrThrow throws on
                // a missing column.
                cursor.close();
            }
        }
        long end = System.currentTimeMillis();//当前时间
        PLog.i(TAG, "Scan time:" + (end - start));//扫描所用的时间
        return list;
    }

    /**
     * Returns the embedded picture decoded as a Bitmap, or null when the path is null or there is
     * no picture; exceptions from setDataSource reach the caller, but release still runs.
     */
    public static Bitmap getCover(String path) {
        if (null == path) {
            return null;
        }
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            mmr.setDataSource(path);
            byte[] mcover = mmr.getEmbeddedPicture();
            if (mcover != null) {
                return BitmapFactory.decodeByteArray(mcover, 0, mcover.length);
            } else {
                return null;
            }
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Reads the first three bytes and accepts only an exact match with one hex signature; any
     * exception, such as a missing file, yields false.
     */
    public static boolean isMp3File(MusicInfo info) {
        PLog.debug(TAG, "path = " + info.localPath);
        FileInputStream fis = null;
        boolean isMP3 = false;
        try {
            /** 读取文件头信息 **/
            File file = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? FileToolKit.uriToFileByQ(MainApplication.getInstance(), info.uri, FileToolKit.md5(info.localPath) + ".mp3") : new File(info.localPath);
            fis = new FileInputStream(file);
            byte[] b = new byte[3];
            fis.read(b);
            /** 读取byte的前24位，获取文件头信息 **/
            String type = bytesToHexFun(b);
            PLog.debug(TAG, "type is " + type);
            if ("494433".equals(type)) {
                isMP3 = true;
            } else {
                isMP3 = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isMP3;
    }

    /**
     * Same file access as checkFile, but it only reports whether the first four bytes match either
     * of two fixed hex signatures, and returns false on any exception.
     */
    public static boolean isMp4File(MusicInfo info) {
        PLog.debug(TAG, "path = " + info.localPath);
        FileInputStream fis = null;
        boolean isMP4 = false;
        try {
            /** 读取文件头信息 **/
            File file = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? FileToolKit.uriToFileByQ(MainApplication.getInstance(), info.uri, FileToolKit.md5(info.localPath) + ".mp3") : new File(info.localPath);
            fis = new FileInputStream(file);
            byte[] b = new byte[4];
            fis.read(b);
            /** 读取byte的前32位，获取文件头信息 **/
            String type = bytesToHexFun(b);
            PLog.debug(TAG, "type is " + type);
            if ("00000018".equals(type)) {
                isMP4 = true;
            } else if ("00000020".equals(type)) {
                isMP4 = true;
            } else {
                isMP4 = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isMP4;
    }

    /**
     * Accepts a file when its first four bytes match one of two fixed signatures, which also sets
     * info.isNoMp3, or when its first three bytes match the signature isMp3File uses; it never
     * clears isNoMp3 and returns false on any exception.
     */
    public static boolean checkFile(MusicInfo info) {
        PLog.debug(TAG, "path = " + info.localPath);
        FileInputStream fis = null;
        boolean isSupported = false;
        try {
            /** 读取文件头信息 **/
            File file = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? FileToolKit.uriToFileByQ(MainApplication.getInstance(), info.uri, FileToolKit.md5(info.localPath) + ".mp3") : new File(info.localPath);
            // On Android 10 (Q) and later the File comes from FileToolKit.uriToFileByQ with the
            // content URI and a name of md5(localPath) plus ".mp3"; earlier versions open
            // localPath directly.
            fis = new FileInputStream(file);
            byte[] b = new byte[4];
            fis.read(b);
            /** 读取byte的前32位，获取文件头信息 **/
            String type = bytesToHexFun(b);
            PLog.debug(TAG, "type is " + type);
            // mp4 file headers are accepted but flagged as not mp3
            if ("00000018".equals(type)) {
                info.isNoMp3 = true;
                isSupported = true;
            } else if ("00000020".equals(type)) {
                info.isNoMp3 = true;
                isSupported = true;
            } else {
                // startsWith compares only the first six hex characters, i.e. the first three
                // bytes, so the fourth byte may be anything.
                isSupported = type.startsWith("494433");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return isSupported;
    }

    /**
     * byte数组转换成16进制
     */
    public static String bytesToHexFun(byte[] bytes) {
        StringBuilder buf = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) { // 使用String的format方法进行转换
            // Masking with 0xff removes sign extension, e.g. (byte) 0xAB is -85 and becomes 171,
            // printed as "ab", so {0xAB, 0x05} gives "ab05".
            buf.append(String.format("%02x", Integer.valueOf(b & 0xff)));
        }
        return buf.toString();
    }
}
