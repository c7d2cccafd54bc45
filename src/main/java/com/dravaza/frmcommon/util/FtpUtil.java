package com.dravaza.frmcommon.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;

import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Ftp工具類
 * 
 */
public class FtpUtil {
	private static final transient String mark = "10BCC85DDC54DDF27A18E78A2AA7EB50A27C9789E7CDBE9FD4DD9C9DC56D7247A585625B8AE77885";

	private FtpUtil() {
	}

	/**
	 * 方法說明<br>
	 * 
	 * @param server
	 *            ftp伺服器ip
	 * @param username
	 *            ftp上面帳號
	 * @param password
	 *            ftp是上的密碼
	 * @param localFile
	 *            需要上傳的本地端檔案
	 * @param remotePath
	 *            需要上傳的服務器遠端目錄檔名
	 * @param binary
	 *            是否使用binary方式（true）;否則使用ASCII（false）
	 * @param usePassive
	 *            是否使用被動模式（防火牆一般使用被動模式）
	 * @return 是否上傳成功
	 * @exception java.io.IOException
	 */
	public static boolean uploadFile(String server, String username, String password, File localFile, String remotePath, boolean binary,
			boolean usePassive) throws IOException {
		// Uses the standard FTP control port 21.
		return uploadFile(server, FTPClient.DEFAULT_PORT, username, password, localFile, remotePath, binary, usePassive);
	}

	/*
	 * 上傳一個檔案至FTP伺服器,remotePath可以包含目錄,路徑與檔名
	 */
	public static boolean uploadFile(String server, int port, String username, String password, File localFile, String remotePath, boolean binary,
			boolean usePassive) throws IOException {
		FTPClient ftpClient = null;
		try {
			ftpClient = getConnect(server, port, username, password, binary, usePassive);
			// false when connecting, logging in or storing the file fails.
			if (ftpClient == null) {
				return false;
			}

			// Every segment but the last is a directory. Each one is entered, or created and then
			// entered when entering fails. Empty segments from a leading or doubled "/" are
			// skipped, so "/a/b/f.txt" walks a, then b, relative to the login directory.
			String[] dirArray = remotePath.split("/");
			if (dirArray.length > 1) {
				// 依序查看各層目錄是否存在,不存在則建立相對應的目錄,並切換
				for (int i = 0; i < dirArray.length - 1; i++) {
					// changeWorkingDirectory返回false表示目錄不存在
					if (dirArray[i] != null && !"".equals(dirArray[i]) && !ftpClient.changeWorkingDirectory(dirArray[i])) {
						ftpClient.makeDirectory(dirArray[i]);
						ftpClient.changeWorkingDirectory(dirArray[i]);
					}
				}
			}
			InputStream input = new FileInputStream(localFile);
			// The file is stored under the last segment only, in the directory reached by the loop
			// above.
			boolean stored;
			try {
				stored = ftpClient.storeFile(dirArray[dirArray.length - 1], input);
			} finally {
				input.close();
			}
			ftpClient.logout();
			return stored;
		} finally {
			if (ftpClient != null && ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	/**
	 * 從FTP伺服器下載檔案
	 * 
	 * @param server
	 *            ftp 伺服器ip
	 * @param username
	 *            ftp 使用者名稱
	 * @param password
	 *            ftp 密碼
	 * @param localFile
	 *            本地目標路徑（儲存檔案的路徑）
	 * @param remotePath
	 *            遠端下載目標路徑
	 * @param binary
	 *            是否使用binary方式（true）
	 * @param usePassive
	 *            是否使用被動模式（防火牆一般使用被動模式）
	 * @return 下載是否成功
	 * @exception java.io.IOException
	 */
	public static boolean downloadFile(String server, String username, String password, File localFile, String remotePath, boolean binary,
			boolean usePassive) throws IOException {
		return downloadFile(server, FTPClient.DEFAULT_PORT, username, password, localFile, remotePath, binary, usePassive);
	}

	/**
	 * 從FTP伺服器下載檔案
	 * 
	 * @param server
	 *            ftp 伺服器ip
	 * @param port
	 *            ftp 的端口
	 * @param username
	 *            ftp 連接時所採用的使用者名稱
	 * @param password
	 *            ftp 連接時所採用的密碼
	 * @param localFile
	 *            本地目標路徑(包括檔名)
	 * @param remotePath
	 *            遠端下載目標路徑
	 * @param binary
	 *            是否使用binary方式（true=使用二進制傳送;false=使用檔案傳送）
	 * @param usePassive
	 *            是否使用被動模式（防火牆一般使用被動模式）
	 * @return 下載是否成功
	 * @exception java.io.IOException
	 */
	public static boolean downloadFile(String server, int port, String username, String password, File localFile, String remotePath, boolean binary,
			boolean usePassive) throws IOException {
		FTPClient ftpClient = null;
		try {
			ftpClient = getConnect(server, port, username, password, binary, usePassive);
			if (ftpClient == null) {
				return false;
			}

			// The local file is created or truncated before the transfer starts, and deleted when the
			// server refuses the transfer.
			FileOutputStream output = new FileOutputStream(localFile);
			boolean retrieved;
			try {
				retrieved = ftpClient.retrieveFile(remotePath, output);
			} finally {
				output.close();
			}
			if (!retrieved) {
				localFile.delete();
			}

			ftpClient.logout();
			return retrieved;
		} finally {
			if (ftpClient != null && ftpClient.isConnected()) {
				try {
					ftpClient.disconnect();
				} catch (IOException ex) {
					ex.printStackTrace();
				}
			}
		}
	}

	private static FTPClient getConnect(String server, int port, String username, String password, boolean binary, boolean usePassive)
			throws SocketException, IOException {
		FTPClient ftp = new FTPClient();
		ftp.connect(server, port);
		// A null return means the server reply was not positive or login failed. In both cases the
		// connection is already closed.
		if (FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
			if (!ftp.login(username, password)) {
				ftp.logout();
				ftp.disconnect();
				
				return null;
			}
			// Without binary, the client keeps its default ASCII file type.
			if (binary) {
				ftp.setFileType(FTPClient.BINARY_FILE_TYPE);
			}
			// Passive mode is set after connect because connecting resets the client to active
			// mode.
			if (usePassive) {
				ftp.enterLocalPassiveMode();
			}

		} else {
			ftp.disconnect();
			System.err.println("FTP server refused connection.");
			
			return null;
		}

		return ftp;
	}
}
