/*
 * Sends an HTML e-mail over SMTP with JavaMail, with optional attachments. The public overloads
 * differ only in authentication and SSL. Two of them wrap an id and password in an Authenticator,
 * and one passes none. All three delegate to the private sendMail. It sets the session properties,
 * drops blank recipient entries through getEmailAddr, builds a single-part or multipart UTF-8
 * message and sends it.
 */
package com.dravaza.frmcommon.util;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.activation.FileDataSource;
import javax.mail.Authenticator;
import javax.mail.BodyPart;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.internet.MimeUtility;

public class MailUtil {

    private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";

	/**
	 * Private constructor, so the class is used only through its static methods.
	 */
	private MailUtil() {
		super();
	}

	/**
	 * Authenticates with the given id and password over plain SMTP, without SSL.
	 */
	public static void sendMail(final String id,final String passwd,
			String server,String from,String[] to,String[] cc,
			String[] bcc,String subject,String content,HashMap attaches) throws MessagingException
	{
		Authenticator auth = new Authenticator(){        
			public PasswordAuthentication getPasswordAuthentication(){
				return new PasswordAuthentication(id,passwd);
			}
		};  
		sendMail(server, from, to, cc, bcc, subject, content, attaches, auth, false);
	}
	
	/**
	 * Same as the authenticating overload, with ssl choosing between plain SMTP and SSL on port
	 * 465.
	 */
	public static void sendMail(final String id,final String passwd,
			String server,String from,String[] to,String[] cc,
			String[] bcc,String subject,String content,HashMap attaches,boolean ssl) throws MessagingException
	{
		Authenticator auth = new Authenticator(){        
			public PasswordAuthentication getPasswordAuthentication(){
				return new PasswordAuthentication(id,passwd);
			}
		};  
		sendMail(server, from, to, cc, bcc, subject, content, attaches, auth, ssl);
	}

	/**
	 * Sends without authentication, so mail.smtp.auth is not set.
	 */
	public static void sendMail(String server,String from,String[] to,String[] cc,
			String[] bcc,String subject,String content,HashMap attaches) 
	throws MessagingException {
		sendMail(server, from, to, cc, bcc, subject, content, attaches, null, false);
	}

	static private void sendMail(String server,String from,String[] to,String[] cc,
			String[] bcc,String subject,String content,HashMap attaches, Authenticator auth, boolean ssl) 
	throws MessagingException
	{
		Properties properties = new Properties();
		properties.put("mail.smtp.host",server);
		properties.put("mail.from",from);
		// Authentication is switched on only when an Authenticator exists, which matches the
		// overload that was called.
		if (auth!=null) {
			properties.put("mail.smtp.auth", "true");
		}
		// SSL mode sets both the SMTP port and the socket factory port to 465 and uses the JDK SSL
		// socket factory.
		if (ssl) {
			properties.put("mail.smtp.socketFactory.class", "javax.net.ssl.SSLSocketFactory");
			properties.put("mail.smtp.port", "465");
			properties.put("mail.smtp.socketFactory.port", "465");
		}


		// Each list may come back null when it is null or holds only blank entries; that header is
		// then left off the message.
		String[] toAddrs = getEmailAddr(to);
		String[] ccAddrs = getEmailAddr(cc);
		String[] bccAddrs = getEmailAddr(bcc);
		
		Session session = Session.getInstance( properties,auth);  
		MimeMessage message = new MimeMessage(session);
		if(toAddrs != null && toAddrs.length > 0){
			InternetAddress[] toAddr = new InternetAddress[toAddrs.length];
			for(int i=0;i<toAddrs.length;i++){
				toAddr[i] = new InternetAddress(toAddrs[i]);
			}
			message.setRecipients(Message.RecipientType.TO, toAddr);
		}
		if(ccAddrs != null && ccAddrs.length > 0){
			InternetAddress[] ccAddr = new InternetAddress[ccAddrs.length];
			for(int i=0;i<ccAddrs.length;i++){
				ccAddr[i] = new InternetAddress(ccAddrs[i]);
			}
			message.setRecipients(Message.RecipientType.CC, ccAddr);
		}
		if(bccAddrs != null && bccAddrs.length > 0){
			InternetAddress[] bccAddr = new InternetAddress[bccAddrs.length];
			for(int i=0;i<bccAddrs.length;i++){
				bccAddr[i] = new InternetAddress(bccAddrs[i]);
			}
			message.setRecipients(Message.RecipientType.BCC, bccAddr);
		}
		// A malformed sender address throws AddressException, a MessagingException, before
		// anything is sent.
		message.setFrom(new InternetAddress(from));     
		message.setSubject(subject, "UTF-8");
		// Attachment map keys are the file names shown to the recipient; values are paths of files
		// read from disk by FileDataSource. The HTML body goes in the first part.
		if(attaches != null && attaches.size() > 0){
			Multipart multipart = new MimeMultipart();
			BodyPart messageBodyPart = new MimeBodyPart();

			messageBodyPart.setContent(content, "text/HTML;charset=UTF-8");
			multipart.addBodyPart(messageBodyPart);

			String tempFilename;
			String filename;
			BodyPart attachPart;
			DataSource sourceFile;
			for(Iterator iter = attaches.keySet().iterator();iter.hasNext();){
				filename = (String )iter.next();
				tempFilename = (String )attaches.get(filename);
				attachPart = new MimeBodyPart();
				sourceFile = new FileDataSource(tempFilename);
				attachPart.setDataHandler(new DataHandler(sourceFile));
				multipart.addBodyPart(attachPart);
				try {
					// B-encodes the name so that non-ASCII file names survive in the header; if
					// encoding fails, the part is sent without a file name.
					attachPart.setFileName(MimeUtility.encodeText(filename, "UTF-8","B"));
				} catch (UnsupportedEncodingException ex) {
				}
			}
			message.setContent(multipart);
		}else{
			message.setContent(content, "text/HTML;charset=UTF-8");
		}
		Transport transport=session.getTransport("smtp");  
		Transport.send(message);
		transport.close();
	}

	/**
	 * Returns the trimmed, non-blank entries, or null when none are left; for example, ["a@x", "
	 * ", " b@y "] gives ["a@x", "b@y"]. Entries must not be null, since each is trimmed.
	 */
	static private String[] getEmailAddr(String[] sTemp) 
	{
		if(sTemp == null)
			return sTemp;

		int iCount = 0;
		for (int k = 0; k < sTemp.length; k++) 
		{
			if (sTemp[k].trim().length() > 0) 
			{
				iCount++;
			}
		}
		if(iCount == 0) {
			return null;
		}
		
		String[] sSendTo = new String[iCount];
		for (int i = 0, j = 0; i < sTemp.length; i++) 
		{
			if (sTemp[i].trim().length() > 0) 
			{
				sSendTo[j] = sTemp[i].trim();
				j++;
			}
		}

		return sSendTo;
	}

}
