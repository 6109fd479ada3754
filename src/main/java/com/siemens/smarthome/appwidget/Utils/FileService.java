/*
 * Reads and writes a whole text file by name in the directory above the app's files directory;
 * both methods print I/O errors instead of throwing them.
 */
package com.siemens.smarthome.appwidget.Utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileService {
    /**
     * Parent of getFilesDir, so files sit beside files/, in internal storage rather than external
     * storage.
     */
    private static String fileLocation(Context context){
        return(context.getFilesDir().getParent());
    }

    /**
     * Returns null when the file is missing or reading fails; otherwise the bytes decoded with the
     * platform default charset.
     */
    public static String readTokenFromSD(Context context,String fileName){
        String content = null;
        Log.e("root location:",fileLocation(context));
        File tokenInfo = new File(fileLocation(context),fileName);
        if (!tokenInfo.exists()){
            Log.e("file ","文件不存在");
            return content;
        }

        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(tokenInfo));
            // Sizes the buffer from available() and fills it with a single read call.
            int length = in.available();
            byte [] buffer = new byte[length];
            in.read(buffer);
            content = new String(buffer);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            if (in != null){
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return content;
    }

    /**
     * Replaces any existing file with the bytes of strToken in the platform default charset;
     * strToken must not be null, since getBytes is called on it outside any null check.
     */
    public static void writeTokenToSD(Context context, String fileName, String strToken ) {
        File token = new File(fileLocation(context),fileName);
        if (token.exists())
            token.delete();

        FileOutputStream fw = null;
        BufferedOutputStream bw = null;
        try {
            token.createNewFile();
            fw = new FileOutputStream(token);
            bw = new BufferedOutputStream(fw);
            bw.write(strToken.getBytes());
            bw.close();
            fw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }finally {
            // Closes both streams again in case an exception skipped the closes in the try block.
            try {
                if (bw != null)
                    bw.close();
                if (fw != null)
                    fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
