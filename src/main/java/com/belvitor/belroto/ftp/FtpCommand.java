package com.belvitor.belroto.ftp;

/**
 * Part of the FTP upgrade transport, which the repository doesn't hold. SmartUpgProcessor only
 * loads the class ahead of an upgrade; no member of it is called.
 */
public class FtpCommand {
}
