package kd.bos.servicehelper.message;

import java.util.ArrayList;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.message.api.EmailInfo;

/**
 * Stand-in for the host platform: its mail server. Each email sent is logged and kept in an outbox
 * that the host can read.
 */
public final class MessageServiceHelper {

    private static final Log LOG = LogFactory.getLog(MessageServiceHelper.class);

    private static final List<EmailInfo> OUTBOX = new ArrayList<>();

    private MessageServiceHelper() {
    }

    public static synchronized void sendEmail(EmailInfo email) {
        LOG.info("Sent {}", email);
        OUTBOX.add(email);
    }

    public static synchronized List<EmailInfo> getOutbox() {
        return new ArrayList<>(OUTBOX);
    }
}
