/*
 * Exercises MailUtil's two sendMail forms against an in-process GreenMail SMTP server. setUp
 * starts the server fresh for each test and tearDown stops it, so received messages never carry
 * over from one test to the next. The first test checks how recipient arrays are trimmed and
 * filtered, and that Bcc stays out of the headers. It also checks that an HTML body plus a map of
 * attachment names to file paths becomes a three-part multipart message. The second test registers
 * a user on the server and checks that a correct login delivers while a wrong password throws
 * AuthenticationFailedException.
 */
package com.dravaza.frmcommon.util;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import javax.mail.AuthenticationFailedException;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeUtility;

import junit.framework.TestCase;

/**
 * GreenMail's SMTP server on 127.0.0.1:25, the port MailUtil sends to.
 */
public class MailUtilTest extends TestCase {

    private GreenMail greenMail;

    protected void setUp() {
        greenMail = new GreenMail(new ServerSetup(25, "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
        greenMail.start();
    }

    protected void tearDown() {
        greenMail.stop();
    }

    public void testHtmlMailWithRecipientsAndAttachments() throws Exception {
        File dir = Files.createTempDirectory("mail").toFile();
        File report = new File(dir, "r.txt");
        Files.write(report.toPath(), "報表內容".getBytes("UTF-8"));
        File plain = new File(dir, "p.txt");
        Files.write(plain.toPath(), "plain".getBytes("UTF-8"));
        // Keys are the attachment names shown to the recipient and values are file paths. HashMap
        // order is unspecified, so the attachments are later gathered into a TreeMap rather than
        // checked by part index.
        HashMap attaches = new HashMap();
        attaches.put("報表.txt", report.getPath());
        attaches.put("plain.txt", plain.getPath());

        // The blank " " and "" entries are dropped and " to2@localhost " is trimmed, as the TO
        // header assertion below shows.
        MailUtil.sendMail("127.0.0.1", "from@localhost", new String[] { "to1@localhost", " ", " to2@localhost " },
            new String[] { "cc@localhost" }, new String[] { "bcc@localhost", "" }, "測試 subject", "<b>hello</b>", attaches);

        MimeMessage[] received = greenMail.getReceivedMessages();
        // one copy for each of to1, to2, cc and bcc
        assertEquals(4, received.length);
        // Every copy carries the same headers, so checking the first one is enough.
        MimeMessage mail = received[0];
        assertEquals("測試 subject", mail.getSubject());
        assertEquals(new InternetAddress("from@localhost"), mail.getFrom()[0]);
        assertEquals("to1@localhost, to2@localhost", InternetAddress.toString(mail.getRecipients(Message.RecipientType.TO)));
        assertEquals("cc@localhost", InternetAddress.toString(mail.getRecipients(Message.RecipientType.CC)));
        // Bcc addresses count among the four delivered copies, but no Bcc header is left in the
        // message itself.
        assertNull(mail.getHeader("Bcc"));

        // Part 0 is the HTML body and parts 1 and 2 are the attachments.
        Multipart parts = (Multipart) mail.getContent();
        assertEquals(3, parts.getCount());
        assertTrue(parts.getBodyPart(0).isMimeType("text/html"));
        assertEquals("<b>hello</b>", parts.getBodyPart(0).getContent());
        Map<String, String> files = new TreeMap<String, String>();
        for (int i = 1; i < 3; i++) {
            BodyPart part = parts.getBodyPart(i);
            // The non-ASCII file name may arrive MIME-encoded, so decodeText restores it before
            // comparing.
            files.put(MimeUtility.decodeText(part.getFileName()), new String(part.getInputStream().readAllBytes(), "UTF-8"));
        }
        // TreeMap orders by String.compareTo, so the ASCII name sorts ahead of the CJK one.
        assertEquals("{plain.txt=plain, 報表.txt=報表內容}", files.toString());
    }

    public void testAuthenticatedSending() throws Exception {
        // Registers the sender's address with the login "sender" and the password "secret" that
        // the authenticated sendMail must present.
        greenMail.setUser("sender@localhost", "sender", "secret");
        // The authenticated form takes the user and password first and accepts null cc, bcc and
        // attachments. With no attachments the content comes back as a plain String, not a
        // Multipart.
        MailUtil.sendMail("sender", "secret", "127.0.0.1", "sender@localhost", new String[] { "to@localhost" }, null, null,
            "auth", "body", null);
        assertEquals(1, greenMail.getReceivedMessages().length);
        assertEquals("body", greenMail.getReceivedMessages()[0].getContent());
        try {
            MailUtil.sendMail("sender", "wrong", "127.0.0.1", "sender@localhost", new String[] { "to@localhost" }, null, null,
                "auth", "body", null);
            fail("wrong password");
        } catch (AuthenticationFailedException expected) {
        }
    }
}
