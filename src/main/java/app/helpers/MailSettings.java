package app.helpers;

/**
 * Where the partner forms send their mail: the SMTP host and port (implicit SSL) and the account
 * that logs in, sends and receives. Each is a system property; the forms read it when they build
 * the mail and fall back to the value they were written with.
 */
public class MailSettings {

    public static final String HOST = "partner.mail.host";
    public static final String PORT = "partner.mail.port";
    public static final String USER = "partner.mail.user";
    public static final String PASSWORD = "partner.mail.password";
    public static final String RECIPIENT = "partner.mail.recipient";
}
