package app.lib.base.utils.storage;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;

import com.pelsatra.sdk.StringDecoder;

public class FileUtils {

    static {
        StringDecoder.decode("");
    }

    public static String readFile(String filePath) {
        File f = new File(filePath);
        if (!f.exists() || !f.isFile() || !f.canRead()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        BufferedReader buReader = null;
        FileInputStream fileInputStream = null;
        try {
            fileInputStream = new FileInputStream(f);
            buReader = new BufferedReader(new InputStreamReader(fileInputStream, StringDecoder.decode("")));
            for (String line = buReader.readLine(); line != null; line = buReader.readLine()) {
                sb.append(line);
            }
            if (buReader != null) {
                try {
                    buReader.close();
                } catch (Exception e) {
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e2) {
                }
            }
        } catch (Exception e3) {
            sb.setLength(0);
            if (buReader != null) {
                try {
                    buReader.close();
                } catch (Exception e4) {
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e5) {
                }
            }
        } catch (Throwable th) {
            if (buReader != null) {
                try {
                    buReader.close();
                } catch (Exception e6) {
                }
            }
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception e7) {
                }
            }
            throw th;
        }
        return sb.toString();
    }

    public static byte[] readStream(InputStream inputStream) {
        try {
            byte[] buffer = new byte[1024];
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            for (int len = inputStream.read(buffer); len > 0; len = inputStream.read(buffer)) {
                outputStream.write(buffer, 0, len);
            }
            byte[] data = outputStream.toByteArray();
            outputStream.close();
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static boolean writeFile(File f, String content) {
        boolean result = false;
        try {
            return writeString(new FileOutputStream(f), content);
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    public static boolean writeString(OutputStream outputStream, String content) {
        boolean result = false;
        try {
            OutputStreamWriter writer = new OutputStreamWriter(outputStream, StringDecoder.decode(""));
            writer.write(content);
            writer.flush();
            writer.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return result;
        }
    }

    public static byte[] readReaderBytes(InputStreamReader isr) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BufferedReader br = new BufferedReader(isr);
            StringBuilder sbFileContent = new StringBuilder();
            String line = br.readLine();
            while (line != null) {
                sbFileContent.append(line);
                line = br.readLine();
            }
            baos.close();
            return sbFileContent.toString().getBytes(StringDecoder.decode(""));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
