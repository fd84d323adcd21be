package kd.bos.login.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;

/**
 * Stand-in for the host platform: its SMS gateway. Each message sent is logged and kept in an
 * outbox that the host can read.
 */
public final class MessageUtils {

    private static final Log LOG = LogFactory.getLog(MessageUtils.class);

    private static final List<Sms> OUTBOX = new ArrayList<>();

    private MessageUtils() {
    }

    public static synchronized void sendMessage(String phone, String message) {
        LOG.info("SMS to {}: {}", phone, message);
        OUTBOX.add(new Sms(phone, message));
    }

    public static synchronized List<Sms> getOutbox() {
        return new ArrayList<>(OUTBOX);
    }

    /** One text message sent. */
    public record Sms(String phone, String text) {
    }
}
