package com.quararex.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import com.quararex.woa.android.callback.CallBack;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTaskTest {

    /**
     * Closed in tearDown so the port is freed even when a test fails.
     */
    private ServerSocket server;
    private final List<String> requestLines = new ArrayList<>();
    /**
     * Set by the callback from onPostExecute, which runs on the test thread, so the fields are
     * read without synchronisation.
     */
    private int code;
    private String message;

    private final CallBack callBack = new CallBack() {
        @Override
        public void callBack(int c, String m) {
            code = c;
            message = m;
        }
    };

    /** Answers one request with the given JSON (GB2312) and keeps its request line. */
    private void serve(String json) throws Exception {
        // Port 0 lets the system pick a free port; a backlog of 1 suits the single request served.
        server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
        // Points the task at this server, the first of the one host in the list.
        ServerConfig.hosts = new String[]{"127.0.0.1:" + server.getLocalPort()};
        ServerConfig.hostIndex = 0;
        ServerConfig.basePath = "/open";
        // Serves one connection, then the thread ends; if no request comes it waits on accept
        // until tearDown closes the socket.
        Thread thread = new Thread(() -> {
            try (Socket c = server.accept()) {
                // ISO-8859-1 maps each byte to one char, so the request line is read byte for
                // byte.
                BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), "ISO-8859-1"));
                requestLines.add(in.readLine());
                // Skips the headers up to the blank line before replying.
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                }
                byte[] body = json.getBytes("GB2312");
                OutputStream out = c.getOutputStream();
                // Content-Length counts the encoded GB2312 bytes, not the characters of json.
                out.write(("HTTP/1.1 200 OK\r\nContent-Type: text/plain\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes("ISO-8859-1"));
                out.write(body);
                out.flush();
            } catch (Exception ignored) {
            }
        });
        // A daemon thread cannot keep the JVM running if no request ever comes.
        thread.setDaemon(true);
        thread.start();
    }

    private void run(String password) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // the shadow leaves the type name unset; a device names the network type
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(manager).setActiveNetworkInfo(wifi);
        ChangePasswordTask task = new ChangePasswordTask(callBack, "s-42", password, app, "u-1");
        // Calling doInBackground then onPostExecute on this thread runs the task synchronously,
        // with no executor.
        task.onPostExecute(task.doInBackground(new String[0]));
    }

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.close();
        }
    }

    @Test
    public void sendsTheEncryptedPasswordAndReadsTheReply() throws Exception {
        // A fresh 1024-bit pair per run; the public key goes to PasswordCipher as Base64 without
        // line breaks, and version 7 must show up as pubKeyVersion.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        KeyPair keys = generator.generateKeyPair();
        PasswordCipher.publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);
        PasswordCipher.keyVersion = "7";
        serve("{\"resultCode\":0,\"resultMsg\":\"ok\",\"token\":\"t-9\"}");

        run("abc123");

        assertEquals(0, code);
        // The expected message is not the reply's resultMsg of ok, so for code 0 the task supplies
        // its own text.
        assertEquals("恭喜您，密码修改成功，请牢记！", message);
        String line = requestLines.get(0);
        assertTrue(line, line.startsWith("GET /open/password/changePassword.shtm?pubKeyVersion=7&password="));
        assertTrue(line, line.endsWith("&sessionId=s-42&extParamIn= HTTP/1.1"));
        // The hex between password= and &sessionId is turned back into bytes two digits at a time,
        // for example 3f gives 63.
        String hex = line.substring(line.indexOf("password=") + 9, line.indexOf("&sessionId"));
        byte[] sealed = new byte[hex.length() / 2];
        for (int i = 0; i < sealed.length; i++) {
            sealed[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        // Decrypting with the private key under PKCS#1 v1.5 padding must give back abc123.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, keys.getPrivate());
        assertEquals("abc123", new String(cipher.doFinal(sealed), "UTF-8"));
    }

    @Test
    public void refusesAPasswordOutsideTheRulesWithoutCallingTheServer() throws Exception {
        serve("{\"resultCode\":0}");

        // Five characters gives -10801201 and a hyphen gives -10801203, and the empty request log
        // shows neither reached the server.
        run("abc12");
        assertEquals(-10801201, code);
        run("abc-123");
        assertEquals(-10801203, code);
        assertTrue(requestLines.isEmpty());
    }

    @Test
    public void aTaskThatFindsTheLockHeldLeavesItHeld() {
        // The test takes the lock first, so the task reports -10801019 and leaves the lock held,
        // which the failed second tryLock shows; unlock then frees it for later tests.
        assertTrue(TaskLock.tryLock());
        run("abc123");
        boolean stillHeld = !TaskLock.tryLock();
        TaskLock.unlock();
        assertEquals(-10801019, code);
        assertTrue(stillHeld);
    }
}
