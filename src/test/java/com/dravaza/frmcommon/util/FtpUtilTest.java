/*
 * Starts a real FTP server for each test on a free local port and drives FtpUtil's upload and
 * download against it. Two users, a writer and a read-only reader, share one home directory. The
 * round trips run once with binary and passive settings and once with ASCII and active ones.
 * Refused logins, refused writes and missing files come back as false and leave no file behind.
 */
package com.dravaza.frmcommon.util;

import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.apache.ftpserver.FtpServer;
import org.apache.ftpserver.FtpServerFactory;
import org.apache.ftpserver.ftplet.Authority;
import org.apache.ftpserver.ftplet.UserManager;
import org.apache.ftpserver.listener.ListenerFactory;
import org.apache.ftpserver.usermanager.PropertiesUserManagerFactory;
import org.apache.ftpserver.usermanager.impl.BaseUser;
import org.apache.ftpserver.usermanager.impl.WritePermission;

import junit.framework.TestCase;

/**
 * An embedded Apache FtpServer on 127.0.0.1 with a writer and a read-only user sharing one home.
 */
public class FtpUtilTest extends TestCase {

    private static final String HOST = "127.0.0.1";

    private FtpServer server;

    private int port;

    private File home;

    private File work;

    protected void setUp() throws Exception {
        home = Files.createTempDirectory("ftphome").toFile();
        work = Files.createTempDirectory("ftpwork").toFile();
        // Binding port 0 lets the system pick a free port, and the socket is closed at once so
        // that the FTP listener can bind to that port.
        ServerSocket free = new ServerSocket(0);
        port = free.getLocalPort();
        free.close();

        FtpServerFactory factory = new FtpServerFactory();
        ListenerFactory listener = new ListenerFactory();
        listener.setServerAddress(HOST);
        listener.setPort(port);
        factory.addListener("default", listener.createListener());
        UserManager users = new PropertiesUserManagerFactory().createUserManager();
        // Only the writer gets WritePermission, and the reader has no authorities, so any upload
        // by the reader is refused.
        users.save(user("writer", Collections.<Authority>singletonList(new WritePermission())));
        users.save(user("reader", Collections.<Authority>emptyList()));
        factory.setUserManager(users);
        server = factory.createServer();
        server.start();
    }

    private BaseUser user(String name, java.util.List<Authority> authorities) {
        BaseUser user = new BaseUser();
        user.setName(name);
        // Both users log in with password pw and land in the same home, so a file one of them
        // uploads can be downloaded by the other.
        user.setPassword("pw");
        user.setHomeDirectory(home.getPath());
        user.setAuthorities(authorities);
        return user;
    }

    protected void tearDown() {
        // The server stops after each test so that the next setUp can start a fresh one.
        server.stop();
    }

    public void testUploadMakesFoldersAndDownloadBringsTheFileBack() throws Exception {
        File local = new File(work, "f.bin");
        // CR, LF, a zero byte and 0xff all have to survive, so an exact match shows that the
        // trailing true, true flags gave a byte-for-byte transfer.
        byte[] bytes = { 0, 13, 10, (byte) 0xff, 'a' };
        Files.write(local.toPath(), bytes);
        // Neither a nor a/b exists yet, so the upload creates both folders before storing the
        // file.
        assertTrue(FtpUtil.uploadFile(HOST, port, "writer", "pw", local, "a/b/f.bin", true, true));
        assertTrue(Arrays.equals(bytes, Files.readAllBytes(new File(home, "a/b/f.bin").toPath())));
        File back = new File(work, "back.bin");
        assertTrue(FtpUtil.downloadFile(HOST, port, "reader", "pw", back, "a/b/f.bin", true, true));
        assertTrue(Arrays.equals(bytes, Files.readAllBytes(back.toPath())));

        // ASCII and active mode
        File text = new File(work, "t.txt");
        Files.write(text.toPath(), "line 1\nline 2\n".getBytes("US-ASCII"));
        // With false, false the text goes over in ASCII and active mode, and the LF line ends
        // still come back byte for byte.
        assertTrue(FtpUtil.uploadFile(HOST, port, "writer", "pw", text, "t.txt", false, false));
        File textBack = new File(work, "t2.txt");
        assertTrue(FtpUtil.downloadFile(HOST, port, "writer", "pw", textBack, "t.txt", false, false));
        assertEquals("line 1\nline 2\n", new String(Files.readAllBytes(textBack.toPath()), "US-ASCII"));
    }

    public void testRefusalsReturnFalse() throws Exception {
        File local = new File(work, "f.txt");
        Files.write(local.toPath(), "x".getBytes("US-ASCII"));
        assertFalse(FtpUtil.uploadFile(HOST, port, "writer", "wrong", local, "f.txt", true, true));
        // The reader logs in but has no write permission, so the upload fails and no f.txt appears
        // in the home.
        assertFalse(FtpUtil.uploadFile(HOST, port, "reader", "pw", local, "f.txt", true, true));
        assertFalse(new File(home, "f.txt").exists());
        // Downloading a missing remote file returns false and leaves no local file.
        assertFalse(FtpUtil.downloadFile(HOST, port, "reader", "pw", new File(work, "none"), "missing.txt", true, true));
        assertFalse(new File(work, "none").exists());
    }
}
